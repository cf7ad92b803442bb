// Stand-in for baoyz PullRefreshLayout (not served by any registry): a small pull-to-refresh container (one child, drag down from the top to refresh).
package com.baoyz.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Pull-to-refresh container with one child (the content). When the content cannot scroll up any
 * further, a vertical drag down moves it down (at half the finger's speed) and uncovers the
 * refresh indicator above it. Released past 64dp, the layout shows refreshing (the content stays
 * 64dp down, the indicator runs) and calls {@link OnRefreshListener#onRefresh()}; released before,
 * the content goes back. {@link #setRefreshing(boolean)} shows or hides refreshing from code
 * without calling the listener.
 */
public class PullRefreshLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;
    private static final int REFRESH_DISTANCE_DP = 64;
    private static final int MAX_DRAG_FACTOR = 2;
    private static final long ANIMATION_DURATION_MS = 200;
    private static final int INVALID_POINTER = -1;

    private final int touchSlop;
    private final int refreshDistance;

    private View target;
    private RefreshDrawable refreshDrawable;
    private int[] colorSchemeColors;
    private OnRefreshListener listener;
    private boolean refreshing;

    private int currentOffsetTop;
    private ValueAnimator offsetAnimator;
    private int animationEnd;

    private int activePointerId = INVALID_POINTER;
    private float initialDownY;
    private float initialMotionY;
    private boolean beingDragged;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Attributes go only to the superclass in this stub; the baoyz library also reads its
     * refreshType attribute, and its setRefreshStyle can choose among several indicators.
     */
    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = Math.round(REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        // Always the water drop here, whatever the attributes say, unlike the baoyz library, where
        // the indicator follows refreshType or setRefreshStyle.
        setRefreshDrawable(new WaterDropDrawable(context, this));
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Colours of the indicator (the water drop uses the first). */
    public void setColorSchemeColors(int... colors) {
        colorSchemeColors = colors;
        if (refreshDrawable != null) {
            refreshDrawable.setColorSchemeColors(colors);
        }
    }

    /** Replaces the indicator; it takes the colours set so far. */
    public void setRefreshDrawable(RefreshDrawable drawable) {
        if (refreshDrawable != null) {
            refreshDrawable.stop();
            refreshDrawable.setCallback(null);
        }
        refreshDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (colorSchemeColors != null) {
                drawable.setColorSchemeColors(colorSchemeColors);
            }
            if (refreshing) {
                drawable.start();
            }
        }
        invalidate();
    }

    /** Shows (true) or hides (false) refreshing; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            setRefreshing(refreshing, false);
        }
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        this.refreshing = refreshing;
        if (refreshing) {
            if (refreshDrawable != null) {
                refreshDrawable.setPercent(1f);
                refreshDrawable.start();
            }
            animateOffsetTo(refreshDistance);
            if (notify && listener != null) {
                listener.onRefresh();
            }
        } else {
            if (refreshDrawable != null) {
                refreshDrawable.stop();
            }
            animateOffsetTo(0);
        }
    }

    private View getTarget() {
        if (target == null || target.getParent() != this) {
            target = getChildCount() > 0 ? getChildAt(0) : null;
        }
        return target;
    }

    /** Whether the content can still scroll up (then a drag down scrolls it instead). */
    private boolean canChildScrollUp() {
        View child = getTarget();
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View child = getTarget();
        if (child != null) {
            int w = Math.max(0, width - getPaddingLeft() - getPaddingRight());
            int h = Math.max(0, height - getPaddingTop() - getPaddingBottom());
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getTarget();
        if (child == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop() + currentOffsetTop;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (refreshDrawable != null && currentOffsetTop > 0) {
            refreshDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getPaddingTop() + currentOffsetTop);
            refreshDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == refreshDrawable || super.verifyDrawable(who);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                beingDragged = false;
                initialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                startDragIfPulled(ev.getY(index));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                beingDragged = false;
                initialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                startDragIfPulled(y);
                if (beingDragged) {
                    float pulled = (y - initialMotionY) * DRAG_RATE;
                    if (pulled <= 0) {
                        setTargetOffset(0);
                        return false;
                    }
                    if (refreshDrawable != null) {
                        refreshDrawable.setPercent(pulled / refreshDistance);
                    }
                    setTargetOffset((int) Math.min(pulled, refreshDistance * MAX_DRAG_FACTOR));
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                activePointerId = ev.getPointerId(index);
                initialMotionY = ev.getY(index) - currentOffsetTop / DRAG_RATE;
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP: {
                int index = ev.findPointerIndex(activePointerId);
                boolean wasDragged = beingDragged;
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                if (!wasDragged || index < 0) {
                    animateOffsetTo(0);
                    return false;
                }
                float pulled = (ev.getY(index) - initialMotionY) * DRAG_RATE;
                if (pulled > refreshDistance) {
                    setRefreshing(true, true);
                } else {
                    if (refreshDrawable != null) {
                        refreshDrawable.setPercent(0f);
                    }
                    animateOffsetTo(0);
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                animateOffsetTo(0);
                return false;
            default:
                return true;
        }
    }

    private void startDragIfPulled(float y) {
        if (!beingDragged && y - initialDownY > touchSlop) {
            initialMotionY = initialDownY + touchSlop;
            beingDragged = true;
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newIndex);
            initialMotionY = ev.getY(newIndex) - currentOffsetTop / DRAG_RATE;
        }
    }

    private void setTargetOffset(int offset) {
        cancelAnimation();
        moveTargetTo(offset);
    }

    private void cancelAnimation() {
        if (offsetAnimator != null) {
            ValueAnimator animator = offsetAnimator;
            offsetAnimator = null;
            animator.cancel();
        }
    }

    private void moveTargetTo(int offset) {
        int delta = offset - currentOffsetTop;
        if (delta == 0) {
            return;
        }
        currentOffsetTop = offset;
        View child = getTarget();
        if (child != null) {
            child.offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private void animateOffsetTo(int offset) {
        cancelAnimation();
        if (currentOffsetTop == offset) {
            return;
        }
        final int end = offset;
        final ValueAnimator animator = ValueAnimator.ofInt(currentOffsetTop, end);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (offsetAnimator == animator) {
                    moveTargetTo((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (offsetAnimator == animator) {
                    offsetAnimator = null;
                    moveTargetTo(end);
                }
            }
        });
        offsetAnimator = animator;
        animationEnd = end;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (offsetAnimator != null) {
            cancelAnimation();
            moveTargetTo(animationEnd);
        }
        super.onDetachedFromWindow();
    }
}
