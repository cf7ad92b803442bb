// Stand-in for baoyz PullRefreshLayout (not served by any registry): the base of the indicator drawn above the content while pulling and refreshing.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Refresh indicator of a {@link PullRefreshLayout}. The layout sets its bounds to the strip
 * uncovered above the content, feeds it the pull progress ({@link #setPercent}) and starts it
 * while refreshing.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {
    private final Context context;

    /**
     * This stub drops the layout argument; the library's drawable keeps its layout.
     */
    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Pull progress: 0 at rest, 1 at the distance that starts a refresh. */
    public abstract void setPercent(float percent);

    public abstract void setColorSchemeColors(int[] colorSchemeColors);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
