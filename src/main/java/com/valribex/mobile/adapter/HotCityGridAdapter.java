/*
 * Shows each city of the data source as one text cell in a grid, using the city_name of the item
 * at that position. Cells are recycled: a newly inflated cell stores a MyHolder in its tag, so the
 * TextView lookup runs once per view rather than on every bind.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.CityBean;
import com.bravafen.library.adapter.BaseAbsAdapter;

/**
 * 热门城市Grid adapter
 */
public final class HotCityGridAdapter extends BaseAbsAdapter<CityBean> {

    public HotCityGridAdapter(Context context) {
        super(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;

        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = mInflater.inflate(R.layout.city_hot_item_layout, null);
            myHolder.textView = (TextView) convertView.findViewById(R.id.city_hot_text);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        myHolder.textView.setText(mDataSource.get(position).city_name);

        return convertView;
    }

    private final class MyHolder {
        TextView textView;
    }
}
