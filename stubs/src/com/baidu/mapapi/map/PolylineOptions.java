// Stand-in for the Baidu Map SDK (not served by any registry): the description of a polyline (points and colour).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xFF000000;

    public PolylineOptions() {
    }

    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        this.points.clear();
        this.points.addAll(points);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        if (points.size() < 2) {
            throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
        }
        // Gives a plain Overlay in this stub, unlike the Baidu SDK, which returns a Polyline.
        return new Overlay(map, this);
    }
}
