package com.valribex.mobile.swipbackhelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Gives an activity a SwipeBackLayout: call onActivityCreate() in onCreate and onPostCreate()
 * in onPostCreate, which moves the window's content into the layout.
 */
public class SwipeBackActivityHelper {

    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // With the window and decor backgrounds cleared, the area the content uncovers while
        // dragged is not painted over; SwipeBackLayout gives the content its own background
        // instead.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        // Must run after onActivityCreate, otherwise mSwipeBackLayout is still null.
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        // Null before onActivityCreate.
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
