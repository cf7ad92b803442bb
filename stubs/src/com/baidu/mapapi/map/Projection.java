// Stand-in for the Baidu Map SDK (not served by any registry): converts between map points and screen pixels of the map view (Web Mercator at the map's zoom and centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Screen projection of the map at the moment {@link BaiduMap#getProjection()} was called. The
 * world is a Web Mercator square of 256 * 2^zoom pixels; the map's centre is at the middle of the
 * map view.
 */
public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(LatLng center, float zoom, int width, int height) {
        this.worldSize = 256.0 * Math.pow(2.0, zoom);
        this.centerX = worldX(center.longitude);
        this.centerY = worldY(center.latitude);
        this.width = width;
        this.height = height;
    }

    /** Pixel position inside the map view of a map point (may lie outside the view). */
    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double x = width / 2.0 + (worldX(latLng.longitude) - centerX);
        double y = height / 2.0 + (worldY(latLng.latitude) - centerY);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** Map point at a pixel position inside the map view. */
    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double x = centerX + (point.x - width / 2.0);
        double y = centerY + (point.y - height / 2.0);
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI * (1.0 - 2.0 * y / worldSize);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
