/*
 * Draws the 27 labels in equal bands down its height and maps a touch's y position to one band.
 * mChoose carries the highlighted band from touch handling to onDraw, with -1 for none. Touches
 * set it and a translucent background, and lifting clears both.
 */
package com.valribex.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The vertical A-Z (and #) index beside the city list; touching or sliding over a letter reports
 * it through OnTouchingLetterChangedListener.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * This order fixes both the drawing order and the index a touch maps to; index 26 is #.
     */
    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mChoose = -1;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled density makes 12 behave like 12sp, following the user's font size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x66, 0x66, 0x66));
            // The baseline sits three quarters down each band: at height 540 a band is 20px, so B
            // is drawn at y 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y over height times 27, truncated: y 110 of 540 gives 5.5, so 5, which is F; a y below
        // the bottom gives 27 or more and is ignored below.
        int index = getHeight() <= 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.argb(0x40, 0, 0, 0));
                // Reports only when the band changes, so sliding within one letter fires once.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps later MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
