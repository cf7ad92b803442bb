package com.valribex.mobile.views;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

//page即当前操作的view，position代表这个view相对与center的位置
public class ScalePageTransformer implements ViewPager.PageTransformer{

    public static final float MIN_SCALE = 0.8f;
    public static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(View page, float position) {
        // position产生的变化由滑动产生
        // position of current page: 0f
        // position of page on left: -1f
        // position of page on right: 1f

        if(position<-1.0f)
            position = -1.0f;
        else if(position>1.0f)
            position = 1.0f;

        float tempScale = position < 0 ? 1+position : 1-position;
        float slope = (MAX_SCALE-MIN_SCALE)/1.0f;

        // Scale is linear in distance, e.g. position 0.5 gives 0.8 + 0.5*0.2 = 0.9.
        float scaleValue = MIN_SCALE + tempScale*slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

        // Below API 19, a layout is requested on the parent after scaling so it redraws the new
        // size.
        if (Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }
    }
}
