/*
 * Wraps an activity's content view and turns a drag from the left edge into a horizontal slide of
 * that view, using a ViewDragHelper and DragCallback. attachToActivity must run first, because it
 * sets mContentView and mActivity; until then edge drags are ignored and scrollToFinishActivity
 * finishes at once. The finger path (onViewPositionChanged) and the animated path (slideTo,
 * moveContent) both keep mContentLeft and mScrimOpacity up to date, and onLayout and drawChild
 * read them back. When the content reaches the full width, the activity finishes with no exit
 * animation.
 */
package com.valribex.mobile.swipbackhelper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets the user drag it from the left edge to the right: let go
 * past a third of the width (or flung right) and the activity finishes, otherwise it slides back.
 * The screen below shows through once the window is translucent (Utils).
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * A release with no horizontal speed finishes only past this share of the width: on a 1080 px
     * wide layout, past 360 px.
     */
    private static final float FINISH_FRACTION = 1f / 3;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    /**
     * Read by both touch handlers and by onEdgeDragStarted, so turning it off stops any new drag.
     */
    private boolean mEnable = true;
    /**
     * Last left offset of the content, kept so onLayout can put the view back where the drag left
     * it rather than at 0.
     */
    private int mContentLeft;
    /**
     * It is 1 with the content at rest and falls to 0 as the content reaches the right edge;
     * drawChild darkens the uncovered strip by this amount.
     */
    private float mScrimOpacity;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only drags that begin at the left edge are tracked, and they are captured in
        // onEdgeDragStarted.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // The fling threshold is 400 dp per second converted to pixels: on a density-3 screen that
        // is 1200 px/s.
        mDragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** Slides the content off to the right; the activity finishes when it is gone. */
    public void scrollToFinishActivity() {
        // With no content, or before layout, there is nothing to animate, so the activity finishes
        // immediately.
        if (mContentView == null || getWidth() == 0) {
            finishActivity();
            return;
        }
        slideTo(getWidth());
    }

    /** Animates the content to left (0 or the width; the width finishes the activity). */
    private void slideTo(final int left) {
        // Starts from the content's actual left, so a half-dragged view continues from where it
        // is.
        ValueAnimator animator = ValueAnimator.ofInt(mContentView.getLeft(), left);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through moveContent, which also finishes the activity once the
                // value reaches the width.
                moveContent((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveContent(int left) {
        // offsetLeftAndRight takes a delta, hence the difference from the current left.
        mContentView.offsetLeftAndRight(left - mContentView.getLeft());
        mContentLeft = left;
        // Example: width 1080 and left 540 give 0.5. The zero-width guard avoids dividing by zero.
        mScrimOpacity = getWidth() == 0 ? 0 : 1 - (float) left / getWidth();
        invalidate();
        // Repeated calls at full width are harmless because finishActivity skips an activity that
        // is already finishing.
        if (left >= getWidth() && getWidth() > 0) {
            finishActivity();
        }
    }

    /** Moves the window's content (decor view's child) into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // SwipeBackActivityHelper clears the window background, so the theme's window background
        // is read here and given to the moved content as an opaque backdrop.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        } else {
            // With no background resource in the theme, white is used.
            decorChild.setBackgroundColor(Color.WHITE);
        }
        // A view can have only one parent, so the child must leave the decor before addView; this
        // layout then takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // Passing 0, 0 drops the default exit animation, since the slide has already moved the
            // screen away.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // If the drag helper throws ArrayIndexOutOfBoundsException, the event is simply not
        // intercepted.
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the following move and up events coming here for the drag helper.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mContentView != null) {
            // The superclass layout puts the child back at 0. Reapplying the stored offset keeps a
            // relayout during a drag from making the content jump.
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mScrimOpacity > 0) {
            // Scales 0x99 by the opacity (at 0.5 this gives 76), and the shift puts the result in
            // the alpha byte of black.
            int alpha = (int) (0x99 * mScrimOpacity);
            canvas.save();
            // Only the strip left of the content, uncovered by the drag, is darkened.
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Refusing ordinary capture leaves onEdgeDragStarted as the only way a drag can begin.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mEnable && mContentView != null) {
                // Made translucent before capture so the screen underneath is visible as soon as
                // the content moves.
                Utils.convertActivityToTranslucent(mActivity);
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the drag helper treat horizontal moves as drags; the range is
            // the layout width.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the width, so it never moves left of its rest
            // position.
            return Math.max(0, Math.min(getWidth(), left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrimOpacity = getWidth() == 0 ? 0 : 1 - (float) left / getWidth();
            invalidate();
            if (left >= getWidth() && getWidth() > 0) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            // Any rightward fling finishes and any leftward one slides back, even past a third. A
            // still release uses the third: with width 1080, left 400 slides out and left 300
            // slides back.
            boolean finish = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > width * FINISH_FRACTION);
            slideTo(finish ? width : 0);
        }
    }
}
