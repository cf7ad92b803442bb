// Stand-in for baoyz PullRefreshLayout (not served by any registry): the water-drop refresh indicator, a drop stretched by the pull and a circle while refreshing.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Water-drop indicator: while pulling, a drop whose tail stretches down with the pull progress;
 * while refreshing, a full circle. Drawn in the first colour of the colour scheme.
 */
public class WaterDropDrawable extends RefreshDrawable {
    private static final int DEFAULT_COLOR = 0xFF9E9E9E;
    private static final float RADIUS_DP = 10f;
    private static final float PADDING_DP = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;
    private final float padding;
    private float percent;
    private boolean running;

    public WaterDropDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        float density = context.getResources().getDisplayMetrics().density;
        radius = RADIUS_DP * density;
        padding = PADDING_DP * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DEFAULT_COLOR);
    }

    @Override
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidateSelf();
    }

    @Override
    public void setColorSchemeColors(int[] colorSchemeColors) {
        if (colorSchemeColors != null && colorSchemeColors.length > 0) {
            paint.setColor(colorSchemeColors[0]);
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.height() <= 0 || b.width() <= 0) {
            return;
        }
        float cx = b.exactCenterX();
        float r = Math.min(radius, Math.max(0f, (b.height() - 2 * padding) / 2f));
        if (r <= 0f) {
            return;
        }
        if (running) {
            canvas.drawCircle(cx, b.exactCenterY(), r, paint);
            return;
        }
        if (percent <= 0f) {
            return;
        }
        // Head at the top of the strip, tail pulled down towards the content.
        float headY = b.top + padding + r;
        float tailR = r * (1f - 0.6f * percent);
        float tailY = headY + (b.bottom - padding - tailR - headY) * percent;
        canvas.drawCircle(cx, headY, r, paint);
        if (tailY > headY) {
            canvas.drawCircle(cx, tailY, tailR, paint);
            path.reset();
            path.moveTo(cx - r, headY);
            path.quadTo(cx - tailR, (headY + tailY) / 2f, cx - tailR, tailY);
            path.lineTo(cx + tailR, tailY);
            path.quadTo(cx + tailR, (headY + tailY) / 2f, cx + r, headY);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        percent = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
