// Stand-in for InfiniteCycleViewPager by Devlight (not served by any registry): a small replacement on the support ViewPager, with a settable scroll interpolator.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Horizontal pager. Its adapter is a plain {@link android.support.v4.view.PagerAdapter} and pages
 * as in {@link ViewPager}; {@link #setInterpolator} sets the curve of the page-settling scroll.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {
    private static final String TAG = "HorizontalInfiniteCycleViewPager";

    /**
     * Unlike the library, pages do not wrap around; paging stops at both ends.
     */
    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Interpolator of the scroll that settles on a page (after a fling or setCurrentItem). */
    public void setInterpolator(Interpolator interpolator) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), interpolator));
        } catch (Exception e) {
            Log.w(TAG, "cannot set the scroll interpolator", e);
        }
    }
}
