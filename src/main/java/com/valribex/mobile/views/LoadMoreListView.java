/*
 * ListView that calls a load-more listener whenever scrolling comes to rest with the last item
 * visible. It installs itself as its own scroll listener in the constructor, so replacing the
 * scroll listener from outside stops these callbacks.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public interface LoadMoreListener {
        void onLoadMore();
    }
    private com.valribex.mobile.views.LoadMoreListView.LoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setLoadMoreListener(com.valribex.mobile.views.LoadMoreListView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires on every stop at the end, so the listener has to ignore calls while a load is
        // already running.
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
