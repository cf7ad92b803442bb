/*
 * Shows live flights on a Baidu map and reloads them from the server every 30 seconds. loadPlanes
 * fetches a GetPlaneResponse, stores it and discards the cached overlays. refreshOverlays then
 * rebuilds one PlaneEntry per plane and redraws the map, but only once the map has loaded, so the
 * response and the map-loaded callback may arrive in either order. Tapping a plane marks its entry
 * selected, redraws it with its route and opens a bottom dialog with details; dismissing the
 * dialog clears the selection and redraws. The reload loop runs through a Handler and is stopped
 * in onDestroy.
 */
package com.valribex.mobile.home.flighting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.flighting.http.GetPlaneParams;
import com.valribex.mobile.home.flighting.http.GetPlaneResponse;
import com.valribex.mobile.home.flighting.http.GetPlaneResponse.Plane;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

@org.xutils.view.annotation.ContentView(R.layout.activity_flighting)
public class FlightingActivity extends BaseActivity implements View.OnClickListener {

    @org.xutils.view.annotation.ViewInject(R.id.title)
    private TextView titleView;
    @org.xutils.view.annotation.ViewInject(R.id.left)
    private ImageView backButton;
    @org.xutils.view.annotation.ViewInject(R.id.bmapView)
    private MapView mapView;

    private BaiduMap baiduMap;

    /**
     * Entries keyed 0..n-1 by position in the response, built lazily from planeResponse; null
     * means refreshOverlays must rebuild them on its next call.
     */
    private SparseArray<PlaneEntry> planeOverlays;

    /**
     * Last successful response; refreshOverlays reads its planes whenever planeOverlays is null,
     * so it must be set before that happens.
     */
    private GetPlaneResponse planeResponse;

    /**
     * Set by the map-loaded callback; handleResponse draws only when this is true, otherwise
     * drawing waits for that callback.
     */
    private boolean mapLoaded;

    private PlaneEntry selectedPlane;

    /**
     * Message code for the periodic reload; onDestroy also uses it to remove pending reloads.
     */
    private final int refreshWhat = 1;
    private static final int REFRESH_INTERVAL_MS = 30000;

    /**
     * Created with the activity, so it handles messages on the UI thread, where loadPlanes and the
     * redraws it triggers also run.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshWhat: {
                    Log.e("devuser", "--------");
                    // Each reload queues the next one, so the loop repeats every
                    // REFRESH_INTERVAL_MS until onDestroy removes the pending message.
                    loadPlanes();
                    scheduleRefresh();
                }
                default: {
                    break;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("航班动态");
        backButton.setOnClickListener(this);
        // The request starts before the map is set up; its result is drawn by handleResponse if
        // the map has loaded by then, or else by onMapLoaded.
        loadPlanes();
        scheduleRefresh();
        baiduMap = mapView.getMap();
        MapStatus status = new MapStatus.Builder().zoom(7).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
        baiduMap.setMaxAndMinZoomLevel(10, 4);
        baiduMap.setMapStatus(update);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // Overlays are added from MarkerOptions, so no Marker objects are kept to compare against.
        // The clicked marker is matched to an entry when its latitude and longitude exactly equal
        // that entry's planeMarker position. Returning true consumes the click; false is returned
        // when no plane matches.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                PlaneEntry entry;
                int count = planeOverlays.size();
                for (int i = 0; i < count; i++) {
                    entry = planeOverlays.get(i);
                    LatLng beginLatlng = marker.getPosition();
                    LatLng endLatlng = entry.planeMarker.getPosition();
                    if (beginLatlng.latitude == endLatlng.latitude && beginLatlng.longitude == endLatlng.longitude) {
                        // The entry stays selected until the detail dialog is dismissed; the
                        // redraw shows its route and highlighted icon.
                        entry.selected = true;
                        selectedPlane = entry;
                        refreshOverlays();
                        showDetail(entry);
                        return true;
                    }
                }
                return false;
            }
        });
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // If the response arrived first, draw it now; otherwise handleResponse draws it
                // when it arrives.
                mapLoaded = true;
                if (planeResponse != null) {
                    refreshOverlays();
                }
            }
        });
    }

    /**
     * Sends one delayed message; the handler schedules each following one itself.
     */
    private void scheduleRefresh() {
        refreshHandler.sendEmptyMessageDelayed(refreshWhat, REFRESH_INTERVAL_MS);
    }

