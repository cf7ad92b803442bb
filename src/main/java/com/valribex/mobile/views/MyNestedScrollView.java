/*
 * NestedScrollView meant to sit inside another one, which refuses to intercept a gesture whose
 * accumulated horizontal travel exceeds its vertical travel, leaving it to children. Otherwise it
 * defers to the base class, and it also intercepts any event carrying two pointers.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * NestedScrollView 嵌套NestedScrollView时，滚动冲突解决
 */
public class MyNestedScrollView extends NestedScrollView {
    private float lastX;
    private float lastY;
    private float totalDy;
    private float totalDx;

    private int edgeSlop;

    public MyNestedScrollView(Context context) {
        super(context);
        initEdgeSlop(context);
    }

    private void initEdgeSlop(Context context) {
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initEdgeSlop(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initEdgeSlop(context);
    }

    private float startX;
    private float startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart with each gesture; the down event still reaches the base class
                // below.
                totalDy = 0;
                totalDx = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dealtX = Math.abs(currentX - lastX);
                float dealtY = Math.abs(currentY - lastY);

                // Absolute steps are summed, so back-and-forth motion adds up. Example: moves of
                // (+8, +3) then (-6, +2) give totalDx 14 and totalDy 5, so the gesture is not
                // intercepted.
                totalDx += dealtX;
                totalDy += dealtY;
                lastX = currentX;
                lastY = currentY;

                // Equal totals fall to the vertical branch.
                if (totalDx > totalDy) {
                    return false;
                } else {
                    return super.onInterceptTouchEvent(event)||event.getPointerCount()==2;
                }
        }
        return super.onInterceptTouchEvent(event)||event.getPointerCount()==2;
    }

}
