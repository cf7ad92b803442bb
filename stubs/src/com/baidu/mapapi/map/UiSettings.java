// Stand-in for the Baidu Map SDK (not served by any registry): gesture settings of a map (kept; the stand-in map has no rotate gesture).
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
    }
}
