// Stand-in for the Baidu Map SDK (not served by any registry): a popup view shown above a map position.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    /**
     * @param view     the popup's content
     * @param position the map point the popup stands on (its bottom centre)
     * @param yOffset  extra distance in pixels between the point and the popup's bottom
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        if (view == null || position == null) {
            throw new IllegalArgumentException("view and position can not be null");
        }
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
