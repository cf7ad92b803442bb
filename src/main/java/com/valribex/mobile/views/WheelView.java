package com.valribex.mobile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text options. It shows the chosen row in the middle with {@code offset}
 * rows above and below; scrolling settles on the nearest row, and tapping a row chooses it.
 */
public class WheelView extends ScrollView {

    /**
     * Told the chosen option, as its index in the items and its text, whenever the wheel settles
     * on a row or a row is tapped. Override either method; each does nothing unless overridden.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }

        public void onItemSelected(int position, String item) {
        }
    }

    private static final int ITEM_HEIGHT_DP = 40;
    private static final int SETTLE_CHECK_MS = 50;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_OTHER = Color.parseColor("#bbbbbb");

    private LinearLayout rows;
    private int itemHeight;
    private final List<String> items = new ArrayList<String>();
    /**
     * The default of 1 shows three rows: one above, the chosen one and one below.
     */
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener listener;
    private int lastScrollY;

    /**
     * Polls the scroll position after the finger lifts; once it stops changing (the fling is
     * over) the wheel snaps to the nearest row.
     */
    private final Runnable settleCheck = new Runnable() {
        // Runs every 50 ms until two reads of the scroll position match.
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, SETTLE_CHECK_MS);
            } else {
                // Even when the wheel settles on the row it was already on, the listener is told
                // again.
                choose(indexAt(y));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    /**
     * Number of rows shown above and below the chosen one.
     */
    public void setOffset(int offset) {
        // A negative offset counts as 0; the rows are rebuilt so the blank padding matches.
        this.offset = Math.max(0, offset);
        buildRows();
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // Back to the first option without telling the listener; the scroll position is left as
        // is.
        selectedIndex = 0;
        buildRows();
    }

    /**
     * Puts the wheel on this option without telling the listener. An index outside the items
     * (such as -1) puts it on the first option.
     */
    public void setSeletion(int position) {
        // Any out-of-range index, including for an empty list, becomes 0.
        selectedIndex = position >= 0 && position < items.size() ? position : 0;
        highlight(selectedIndex);
        // Posted so the scroll runs after layout; before layout the content has no height and
        // scrollTo would stay at 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private void buildRows() {
        rows.removeAllViews();
        // offset blank rows at the top and bottom let the first and last items reach the middle
        // row. Item i sits at y = (offset + i) * itemHeight, so scrolling to i * itemHeight
        // centres it.
        for (int i = 0; i < offset; i++) {
            rows.addView(createRow(""));
        }
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = createRow(items.get(i));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            rows.addView(row);
        }
        for (int i = 0; i < offset; i++) {
            rows.addView(createRow(""));
        }
        highlight(selectedIndex);
        requestLayout();
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setSingleLine(true);
        row.setText(text);
        return row;
    }

    private int indexAt(int scrollY) {
        if (items.isEmpty()) {
            return 0;
        }
        // Nearest row, clamped to the items. For example, itemHeight 120 px and scrollY 190 give
        // 1.58, rounded to row 2.
        int index = Math.round(scrollY / (float) itemHeight);
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private void choose(int index) {
        // An empty wheel chooses nothing and the listener is not called.
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = index;
        highlight(index);
        smoothScrollTo(0, index * itemHeight);
        if (listener != null) {
            String item = items.get(index);
            listener.onSelected(index, item);
            // Both methods get the same index and text.
            listener.onItemSelected(index, item);
        }
    }

    private void highlight(int index) {
        for (int i = 0; i < items.size(); i++) {
            // Item rows start after the offset blank rows.
            View row = rows.getChildAt(offset + i);
            if (row instanceof TextView) {
                ((TextView) row).setTextColor(i == index ? COLOR_SELECTED : COLOR_OTHER);
            }
        }
    }

    /**
     * Height is exactly 2 * offset + 1 rows; offset 1 at 40 dp gives 120 dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The highlight follows the scroll live; selectedIndex changes only when the wheel settles
        // or a row is tapped.
        highlight(indexAt(t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancels any pending check so only one poll loop runs.
            removeCallbacks(settleCheck);
            lastScrollY = getScrollY();
            postDelayed(settleCheck, SETTLE_CHECK_MS);
        }
        return super.onTouchEvent(ev);
    }
}
