// Stand-in for the Baidu Map SDK (not served by any registry): the description of an arc through three points (colour, width).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class ArcOptions extends OverlayOptions {
    LatLng start;
    LatLng middle;
    LatLng end;
    int color = 0xFF000000;
    int width = 5;

    public ArcOptions() {
    }

    public ArcOptions points(LatLng start, LatLng middle, LatLng end) {
        if (start == null || middle == null || end == null) {
            throw new IllegalArgumentException("start and middle and end points can not be null");
        }
        this.start = start;
        this.middle = middle;
        this.end = end;
        return this;
    }

    public ArcOptions color(int color) {
        this.color = color;
        return this;
    }

    public ArcOptions width(int width) {
        if (width > 0) {
            this.width = width;
        }
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        if (start == null) {
            throw new IllegalStateException("when you add arc, you must set the points");
        }
        return new Overlay(map, this);
    }
}
