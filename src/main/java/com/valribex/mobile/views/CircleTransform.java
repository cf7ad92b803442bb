/*
 * Glide bitmap transformation that takes the shorter side of the source as the output size. It
 * takes a bitmap of that size from Glide's pool, or allocates one if the pool has none, and fills
 * a circle in it through a shader of the source shifted by the crop offset. getId gives Glide a
 * cache key that is the same for every instance.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Cuts the centre square of the picture and draws it as a circle; the corners stay transparent.
 * Used for avatars.
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 300×200 source gives size 200, x 50 and y 0, so the shader is shifted 50
        // px left and the circle shows columns 50 to 249.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        // A null from the pool means no free bitmap of this size and config, so a new one is
        // created.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // Moves the source so that its centre square lands on the circle.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float radius = size / 2f;
        // The centre and the radius are both half the side, so the circle touches all four edges
        // of the square.
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Because the key is the class name, every CircleTransform instance shares the same cached
        // results.
        return getClass().getName();
    }
}
