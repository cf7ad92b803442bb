/*
 * LinearLayoutManager that lets callers switch vertical scrolling off and sizes its RecyclerView
 * from the content. In onMeasure it creates, binds and measures every adapter item. measureChild
 * writes each item's margin-inclusive width and height into the reused childSizes array, which
 * onMeasure accumulates before applying any exact size from the parent spec.
 */
package com.valribex.mobile.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output of measureChild: index 0 is width and index 1 is height, both including
     * margins. It is overwritten for each item.
     */
    private int[] childSizes = new int[2];
    /**
     * Read only by canScrollVertically; horizontal scrolling ignores it.
     */
    private boolean scrollEnabled = true;

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so the flag can only stop scrolling when the orientation
        // would otherwise scroll vertically.
        return scrollEnabled && super.canScrollVertically();
    }

    // Sizes the list to the sum of its children along the orientation, unless the spec is exact
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec){
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every adapter item is measured on each pass, so the cost grows with the total item count
        // rather than with the visible rows.
        for(int i = 0; i < state.getItemCount(); i++) {
            if(getOrientation() == LinearLayoutManager.HORIZONTAL) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        heightSpec, childSizes);
                width += childSizes[0];
                // The cross-axis size comes from item 0 only. For example, vertical items 40, 60
                // and 50 px tall and 300, 320 and 310 px wide give height 150 and width 300.
                if(i == 0)
                    height = childSizes[1];
            } else {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i,
                        View.MeasureSpec.UNSPECIFIED), childSizes);
                height += childSizes[1];
                if(i == 0)
                    width = childSizes[0];
            }
        }
        // Only EXACTLY replaces the summed width. AT_MOST and UNSPECIFIED keep the content width
        // as it is, and the fall-through into their empty cases changes nothing.
        switch(widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // Same rule for height; with no items and a non-exact spec, the result is 0.
        switch(heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Gets the view for the position, binds it, and measures it against the parent spec minus this
     * manager's padding. It then stores size plus margins into dimensions and hands the view back
     * to the recycler.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view, position);
        if(null != view) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            dimensions[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            dimensions[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Recycling right after measuring lets the next position, or the real layout pass,
            // reuse this view.
            recycler.recycleView(view);
        }
    }
}
