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
}
