/*
 * ViewPager that decides, event by event, whether its parent may intercept a touch: it claims
 * every touch-down, and on each move keeps the gesture when that step is at least as horizontal as
 * vertical. A private helper maps a raw screen point to a child page by the child's integer tag.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ClipViewPager extends ViewPager {

    private static final float DRAG_THRESHOLD = 10;
    private float downRawX;
    private float downRawY;

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int lastRawX = -1;
    int lastRawY = -1;
    private static final String TAG = "devuser";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dealtX = 0;
                int dealtY = 0;

                dealtX += Math.abs(rawX - lastRawX);
                dealtY += Math.abs(rawY - lastRawY);

                Log.i(TAG, "dealtX:=" + dealtX);
                Log.i(TAG, "dealtY:=" + dealtY);

                // Direction comes from one step since the previous move, not from the whole
                // gesture. Example: 12 px across and 5 px down keeps the gesture here, while 3 px
                // across and 9 px down lets the parent take it.
                if (dealtX >= dealtY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {//纵向划动时，将事件传递给父级处理，这样才能够在纵向正确出发子View切换
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // Returns the child whose adjusted on-screen bounds contain the touch point, or null.
    private View findChildUnderTouch(MotionEvent ev) {
        View result = null;
        final int count = getChildCount();
        final int currentItemIndex = getCurrentItem();
        final int[] loc = new int[2];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child's tag must hold its page position as an Integer; a missing or differently
            // typed tag makes this line throw.
            final int pos = (int)child.getTag();

            child.getLocationOnScreen(loc);
            int xLeft = loc[0];
            int yTop = loc[1];
            int xRight = loc[0] + child.getWidth();;
            int yBottom = loc[1] + child.getHeight();

            if(pos<currentItemIndex){
                // Pages before the current one have both edges moved left by half of 0.2 × width;
                // for a 500 px child the box shifts 50 px.
                float all_down_offset = child.getWidth() * 0.19999999f;
                final int all_left_offset = (int) (xLeft - (all_down_offset*0.5 + child.getWidth()*Math.abs(0f)*0.5));
                final int all_right_offset = (int) (xRight - (all_down_offset*0.5 + child.getWidth()*Math.abs(0f)*0.5));
                xLeft = all_left_offset;
                xRight = all_right_offset;
            }else if(pos == currentItemIndex){
                final int current_left_offset = (int) (xLeft + child.getWidth()*Math.abs(0f));
                xLeft = current_left_offset;
            }else{
                final int other_right_offset = (int) (xRight - child.getWidth()*Math.abs(0f)*0.5);
                final int other_left_offset = (int) (xLeft - child.getWidth()*Math.abs(0f)*0.5);
                xLeft = other_left_offset;
                xRight = other_right_offset;
            }

            final float x = ev.getRawX();
            final float y = ev.getRawY();
            // Strict comparisons mean a point exactly on an edge matches no child. The first child
            // in child order that contains the point is returned, and with no match the result
            // stays null.
            boolean isDown = x > xLeft && x < xRight && y > yTop && y < yBottom;

            if (isDown) {
                result = child;
                break;
            }
        }
        return result;
    }
}
