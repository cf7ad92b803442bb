// Stand-in for the Baidu Map SDK (not served by any registry): the description of a marker (position, icon, anchor, rotation, title, flags).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1.0f;
    float rotate;
    String title;
    boolean draggable;
    boolean flat;
    boolean perspective = true;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    /** Rotation in degrees, counter-clockwise. */
    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Only stored in this stub, as are flat and perspective, since nothing here reads them; in the
     * Baidu SDK a draggable marker can be dragged on the map.
     */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        if (position == null) {
            throw new IllegalStateException("when you add marker, you must set the position");
        }
        return new Marker(map, this);
    }
}
