package com.valribex.mobile.swipbackhelper;

/**
 * What a screen with swipe-back offers (implemented by activity.BaseActivity).
 */
public interface SwipeBackActivityBase {

    /**
     * The layout that holds this screen's content and handles the edge drag.
     */
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the screen away to the right and finishes it. */
    void scrollToFinishActivity();
}
