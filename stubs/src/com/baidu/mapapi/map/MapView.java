// Stand-in for the Baidu Map SDK (not served by any registry): the map view; a flat background with no tiles, hosting the info window and passing taps to its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Map view. It draws only a flat background (no map tiles, no overlays). Its {@link BaiduMap}
 * reports "map loaded" once the view first has a size. An info window shown on the map is a child
 * view placed with its bottom centre on the window's map point.
 */
public class MapView extends ViewGroup {
    private static final int BACKGROUND_COLOR = 0xFFF5F3F0;
    private static final float MARKER_HIT_RADIUS_DP = 24f;

    private final BaiduMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tapCandidate;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (getBackground() == null) {
            setBackgroundColor(BACKGROUND_COLOR);
        }
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as is onPause; in the Baidu SDK these pause and resume the map view
     * along with the host's lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
        removeAllViews();
    }

    void showInfoWindowView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindowView(View view) {
        if (view.getParent() == this) {
            removeView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = map.getInfoWindow();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (window != null && child == window.view) {
                Point p = map.getProjection().toScreenLocation(window.position);
                int left = p.x - w / 2;
                int bottom = p.y - window.yOffset;
                child.layout(left, bottom - h, left + w, bottom);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.onViewSized();
        }
    }

    /**
     * Only taps reach the map in this stub, so a drag or pinch neither pans nor zooms, unlike the
     * Baidu SDK's MapView, whose gestures move the camera.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapCandidate = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapCandidate) {
                    tapCandidate = false;
                    float radius = MARKER_HIT_RADIUS_DP * getResources().getDisplayMetrics().density;
                    map.onTap(Math.round(event.getX()), Math.round(event.getY()), radius);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                return true;
            default:
                return true;
        }
    }
}
