/*
 * Binds CityBean names into a grid of single-label cells.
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
 * Grid of group-flight cities (history or hot), one name a cell.
 */
public class SpellCityAdapter extends BaseAbsAdapter<CityBean> {

    public SpellCityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.city_hot_item_layout, null);
            textView = (TextView) convertView.findViewById(R.id.city_hot_text);
            // The tag holds the TextView itself rather than a holder, since the cell has only one
            // view to cache; getView reads it back when the cell is reused.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(getItem(position).city_name);
        return convertView;
    }
}
