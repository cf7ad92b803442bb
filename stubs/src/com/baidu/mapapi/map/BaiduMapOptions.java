// Stand-in for the Baidu Map SDK (not served by any registry): options for a new map (only the ones the app sets).
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    boolean rotateGesturesEnabled = true;

    public BaiduMapOptions() {
    }

    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        return this;
    }
}