    private void cancelRefresh() {
    }

    /**
     * Straight-line distance in screen pixels; bearing divides the vertical offset by it.
     */
    private static double distance(Point p1, Point p2) {
        double distance = Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
        return distance;
    }

    // 根据起点和终点的屏幕坐标计算飞机图标的旋转角度
    private static float bearing(Point p1, Point p2) {
        // acos of the vertical offset over the distance gives the angle from screen-up in degrees,
        // negated when the end lies to the right, then shifted by 90. Example: p1 (0,100) to p2
        // (0,0), straight up, gives acos(1)=0 and returns 90; p1 (0,0) to p2 (100,0), rightward,
        // gives acos(0)=90, negated to -90, and returns 0.
        float angle = (float) (Math.acos((p1.y * 1.0f - p2.y) / distance(p1, p2)) / Math.PI * 180);
        if (p1.x < p2.x) {
            angle = -angle;
        }
        return angle + 90;
    }

    // 按飞行进度在起点和终点之间取屏幕坐标
    private static Point interpolate(Point p1, Point p2, float scale) {
        Point point = new Point();
        // Example: p1 (0,0), p2 (200,100) and scale 0.25 give (50,25); the int casts truncate to
        // whole pixels.
        point.x = (int) (p1.x + (p2.x - p1.x) * scale);
        point.y = (int) (p1.y + (p2.y - p1.y) * scale);
        return point;
    }

    /**
     * User id and token are set only when a user is logged in; otherwise the params keep their
     * defaults.
     */
    private void loadPlanes() {
        GetPlaneParams params = new GetPlaneParams();
        User user = AppConfig.currentUser;
        if (user != null) {
            params.user_id = user.User_id;
            params.user_token = user.User_token;
        }

        org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is already a GetPlaneResponse because that class names GetPlaneParser
                // as its parser.
                handleResponse((GetPlaneResponse) result);
            }

