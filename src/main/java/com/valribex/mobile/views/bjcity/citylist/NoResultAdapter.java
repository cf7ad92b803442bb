package com.valribex.mobile.views.bjcity.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valribex.mobile.R;

/**
 * A single row telling that the search found no city. The row can't be clicked, so the search
 * screen's item click (which reads the empty results) never runs for it.
 */
public class NoResultAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    public NoResultAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always one row, so the message shows even though no data backs it.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // No item stands behind the row; nothing should read it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // With areAllItemsEnabled false, ListView asks here per row; false keeps the row from
        // being clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row has no per-position content, so a recycled view is returned as is.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bjcity_search_no_result, parent, false);
        }
        return convertView;
    }
}
