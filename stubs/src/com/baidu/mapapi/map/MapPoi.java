// Stand-in for the Baidu Map SDK (not served by any registry): a point of interest on the base map; the stand-in map shows none, so none is ever clicked.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
