/*
 * Base list adapter that serves rows straight from mDataSource: the count is the list size, an
 * item is the element at that position, and the id is the position itself. Subclasses supply
 * getView, usually building rows with mInflater.
 */
package com.bravafen.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List&lt;T&gt;. setDataSource keeps the caller's list (not a copy), so changes
 * made through getDataSource() show after notifyDataSetChanged().
 */
public abstract class BaseAbsAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Never null: it starts empty, and setDataSource replaces null with a new empty list.
     */
    protected List<T> mDataSource = new ArrayList<T>();

    public BaseAbsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDataSource(List<T> dataSource) {
        mDataSource = dataSource == null ? new ArrayList<T>() : dataSource;
        // Refreshes the list at once, so a new list shows without a separate notify call.
        notifyDataSetChanged();
    }

    public List<T> getDataSource() {
        return mDataSource;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items are inserted or removed before
        // it.
        return position;
    }
}
