/*
 * Draws the 26 letters in equal-height rows and maps the finger's y position to a row. The
 * listener is called only when the row under the finger changes, and the background is shaded
 * while a letter is chosen. The two setters share one listener field: the LetterChangeListener
 * version is wrapped into the main interface, so whichever setter is called last replaces the
 * other. Lifting or cancelling the touch clears the choice and redraws the bar.
 */
package com.valribex.mobile.views.bjcity.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A–Z index bar beside a city list. Touching or sliding over it reports each new letter under
 * the finger; the bar is shaded while touched.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onLetterSelected(String letter);
    }

    public interface LetterChangeListener {
        void onLetterChanged(String letter);
    }

    /**
     * The values of chosen and the indexes from the touch mapping are positions in this array.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final int COLOR_TEXT = Color.parseColor("#666666");
    private static final int COLOR_CHOSEN = Color.parseColor("#3399ff");
    private static final int COLOR_PRESSED_BG = Color.parseColor("#33000000");

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the letter under the finger, -1 when not touched.
     */
    private int chosen = -1;

    public MyLetterListView(Context context) {
        super(context);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The wrapper stores this kind of listener in the same field, so it replaces any listener set
     * earlier, and the reverse is also true.
     */
    public void setOnTouchingLetterChangedListener(final LetterChangeListener listener) {
        this.listener = new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterSelected(String letter) {
                listener.onLetterChanged(letter);
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shaded only while a touch has chosen a letter.
        if (chosen != -1) {
            canvas.drawColor(COLOR_PRESSED_BG);
        }
        int width = getWidth();
        // Each letter gets an equal share of the height. For example, a height of 520 px gives
        // rows of 20 px.
        float rowHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? COLOR_CHOSEN : COLOR_TEXT);
            paint.setFakeBoldText(i == chosen);
            float x = (width - paint.measureText(LETTERS[i])) / 2f;
            // The baseline is placed at the row centre plus half the text size, which roughly
            // centres the glyph. With 20 px rows and a 12 px text size, letter i sits at y = 20i +
            // 16.
            float y = rowHeight * i + (rowHeight + paint.getTextSize()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int height = getHeight();
                // For example, a height of 520 and a touch at y = 130 give 130/520×26 = 6.5, which
                // truncates to 6, the letter "G". A touch slightly above the top, such as y = -10,
                // gives -0.5, which truncates to 0, the letter "A". A touch at or below the bottom
                // gives 26 or more.
                int index = height > 0 ? (int) (event.getY() / height * LETTERS.length) : -1;
                // Indexes outside the array are ignored, and moving within the same row fires
                // nothing. So the listener runs once per new letter.
                if (index >= 0 && index < LETTERS.length && index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.onLetterSelected(LETTERS[index]);
                    }
                    invalidate();
                }
                // The event is consumed even when nothing changed, so the view keeps receiving the
                // move and up events of this touch.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the choice removes the shading and lets the next touch on the same
                // letter fire the listener again.
                chosen = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
