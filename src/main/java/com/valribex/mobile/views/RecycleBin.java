package com.valribex.mobile.views;

import android.util.SparseArray;
import android.view.View;

/**
 * Pages removed from a {@link RecyclingPagerAdapter}, kept per view type so that a new page of the
 * same type can reuse one instead of inflating again.
 */
class RecycleBin {

    /**
     * Most views kept per type; more would only hold memory, as a pager shows few pages at once.
     */
    private static final int MAX_SCRAP_PER_TYPE = 4;

    /**
     * One heap per view type, keyed by the position the view last showed.
     */
    private SparseArray<View>[] scrapViews;

    @SuppressWarnings("unchecked")
    void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // Calling again drops every kept view.
        scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
    }

    /**
     * A view for this type, preferring the one that last showed the same position; null when the
     * heap is empty or the type is out of range.
     */
    View getScrapView(int position, int viewType) {
        SparseArray<View> heap = heapFor(viewType);
        if (heap == null || heap.size() == 0) {
            return null;
        }
        int index = heap.indexOfKey(position);
        if (index < 0) {
            // No view for this position, so the one with the highest key is taken; SparseArray
            // keeps keys sorted.
            index = heap.size() - 1;
        }
        View view = heap.valueAt(index);
        heap.removeAt(index);
        return view;
    }

    void addScrapView(View view, int position, int viewType) {
        SparseArray<View> heap = heapFor(viewType);
        if (heap == null) {
            return;
        }
        // A view already kept for this position is replaced and dropped.
        heap.put(position, view);
        while (heap.size() > MAX_SCRAP_PER_TYPE) {
            // Drops the lowest keys first. For example, with positions 2, 5, 7 and 9 kept, adding
            // 11 evicts 2.
            heap.removeAt(0);
        }
    }

    /**
     * After a data change the old positions mean nothing, so the views are kept by type only:
     * they get negative keys, which never match a real position.
     */
    void onDataSetChanged() {
        if (scrapViews == null) {
            return;
        }
        for (int type = 0; type < scrapViews.length; type++) {
            SparseArray<View> heap = scrapViews[type];
            SparseArray<View> renumbered = new SparseArray<View>();
            for (int i = 0; i < heap.size(); i++) {
                // Keys -1, -2, … are distinct, so no view overwrites another.
                renumbered.put(-1 - i, heap.valueAt(i));
            }
            scrapViews[type] = renumbered;
        }
    }

    private SparseArray<View> heapFor(int viewType) {
        if (scrapViews == null) {
            return null;
        }
        // With one type, every viewType, even out of range, uses the single heap.
        if (scrapViews.length == 1) {
            return scrapViews[0];
        }
        return viewType >= 0 && viewType < scrapViews.length ? scrapViews[viewType] : null;
    }
}
