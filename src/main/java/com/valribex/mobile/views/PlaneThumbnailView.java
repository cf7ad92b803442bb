/*
 * ImageView that outlines, in a red 3 px stroke, the part of a larger image currently in view.
 * initLayout must run once the view has its size, and the outline appears only after setRealTop is
 * called.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 缩略图用来显示当前窗口的大概位置
 */
public class PlaneThumbnailView extends ImageView {

    public PlaneThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    private int realTop = -1;
    private float scale;
    private Paint paint = new Paint();
    private float heightRatio;
    private int realHeight;
    private int drawHeight;
    private int drawWidth;
    private int drawLeft;


    public void initLayout(float scale,int bitmapHeight,int realTop) {
        // Only the first call with a nonzero scale takes effect; later calls are ignored. The
        // outline height is fixed from the realTop given here.
        if (this.scale == 0) {
            this.scale = scale;
            heightRatio = bitmapHeight *1.0f / getHeight();
            realHeight = (int) (getHeight() / this.scale);    //内部剖面的高度 ≠ 屏幕明面的高度
            drawHeight = (int) (realTop /heightRatio);
            drawWidth = realHeight + 40;
            drawLeft = (getWidth() - drawWidth) / 2;
        }
    }

    public void setRealTop(int realTop) {
        this.realTop = realTop;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (realTop != -1&&scale!=0) {
            canvas.save();
            int left = drawLeft;
            // Image rows map to view rows through heightRatio: a 2000 px image in a 400 px view
            // gives 5, so realTop 500 draws at 100.
            int top = (int) (realTop /heightRatio);
            canvas.drawRect(left, top, left + drawWidth, top + drawHeight, paint);
            canvas.restore();
        }
    }
}
