// Stand-in for the Baidu Map SDK (not served by any registry): a marker overlay made from MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final String title;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options);
        this.position = options.getPosition();
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Title given by {@link MarkerOptions#title(String)}, or null. */
    public String getTitle() {
        return title;
    }
}
