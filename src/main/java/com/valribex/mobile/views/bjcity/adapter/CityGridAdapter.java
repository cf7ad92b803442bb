/*
 * Adapter with one cell per city. It inflates the cell layout only when the list offers no view to
 * reuse, then writes the city's name into the cell. The list is read on every call and is not
 * copied, and a null list counts as empty.
 */
package com.valribex.mobile.views.bjcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.views.bjcity.citylist.CityModel;

import java.util.List;

/**
 * Grid cells for the located and hot cities. It wraps the caller's list, so
 * notifyDataSetChanged shows what was added to that list; getItem gives the CityModel.
 */
public class CityGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<CityModel> cities;

    public CityGridAdapter(Context context, List<CityModel> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so the grid calls neither getItem nor getView.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id moves to a different city when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell still holds the previous city's name until setText below replaces it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bjcity_grid_city_cell, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.bjcity_grid_city_name);
        nameView.setText(cities.get(position).getName());
        return convertView;
    }
}
