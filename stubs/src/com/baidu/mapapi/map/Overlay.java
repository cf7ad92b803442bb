// Stand-in for the Baidu Map SDK (not served by any registry): an overlay on the map (marker, line or arc), kept in BaiduMap's overlay list.
package com.baidu.mapapi.map;

public class Overlay {
    final BaiduMap map;
    final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }
}
