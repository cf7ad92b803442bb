/*
 * Screen that shows a HorizontalInfiniteCycleViewPager with a decelerating scroll interpolator,
 * filled by a HorizontalFixedImagePagerAdapter. Its layout goes through BaseActivity's
 * setContentView override, so the pager sits below the status bar.
 */
package com.valribex.mobile;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.valribex.mobile.home.HorizontalFixedImagePagerAdapter;
import com.valribex.mobile.home.http.HomeBVO;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

public class HomeTest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_test);
        HorizontalInfiniteCycleViewPager hicvp = (HorizontalInfiniteCycleViewPager) findViewById(R.id.hicvp);

        Interpolator interpolator =
                AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator);
        hicvp.setInterpolator(interpolator);

        // The adapter gets this activity, a false flag and a newly constructed HomeBVO as its
        // data.
        HorizontalFixedImagePagerAdapter pagerAdapter =
                new HorizontalFixedImagePagerAdapter(this, false, new HomeBVO());
        hicvp.setAdapter(pagerAdapter);
    }

}
