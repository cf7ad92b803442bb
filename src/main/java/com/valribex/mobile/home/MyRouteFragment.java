/*
 * Draws the user's trips on a Baidu map as curved arcs, with a flat plane marker at each arc's
 * bend and titled city markers at both ends, and lets the user share a composed screenshot.
 * onViewCreated sets the zoom range and the listeners. Once the map reports it has loaded,
 * loadRoute fetches the trips over xUtils HTTP using the current user's id and token. It stores a
 * successful response and calls drawRoutes, which clears the map and draws every trip segment by
 * segment. The arc bends are computed in screen pixels through the map Projection, so their shape
 * depends on the zoom and position at drawing time.
 */
package com.valribex.mobile.home;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.home.http.MyRouteParams;
import com.valribex.mobile.home.http.MyRouteResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.views.ShareDialog;
import com.baidu.mapapi.map.ArcOptions;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_route)
public class MyRouteFragment extends BaseFragment {
    private static final double[][] routePoints = {
        {
            30.576279, 104.071216
        }, {
            38.919345, 121.621391
        }
    };

    @ViewInject(R.id.left)
    private ImageView leftButton;
    @ViewInject(R.id.right)
    private ImageView rightButton;
    @ViewInject(R.id.bmapView)
    private MapView mapView;

    private boolean loading;
    /**
     * Holds the successful response. Once it is set, loadRoute returns without fetching again, and
     * drawRoutes reads its trip list.
     */
    private MyRouteResponse routeResponse;

