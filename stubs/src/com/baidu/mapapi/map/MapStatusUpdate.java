// Stand-in for the Baidu Map SDK (not served by any registry): a change of the map's status, applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
