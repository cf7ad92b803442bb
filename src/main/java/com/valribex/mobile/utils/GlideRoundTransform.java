/*
 * Works in two passes: Glide's center crop fills outWidth by outHeight, then the cropped bitmap is
 * painted through a BitmapShader as a rounded rectangle onto a second bitmap. Both targets come
 * from the pool when possible, and the leftovers go back to it or are recycled.
 */
package com.valribex.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the picture to the view's size (center crop) and rounds its corners by the given radius
 * in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        // The radius is converted to pixels once; for example, 5 dp at density 2.0 gives 10 px.
        this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap source = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // centerCrop may return a bitmap other than the pooled one, and the unused pooled bitmap
        // is then handed back or freed.
        if (recycled != null && recycled != source && !pool.put(recycled)) {
            recycled.recycle();
        }

        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0f, 0f, width, height), radius, radius, paint);
        // The crop is released unless it is the caller's input, which Glide still owns.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the cache id, so transforms with different radii don't
        // share cached results.
        return getClass().getName() + Math.round(radius);
    }
}
