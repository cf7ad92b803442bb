/*
 * start() fixes the page count, builds a PagerAdapter that makes an ImageView per page on demand,
 * fills ovalLayout with empty dot views, swaps in a fresh page listener and starts the timer. A
 * single Runnable on a main-thread Handler is the timer. schedule() removes any pending post
 * before adding one, so at most one switch is queued. The switcher, touch handling and detach all
 * go through that Handler, and showPage keeps dots and title in step with the selected page.
 */
package com.valribex.mobile.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valribex.mobile.util.Tools;

/**
 * Auto-advancing image banner. start() shows the image URLs, or the drawable ids when there are
 * no URLs, moves to the next page every switchTime ms (paused while touched), keeps one dot per
 * page in ovalLayout (focusedId on the current page, normalId on the others), and reports taps as
 * MyOnItemClickListener.onItemClick(page index).
 */
public class BannerView extends ViewPager {

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    /**
     * Bound to the main looper so the switcher runs on the UI thread, where setCurrentItem
     * belongs.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MyOnItemClickListener mListener;
    private LinearLayout mOvalLayout;
    private int mFocusedId, mNormalId;
    private int mSwitchTime;
    private int mCount;
    /**
     * Kept so a later start() removes the old listener instead of stacking a second one.
     */
    private OnPageChangeListener mPageListener;

    private final Runnable mSwitcher = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                // Wraps to the first page: with 3 pages, from index 2 it goes to (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % mCount, true);
            }
            // Rescheduling from inside the run makes the timer repeat; schedule() stops it when
            // there are fewer than 2 pages or switchTime is not positive.
            schedule();
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mListener = listener;
    }

    /** titleView and titles are optional: when both are given, titleView shows the current page's title. */
    public void start(Context context, final String[] urls, final int[] images, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId,
                      final TextView titleView, final String[] titles) {
        // An empty URL array counts as none, so images are used; if both are null or empty the
        // count is 0 and no timer runs.
        final boolean useUrls = urls != null && urls.length > 0;
        mCount = useUrls ? urls.length : (images == null ? 0 : images.length);
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;

        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (useUrls) {
                    ImageLoader.getInstance().displayImage(urls[position], imageView, Tools.getListOptions());
                } else {
                    imageView.setImageResource(images[position]);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(position);
                        }
                    }
                });
                // LayoutParams here is ViewPager's own, as this class extends ViewPager.
                container.addView(imageView, new LayoutParams());
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        if (mOvalLayout != null) {
            // Clearing first keeps a repeated start() from adding a second set of dots.
            mOvalLayout.removeAllViews();
            // 3dp on each side, so neighbouring dots sit 6dp apart.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            for (int i = 0; i < mCount; i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                mOvalLayout.addView(dot, lp);
            }
        }
        if (mPageListener != null) {
            removeOnPageChangeListener(mPageListener);
        }
        mPageListener = new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position, titleView, titles);
            }
        };
        addOnPageChangeListener(mPageListener);
        setCurrentItem(0);
        // Called directly so dots and title show page 0 without depending on a page-selected
        // callback.
        showPage(0, titleView, titles);
        schedule();
    }

    private void showPage(int position, TextView titleView, String[] titles) {
        for (int i = 0; mOvalLayout != null && i < mOvalLayout.getChildCount(); i++) {
            ((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == position ? mFocusedId : mNormalId);
        }
        // A titles array shorter than the page count leaves the previous title in place for later
        // pages.
        if (titleView != null && titles != null && position < titles.length) {
            titleView.setText(titles[position]);
        }
    }

    private void schedule() {
        mHandler.removeCallbacks(mSwitcher);
        if (mCount > 1 && mSwitchTime > 0) {
            mHandler.postDelayed(mSwitcher, mSwitchTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Touching cancels the pending switch; lifting or cancelling restarts the full delay from
        // that moment.
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mSwitcher);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        // Events still go to ViewPager, so swipes and page taps work while the timer is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer once the view leaves the window, so no switch is posted for a detached
        // view.
        mHandler.removeCallbacks(mSwitcher);
        super.onDetachedFromWindow();
    }
}
