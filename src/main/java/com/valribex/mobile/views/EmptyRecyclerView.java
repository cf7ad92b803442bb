/*
 * RecyclerView that shows either itself or a separate empty view according to whether its adapter
 * has items. An observer registered on the current adapter re-runs the visibility check on full
 * changes, inserts and removes. Setting the adapter or the empty view runs the check at once.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 *
 * @使用示例
 *      <com.valribex.mobile.views.EmptyRecyclerView
 *          android:id="@+id/rvCommonlist"
 *          android:layout_width="match_parent"
 *          android:layout_height="wrap_content"
 *          android:overScrollMode="never"
 *          android:visibility="gone" />
 *
 *      <ProgressBar
 *      android:id="@+id/pbCommonloading"
 *      style="@android:style/Widget.Holo.ProgressBar.Large"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      android:indeterminate="false"
 *      android:indeterminateDrawable=""
 *      android:visibility="visible" />
 *
 * rvCommonlist.setEmptyView(pbCommonloading); // 可以没有
 *
 *
 */

public class EmptyRecyclerView extends RecyclerView {

    private static final String TAG = "EmptyRecyclerView";

    /**
     * Moves and item-range changes are not overridden; they leave the item count unchanged, so the
     * check would give the same result.
     */
    private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Log.i(TAG,"onItemRangeInserted" +""+ itemCount);
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

        private void updateEmptyState() {
        // Until both an empty view and an adapter are present, visibility is left as laid out.
        if (emptyView == null || getAdapter() == null) {
            return;
        }

        final boolean emptyViewVisible = (getAdapter().getItemCount() == 0);
        emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
        // The list hides itself when empty, so the empty view takes its place.
        setVisibility(emptyViewVisible ? GONE : VISIBLE);
    }

    private View emptyView;

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the previous adapter before the base class swaps adapters,
        // so that adapter's later changes cannot toggle this view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }


}
