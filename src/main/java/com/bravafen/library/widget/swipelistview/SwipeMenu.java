/*
 * Holds one row's swipe-menu items in insertion order, plus that row's adapter view type.
 * SwipeMenuListView sets the view type before it passes the menu to the SwipeMenuCreator.
 */
package com.bravafen.library.widget.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items revealed when a row of a SwipeMenuListView is swiped left.
 */
public class SwipeMenu {

    private final Context mContext;
    /**
     * The order here is the left-to-right order of the buttons. getMenuItems returns this same
     * list, not a copy.
     */
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1.
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
