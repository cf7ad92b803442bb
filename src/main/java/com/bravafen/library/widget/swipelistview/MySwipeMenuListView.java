/*
 * Swipe-menu list view that ignores the parent's height limit, so every row is laid out and the
 * list takes its full height inside a scrolling parent.
 */
package com.bravafen.library.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SwipeMenuListView that measures all its rows, for use inside a ScrollView.
 */
public class MySwipeMenuListView extends SwipeMenuListView {

    public MySwipeMenuListView(Context context) {
        super(context);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
        // bits carry the mode. AT_MOST with this size lets ListView measure every row and report
        // their summed height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
