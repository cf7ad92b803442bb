/*
 * Shows a large image at the view's width by decoding only the slice on screen. setImage buffers
 * the stream, reads the image size and builds a region decoder. onMeasure sets scale and the first
 * window, and onDraw decodes visibleRect and scales it onto the canvas. Drags shift that window
 * vertically, flings drive the Scroller, and computeScroll moves the window each frame until the
 * fling ends.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 大图局部解码显示控件，支持上下滑动和惯性滑动
 */
public class BigView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {
    // 要加载的图片的宽、高
    private int imageWidth;
    private int imageHeight;

    // 当前View的宽、高
    private int viewWidth;
    private int viewHeight;

    /**
     * 区域解码器
     */
    private BitmapRegionDecoder decoder;

    /**
     * Rect对象，主要用于记录解码的区域
     */
    private Rect visibleRect = new Rect();

    /**
     * Bitmap解析的辅助类
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * 当前解码出的区域位图，下次解码时复用
     */
    private Bitmap regionBitmap;

    /**
     * 手势识别器
     */
    private GestureDetector gestureDetector;

    /**
     * 自动滑动处理类
     */
    private Scroller scroller;

    /**
     * 图片缩放比例：view的宽 / 图片的宽
     */
    private float scale;

    public BigView(Context context) {
        this(context, null, 0);
    }

    public BigView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(this);
        scroller = new Scroller(context);
    }

    /**
     * 调用此方法来加载图片
     *
     * @param is 图片数据流
     */
    public void setImage(InputStream is) {
        // The whole stream is buffered because both the bounds decode and the region decoder read
        // the same bytes. If reading fails, nothing changes and the method returns.
        byte[] data;
        try {
            data = readAll(is);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 首先得到整张图片的宽、高，不加载到内存
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        imageWidth = decodeOptions.outWidth;
        imageHeight = decodeOptions.outHeight;
        // 开启可重复使用的位图
        decodeOptions.inMutable = true;

        // 设置位图颜色格式为RGB_565
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // 设置了为false才是真正的解析位图
        decodeOptions.inJustDecodeBounds = false;

        // If this fails, decoder keeps its old value, null on a first load, and measure and draw
        // then skip decoding.
        try {
            //只读指定的区域(关键点)
            //第二个参数 是否可以共享
            decoder = BitmapRegionDecoder.newInstance(data, 0, data.length, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //重新布局
        requestLayout();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取当前view显示的宽
        viewWidth = this.getMeasuredWidth();
        //获取当前view显示的高
        viewHeight = this.getMeasuredHeight() - 150;

        if (decoder == null) {
            return;
        }
        //区域解码: 局部显示
        //规定显示的区域  左上右下
        visibleRect.left = 0;
        visibleRect.top = 0;
        visibleRect.right = imageWidth;
        //修改缩放: view的宽 / 图片的宽
        scale = (float) viewWidth / (float) imageWidth;
        // The window spans the full image width and as many image rows as fit in viewHeight once
        // scaled. For example, a 1080-wide view over a 2160-wide image gives a scale of 0.5, so a
        // viewHeight of 1000 covers 2000 image rows.
        visibleRect.bottom = (int) (viewHeight / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each draw decodes the current window afresh. It passes the last region bitmap as
        // inBitmap so its memory is reused, which relies on inMutable being set in setImage.
        if (decoder == null) {
            return;
        }
        //设置复用的位图
        decodeOptions.inBitmap = regionBitmap;
        // 加载新的区域
        regionBitmap = decoder.decodeRegion(visibleRect, decodeOptions);
        // 缩放
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        canvas.drawBitmap(regionBitmap, matrix, null);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops any running fling. Returning true lets the detector go on to report
        // scrolls and flings for this gesture.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 将原来的视窗的区域整体平移distanceY
        visibleRect.offset(0, (int) distanceY);
        // bottom超出图片底部:校正到图片底部
        if (visibleRect.bottom > imageHeight) {
            // Clamping rebuilds the window at its fixed height of viewHeight / scale rows against
            // the bottom edge. The top check runs after it, so an image shorter than the window
            // ends pinned at top 0.
            visibleRect.bottom = imageHeight;
            visibleRect.top = imageHeight - (int) (viewHeight / scale);
        }
        //top 小于0
        if (visibleRect.top < 0) {
            visibleRect.top = 0;
            visibleRect.bottom = (int) (viewHeight / scale);
        }
        //重绘
        invalidate();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {


    }

    /**
     * Starts a vertical fling from the current top, with Y bounds 0 and imageHeight minus the
     * window height. Velocity is negated so a downward swipe moves the window up.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //水平抛 x 轴上的速度为0
        scroller.fling(0, visibleRect.top, 0, (int) -velocityY, 0, 0, 0, imageHeight - (int) (viewHeight / scale));

        return false;
    }

    @Override
    public void computeScroll() {
        // Runs as the view draws. Each step takes top from the Scroller, keeps the window height
        // and invalidates, so draws repeat until the fling finishes.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            visibleRect.top = scroller.getCurrY();
            visibleRect.bottom = visibleRect.top + (int) (viewHeight / scale);
            invalidate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event goes to the detector, whose result decides whether this view keeps the
        // gesture.
        return gestureDetector.onTouchEvent(event);
    }
}
