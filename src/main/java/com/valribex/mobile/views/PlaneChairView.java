/*
 * ScrollView that forwards each scroll-position change, after the base class has handled it, to
 * one optional listener.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PlaneChairView extends ScrollView{

    public PlaneChairView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ScrollChangeListener scrollChangeListener;

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener){
        this.scrollChangeListener = scrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollChangeListener!=null){
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the previous
     * ones.
     */
    public interface ScrollChangeListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