            public void handleResponse(GetPlaneResponse response) {
                if (response.successed) {
                    planeResponse = response;
                    // Dropping the cache forces refreshOverlays to rebuild from the new data; any
                    // selection is lost because new entries start unselected.
                    planeOverlays = null;
                    if (mapLoaded) {
                        refreshOverlays();
                    }
                } else {
                    showToast("获取航班动态失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取航班动态失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void refreshOverlays() {
        // Rebuilds only after a new response has cleared the cache; selection changes reuse the
        // cached entries and only redraw.
        if (planeOverlays == null) {
            SparseArray<Plane> data = planeResponse.planes;
            // planes is null when the server returned an empty list, so the map is just cleared.
            if (data == null) {
                baiduMap.clear();
                return;
            }
            planeOverlays = new SparseArray<PlaneEntry>(data.size());
            // Plane position and heading are worked out in screen pixels with the projection at
            // build time, then converted back to LatLng; they are not recomputed on zoom or pan,
            // only at the next successful load.
            Projection proj = baiduMap.getProjection();
            for (int i = 0, n = data.size(); i < n; i++) {
                Plane plane = data.get(i);
                PlaneEntry wrapper = new PlaneEntry();
                Point p1 = proj.toScreenLocation(plane.begin);
                Point p2 = proj.toScreenLocation(plane.end);
                wrapper.plane = plane;
                wrapper.beginMarker = new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_route_marker)).draggable(false).flat(false).position(plane.begin);
                wrapper.endMarker = new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_route_marker)).draggable(false).flat(false).position(plane.end);
                List<LatLng> points = new ArrayList<LatLng>();
                points.add(plane.begin);
                points.add(plane.end);
                // Straight grey line between the two endpoints, drawn only while the plane is
                // selected.
                wrapper.routeLine = new PolylineOptions().points(points).color(0xFFCCCCCC);
                wrapper.planeMarker = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.flighting_plane_on_map)).rotate(bearing(p1, p2)).position(proj.fromScreenLocation(interpolate(p1, p2, plane.scale))).draggable(false).flat(true).perspective(false);
                // Same position and heading as planeMarker but with the selected icon, so a tap on
                // it still matches the entry by position.
                wrapper.selectedMarker = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.flighting_plane_on_map_selected)).rotate(bearing(p1, p2))
                        .position(proj.fromScreenLocation(interpolate(p1, p2, plane.scale))).draggable(false).flat(true).perspective(false);
                planeOverlays.put(i, wrapper);
            }
        }
        // clear removes every overlay, so each redraw adds the full set back from the cache.
        baiduMap.clear();
        for (int i = 0, n = planeOverlays.size(); i < n; i++) {
            PlaneEntry wrapper = planeOverlays.get(i);
            // A selected plane shows its endpoints, route line and highlighted icon; every other
            // plane shows only its plane icon.
            if (wrapper.selected) {
                baiduMap.addOverlay(wrapper.beginMarker);
                baiduMap.addOverlay(wrapper.endMarker);
                baiduMap.addOverlay(wrapper.routeLine);
                baiduMap.addOverlay(wrapper.selectedMarker);
            } else {
                baiduMap.addOverlay(wrapper.planeMarker);
            }
        }
    }

    private void showDetail(final PlaneEntry entry) {
        // Each tap builds a new dialog. The selection is cleared in its dismiss listener, so
        // closing by the close button or by back both reset it.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                entry.selected = false;
                refreshOverlays();
            }
        });
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.flighting_detail, null);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView planeName = (TextView) contentView.findViewById(R.id.plane_name);
        TextView seatCount = (TextView) contentView.findViewById(R.id.seat_count);
        TextView from = (TextView) contentView.findViewById(R.id.from);
        TextView fromTime = (TextView) contentView.findViewById(R.id.from_time);
        TextView to = (TextView) contentView.findViewById(R.id.to);
        TextView toTime = (TextView) contentView.findViewById(R.id.to_time);
        TextView distance = (TextView) contentView.findViewById(R.id.distance);
        TextView totalTime = (TextView) contentView.findViewById(R.id.total_time);

        Plane plane = entry.plane;
        planeName.setText(plane.planeName);
        seatCount.setText(plane.seatCount + "座");
        from.setText(plane.beginCity);
        fromTime.setText(plane.beginTime);
        to.setText(plane.endCity);
        toTime.setText(plane.endTime);
        distance.setText(plane.distance);
        totalTime.setText(plane.totalTime);

        ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.progress);
        ImageView planeImg = (ImageView) contentView.findViewById(R.id.plane);

        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -20;
        params.width = getResources().getDisplayMetrics().widthPixels;

        // Measuring with 0, an unspecified size, gives the views their natural sizes before the
        // dialog is shown, so the widths below can be read.
        contentView.measure(0, 0);
        int maxWidth = progress.getMeasuredWidth();
        // The bar's max is set to its own width in pixels, so progress and the image margin share
        // one unit; scale 0.5 on a 300 px bar gives 150.
        int value = (int) (maxWidth * plane.scale);
        progress.setMax(maxWidth);
        progress.setProgress(value);

        int planeImgWidth = planeImg.getMeasuredWidth();
        int headerMargin = 0;

        FrameLayout.LayoutParams planeParams = (FrameLayout.LayoutParams) planeImg.getLayoutParams();
        // Puts the plane image's right edge at the progress point, kept inside the bar. With
        // maxWidth 300 and an image 40 wide: value 150 gives margin 110, value 280 is clamped to
        // 260, and value 20 gives 0.
        if (value + planeImgWidth >= maxWidth) {
            planeParams.leftMargin = maxWidth - planeImgWidth + headerMargin;
        } else if (value < planeImgWidth) {
            planeParams.leftMargin = 0 + headerMargin;
        } else {
            planeParams.leftMargin = value - planeImgWidth + headerMargin;
        }
        planeImg.setLayoutParams(planeParams);

        // The window is as tall as the measured content and as wide as the screen, pinned to the
        // bottom.
        params.height = contentView.getMeasuredHeight();
        params.alpha = 9.0f;
        window.setAttributes(params);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reload loop; each handled message would otherwise keep queuing another reload
        // after the activity is gone.
        refreshHandler.removeMessages(refreshWhat);
        mapView.onDestroy();
    }


    /**
     * Cached overlay options for one plane, built by refreshOverlays; selected decides which of
     * them are drawn.
     */
    static class PlaneEntry {
        Plane plane;
        MarkerOptions planeMarker;
        MarkerOptions selectedMarker;
        MarkerOptions beginMarker;
        MarkerOptions endMarker;
        PolylineOptions routeLine;
        boolean selected;
    }

}
