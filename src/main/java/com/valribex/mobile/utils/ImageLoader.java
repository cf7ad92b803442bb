package com.valribex.mobile.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from a URL into an ImageView through Glide. The default image shows while
 * loading and stays when the URL is empty or fails.
 */
public class ImageLoader {

    public static void load(Context context, String url, int defaultImageId, ImageView imageView) {
        Glide.with(context).load(url).placeholder(defaultImageId).error(defaultImageId).into(imageView);
    }

    /**
     * Same behaviour as load; callers may use either name.
     */
    public static void loadImage(Context context, String url, int defaultImageId, ImageView imageView) {
        load(context, url, defaultImageId, imageView);
    }
}
