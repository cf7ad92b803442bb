/*
 * setViewPager makes one equal-width TextView per adapter page inside a horizontal LinearLayout.
 * It registers a listener that updates mCurrent and mOffset and forwards every event to mDelegate.
 * select() recolors the tabs and scrolls the chosen one toward the center. onDraw reads mCurrent
 * and mOffset to slide the underline from a tab to the next while the pager is dragged. Tabs are
 * built only by setViewPager, from the adapter present at that time; with no adapter there are
 * none.
 */
package com.valribex.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager, one per page titled by the adapter's getPageTitle, with an underline
 * under the current page. Tapping a tab selects its page; page changes are passed on to the
 * listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStripOrder extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.rgb(0x33, 0x99, 0xFF);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private int mCurrent;
    private float mOffset;

    public PagerSlidingTabStripOrder(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab row at least as wide as the strip, so the weighted tabs share that width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // This ViewGroup would otherwise be flagged to skip onDraw, and the underline would not be
        // drawn.
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPaint.setColor(COLOR_SELECTED);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging, position is the page at the left and positionOffset the fraction
                // toward the next, from 0 up to 1.
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mDelegate != null) {
                    mDelegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegate != null) {
                    mDelegate.onPageScrollStateChanged(state);
                }
            }
        });
        mTabs.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int pad = dp(12);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title falls back to the 1-based page number: page 0 shows 1.
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Colors the tabs and places the underline for the pager's current page right away.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        mCurrent = position;
        mOffset = 0;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        View tab = mTabs.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab is centered: left 300 and width 100 in a 400px strip give 300 -
            // 150 = 150.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mCurrent);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabs.getChildAt(mCurrent + 1);
        // Interpolates toward the next tab: with the current tab at 0 to 100, the next at 100 to
        // 200 and offset 0.25, the bar runs from 25 to 125.
        if (next != null && mOffset > 0) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // A 2dp bar along the bottom edge, in the selected color.
        canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), mPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
