package com.valribex.mobile.views;

/**
 * A scrolling view that a pull-to-refresh container asks whether a pull may start.
 */
public interface Pullable {

    /**
     * True when the content is at its top, so pulling down may start.
     */
    boolean canPullDown();

    /**
     * True when the content is at its bottom, so pulling up may start.
     */
    boolean canPullUp();

    /**
     * The scroll listener under the name the home screen uses,
     * {@code PullableScrollView.OnScrollChangedListener} (PullableScrollView inherits this member
     * type). It is a {@link PullableScrollView.ScrollChangedListener}, so it is what
     * {@link PullableScrollView#setOnScrollChangedListener} takes.
     */
    interface OnScrollChangedListener extends PullableScrollView.ScrollChangedListener {
    }
}
