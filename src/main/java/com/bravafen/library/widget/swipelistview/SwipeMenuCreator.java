package com.bravafen.library.widget.swipelistview;

/**
 * Fills the menu of one row; called with the row's view type in menu.getViewType().
 * Add no item to leave a row without a menu.
 */
public interface SwipeMenuCreator {

    /**
     * Called on every getView, so it should be cheap and give the same menu for the same view
     * type.
     */
    void create(SwipeMenu menu);
}
