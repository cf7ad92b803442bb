// Stand-in for the Baidu Map SDK (not served by any registry): the map controller of a MapView; keeps status, overlays and listeners, renders no tiles.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Map controller. Overlays are kept in a list in the order added; {@link #clear()} removes them
 * and the info window. The status (centre, zoom) drives {@link #getProjection()}. Taps on the
 * {@link MapView} go to the marker click listener (nearest marker within 24dp of the tap, last
 * added first) and otherwise to the map click listener.
 */
public class BaiduMap {
    /** Centre of a new map (the Baidu SDK's default, Beijing). */
    private static final LatLng DEFAULT_CENTER = new LatLng(39.914935, 116.403119);
    private static final float DEFAULT_ZOOM = 12f;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();

    private LatLng center = DEFAULT_CENTER;
    private float zoom = DEFAULT_ZOOM;
    private float minZoom = 3f;
    private float maxZoom = 21f;

    private InfoWindow infoWindow;
    private boolean loaded;

    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    MapStatus getMapStatus() {
        return new MapStatus(center, zoom);
    }

    /** Limits the zoom level to [min, max]; the current zoom is brought inside the range. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        zoom = clampZoom(zoom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) {
            return;
        }
        MapStatus requested = update.status;
        if (requested.target != null) {
            center = requested.target;
        }
        if (!Float.isNaN(requested.zoom)) {
            zoom = clampZoom(requested.zoom);
        }
        MapStatus status = getMapStatus();
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(status);
            mapStatusChangeListener.onMapStatusChange(status);
            mapStatusChangeListener.onMapStatusChangeFinish(status);
        }
        mapView.requestLayout();
        mapView.invalidate();
    }

    private float clampZoom(float z) {
        return Math.max(minZoom, Math.min(maxZoom, z));
    }

    /** Projection of the current status onto the current size of the map view. */
    public Projection getProjection() {
        return new Projection(center, zoom, mapView.getWidth(), mapView.getHeight());
    }

    /** Adds an overlay on top of the others. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /** Removes all overlays and the info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
        mapView.invalidate();
    }

    /** Shows the popup (replacing one already shown) as a child view of the map view. */
    public void showInfoWindow(InfoWindow window) {
        if (window == null) {
            return;
        }
        hideInfoWindow();
        infoWindow = window;
        mapView.showInfoWindowView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.hideInfoWindowView(infoWindow.view);
            infoWindow = null;
        }
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /**
     * Draws what the map view shows (its background; the stand-in renders no tiles or overlays)
     * into a bitmap of the view's size and hands it to the callback on the main thread.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        int width = Math.max(1, mapView.getWidth());
        int height = Math.max(1, mapView.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (mapView.getBackground() != null) {
            mapView.getBackground().draw(canvas);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    /** The callback runs once the map view first has a size (or at once, posted, if it has). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) {
            postLoaded();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    void onViewSized() {
        if (loaded) {
            return;
        }
        loaded = true;
        postLoaded();
    }

    private void postLoaded() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    void onTap(int x, int y, float hitRadius) {
        Projection projection = getProjection();
        Marker hit = null;
        double best = hitRadius;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= best) {
                best = d;
                hit = (Marker) overlay;
            }
        }
        if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) {
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    void destroy() {
        overlays.clear();
        infoWindow = null;
        mapStatusChangeListener = null;
        mapLoadedCallback = null;
        mapClickListener = null;
        markerClickListener = null;
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
