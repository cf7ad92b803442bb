/*
 * ScrollView that reports whether it sits at its top or bottom and passes every scroll change to
 * an optional listener. It fires a separate bottom listener once each time the scroll reaches the
 * exact bottom. It leaves gestures that are more horizontal than vertical, measured from the
 * touch-down point, to its children.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;

    /**
     * When set, fading edges are drawn with zero strength on platforms below Honeycomb.
     */
    private boolean fadingEdgeDisabled = true;
    private float downX = 0;
    private float downY = 0;

    /**
     * Counts consecutive scroll changes that land exactly on the bottom; it is reset to 0 whenever
     * a change lands elsewhere.
     */
    private int scrollBottomCount;

    public interface ScrollBottomListener {
        void onScrollBottom();
    }

    private ScrollBottomListener scrollBottomListener;

    public void setOnScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    public void clearScrollBottomListener(){
        this.scrollBottomListener = null;
    }

    public PullableScrollView(Context context) {
        super(context);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean canPullDown() {
        if (getScrollY() == 0)
            return true;
        else
            return false;
    }

    @Override
    public boolean canPullUp() {
        // Needs a child at index 0; with none this throws. Example: a 1500 px child in a 1000 px
        // view can pull up once scrollY reaches 500, and a child shorter than the view makes this
        // true at any position.
        View child = getChildAt(0);
        if (getScrollY() >= (child.getHeight() - getMeasuredHeight()))
            return true;
        else
            return false;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }

        View view = getChildAt(0);
        // Exact equality: any position other than the exact bottom counts as not at bottom and
        // resets the counter.
        if (getHeight()+getScrollY() == view.getHeight()) {
            scrollBottomCount++;
            // Only the first change at the bottom notifies, so further changes that stay there do
            // not repeat the callback.
            if (scrollBottomCount == 1 && scrollBottomListener != null) {
                scrollBottomListener.onScrollBottom();
            }
        } else {
            scrollBottomCount=0;
        }
    }


    public interface ScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollChangedListener scrollChangedListener;

    public void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }


    @Override
    protected float getTopFadingEdgeStrength() {
        if (fadingEdgeDisabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return 0;
        }
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        if (fadingEdgeDisabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return 0;
        }
        return super.getBottomFadingEdgeStrength();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Displacement is taken from the down point, not summed per step. Example: down at
                // (100, 100) and a move to (130, 110) give 30 across and 10 down, so the gesture
                // is not intercepted; ties go to the base class.
                float dealtX = Math.abs(currentX - downX);
                float dealtY = Math.abs(currentY - downY);
                if (dealtX > dealtY) {
                    return false;
                }
                break;
        }


        return super.onInterceptTouchEvent(ev);
    }
}