    @ViewInject(R.id.rootview)
    private View rootView;
    /**
     * Set when a map snapshot is requested and cleared when it arrives, so extra taps on the share
     * button are ignored in between.
     */
    private boolean snapshotting;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (snapshotting)
                    return;
                final ProgressDialog pd = ProgressDialog.show(getActivity(),
                        null, "请稍后...");
                snapshotting = true;
                // The map pixels come from the SDK snapshot callback and are painted over the root
                // view's drawing-cache bitmap, which becomes the image to share.
                mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bp) {
                        snapshotting = false;
                        
                        rootView.setDrawingCacheEnabled(true);
                        rootView.buildDrawingCache();
                        mapView.buildDrawingCache();
                        
                        Bitmap destBitmap = rootView.getDrawingCache();
                        int destWidth = destBitmap.getWidth();
                        int destHeight = destBitmap.getHeight();
                        int srcWidth = bp.getWidth();
                        int srcHeight = bp.getHeight();
                        Canvas canvas = new Canvas(destBitmap);
                        // The whole snapshot is stretched into the area from the map's top down to
                        // the bottom of the root bitmap. For example, with a 1080×1920 root and a
                        // map top of 150, the snapshot fills the rectangle from (0,150) to
                        // (1080,1920).
                        canvas.drawBitmap(bp, new Rect(0, 0, srcWidth, srcHeight), new Rect(0, mapView.getTop(), destWidth, destHeight), new Paint());
                        pd.dismiss();
                        new ShareDialog(getActivity(),destBitmap).show();
                    }
                });
            }
        });

        mapView.setDrawingCacheEnabled(true);
        // The map starts at zoom 7. The next call limits zoom to levels 4 through 10; it takes the
        // maximum first, then the minimum.
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(7).build());
        mapView.getMap().setMaxAndMinZoomLevel(10, 4);
        mapView.getMap().setMapStatus(msu);
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);        
        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }
            
            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
            }
            
            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
        // Routes are fetched only after the map has loaded, because drawing needs the Projection
        // to convert between coordinates and screen points.
        mapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                loadRoute();
            }
        });
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                // A tap on empty map closes any open city popup. POI taps return false, so they
                // are not consumed.
                mapView.getMap().hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });
        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only titled markers show a popup, and only the city markers from drawSegment get
                // titles. Plane markers make this return false, which leaves the click unconsumed.
                boolean ret = false;
                if (!TextUtils.isEmpty(marker.getTitle())) {
                    TextView tv = new TextView(getContext());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv.setTextColor(Color.BLACK);
                    tv.setText(marker.getTitle());
                    tv.setBackgroundResource(R.mipmap.popup);
                    tv.setPadding(10, 5, 10, 20);
                    tv.setGravity(Gravity.CENTER);
                    // A y-offset of 0 places the popup at the marker's own position.
                    InfoWindow iw = new InfoWindow(tv, marker.getPosition(), 0);
                    mapView.getMap().showInfoWindow(iw);
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * Returns at once if a response is already stored. Otherwise it shows a progress dialog, sends
     * the current user's id and token, and handles the reply in the callbacks below.
     */
    private void loadRoute() {
        if (loading || routeResponse != null) {
            return;
        }
        final ProgressDialog pd = ProgressDialog.show(getActivity(), null, "正在获取航班信息...");
        // A logged-in user is required here; a null currentUser would fail on the next line.
        User user = AppConfig.currentUser;
        MyRouteParams myRouteParams = new MyRouteParams();
        myRouteParams.user_id = user.User_id;
        myRouteParams.user_token = user.User_token;
        org.xutils.x.http().get(getActivity(), myRouteParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast straight to MyRouteResponse, so any other result type throws
                // ClassCastException at this point.
                handleResponse((MyRouteResponse)result);
            }

            public void handleResponse(MyRouteResponse response) {
                // A login on another device takes priority: the user is logged out, the server
                // message is shown, and nothing is drawn.
                if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(getActivity(), response.msg);
                } else if (response.successed) {
                    // The response is stored before drawing so that any later loadRoute call
                    // returns early.
                    routeResponse = response;
                    drawRoutes();
                } else {
                    showToast("获取航班信息失败！");
                }
            }
            
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e("xiaohong", "onError", arg0);
                showToast("获取航班信息失败！");
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            @Override
            public void onFinished() {
                // xUtils calls onFinished after the other callbacks, so the progress dialog is
                // dismissed on success, on error and on cancel.
                loading = false;
                pd.dismiss();
            }
        });
    }
    /**
     * Every overlay is cleared first so a redraw does not stack duplicate arcs and markers. Then
     * each trip in the response is drawn in order.
     */
    private void drawRoutes() {
        mapView.getMap().clear();
        int size = routeResponse.trip.size();
        for (int i = 0; i < size; i++) {
            drawTrip(routeResponse.trip.get(i));
        }
    }
    /**
     * Each segment type has its own bend factor that grows by 0.05 per segment within a trip. The
     * first type-0 arc uses 0.05, the second 0.10, and so on, so repeated legs between the same
     * two cities curve apart instead of overlapping.
     */
    private void drawTrip(ArrayList<MyRouteResponse.P> arrayList) {
        float p0Factor = 0f, p1Factor = 0f;
        Projection projection = mapView.getMap().getProjection();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            MyRouteResponse.P p = arrayList.get(i);
            if (p.type == 0) {
                p0Factor += 0.05f;
                drawSegment(projection, p, p0Factor);
            } else {
                p1Factor += 0.05f;
                drawSegment(projection, p, p1Factor);
            }
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The map view must get the host's resume, pause and destroy calls to manage its rendering
        // and resources.
        mapView.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
    
    /**
     * Converts both ends to screen pixels to find the bend point and the plane's heading, then
     * maps the bend back to a LatLng so the arc passes through it. Type-0 arcs and other arcs get
     * different semi-transparent colours.
     */
    private void drawSegment(Projection projection, MyRouteResponse.P route, float anglerRate) {
        Point startPoint = projection.toScreenLocation(route.start);
        Point endPoint= projection.toScreenLocation(route.end);
        Point midPointInScreen = arcMidpoint(startPoint, endPoint, anglerRate);
        LatLng arcMidPoint = projection.fromScreenLocation(midPointInScreen);
        
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.rotateGesturesEnabled(false);

        mapView.getMap().addOverlay(
                new ArcOptions()
                        .color(route.type == 0 ? 0xaa926d3d : 0xaaa0a0a0)
                        .width(2)
                        .points(route.start, arcMidPoint, route.end));
        // The plane sits at the arc's bend, turned to face along the straight start-to-end line
        // and laid flat on the map.
        mapView.getMap().addOverlay(
                new MarkerOptions().anchor(0.5f, 0.5f).rotate(rotationAngle(startPoint, endPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_route_plane)).position(arcMidPoint)
                .draggable(false).flat(true).perspective(true));
        // City markers are anchored at bottom-centre so the pin tip sits on the point. Their
        // titles feed the popup in the marker click listener.
        mapView.getMap().addOverlay(
                new MarkerOptions().anchor(0.5f, 1).icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.my_route_marker)).position(route.start).title(route.startCityName));
        mapView.getMap().addOverlay(
                new MarkerOptions().anchor(0.5f, 1).icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.my_route_marker)).position(route.end).title(route.endCityName).perspective(false).draggable(false));
    }
    
    // Marker rotation in degrees from the screen direction of the segment
    private static float rotationAngle(Point startPoint, Point endPoint)
    {
        // The ratio is the upward screen rise over the segment length, which is the cosine of the
        // angle from straight up. For example, from (0,100) to (100,0) the ratio is 100/141.4 ≈
        // 0.707, so acos gives 45; the end lies to the right, so the result is -45 + 90 = 45. From
        // (0,100) straight up to (0,0), the ratio is 1 and the result is 0 + 90 = 90.
        double tan = (startPoint.y * 1.0f - endPoint.y) / screenDistance(startPoint, endPoint);
        float acos = (float)(Math.acos(tan) / Math.PI * 180);
        return (startPoint.x < endPoint.x ? -acos : acos) + 90f;
    }
    
    private static double screenDistance(Point startPoint, Point endPoint) {
        return Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2));
    }
    
    /**
     * Shifts the segment's midpoint sideways, perpendicular to the segment, by anglerFactor times
     * its length. For example, from (0,0) to (100,0) with factor 0.05: dst is 100 and skewX is 5,
     * so x = 50 and y = 0 − 5·(−100)/100 = 5. The bend therefore sits 5 px off the line, and
     * larger factors bend further.
     */
    private static Point arcMidpoint(Point point1, Point point2, float anglerFactor) {
        double dst = screenDistance(point1, point2);
        double skewX = anglerFactor * dst;
        Point midPoint = new Point();
        // (point1.x + point2.x) / 2 uses integer division, so an odd sum is truncated before the
        // offset is applied.
        midPoint.x = (int)((point1.x + point2.x) / 2 - (point2.y - point1.y) * skewX / dst);
        midPoint.y = (int)((point1.y + point2.y) / 2 - skewX * (point1.x - point2.x) / dst);
        return midPoint;
    }
}
