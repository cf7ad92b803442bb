// Stand-in for the Baidu Map SDK (not served by any registry): the description of an overlay, turned into an Overlay by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay createOverlay(BaiduMap map);
}
