// Stand-in for the Baidu Map SDK (not served by any registry): the map's camera state (centre and zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    /** Centre of the map, or null in a status that leaves the centre unchanged. */
    public final LatLng target;
    /** Zoom level, or {@link Float#NaN} in a status that leaves the zoom unchanged. */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "MapStatus{target=" + target + ", zoom=" + zoom + "}";
    }

    public static final class Builder {
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
