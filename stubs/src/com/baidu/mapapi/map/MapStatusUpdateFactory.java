// Stand-in for the Baidu Map SDK (not served by any registry): builds MapStatusUpdate objects.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    /** An update that moves the map to the given status (its unset parts stay as they are). */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
