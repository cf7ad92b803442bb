/*
 * Lazily builds one set of Universal Image Loader display options and returns that same instance
 * to every later caller.
 */
package com.valribex.mobile.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class Tools {

    private static DisplayImageOptions sListOptions;

    private Tools() {
    }

    /** Universal Image Loader options for list and pager images: cached, grey while loading. */
    public static synchronized DisplayImageOptions getListOptions() {
        // The method is synchronized, so concurrent first calls build the options only once.
        if (sListOptions == null) {
            // One light grey drawable covers loading, an empty URI and a failure alike.
            ColorDrawable placeholder = new ColorDrawable(Color.rgb(0xE5, 0xE5, 0xE5));
            // EXACTLY scales down to the target size, and RGB_565 stores two bytes per pixel with
            // no alpha, half the memory of ARGB_8888.
            sListOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sListOptions;
    }
}
