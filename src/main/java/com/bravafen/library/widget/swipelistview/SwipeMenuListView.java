/*
 * Drives the swipe with a small state machine shared by onInterceptTouchEvent and onTouchEvent.
 * ACTION_DOWN records the point and the row under it. A mostly horizontal move past the touch slop
 * becomes STATE_SWIPE and slides that RowLayout. A down that lands outside an open menu closes it
 * and consumes the rest of that gesture as STATE_BLOCK. Each RowLayout keeps its own offset, from
 * 0 when closed up to the menu width when open, and mOpenRow remembers the one open row.
 * MenuAdapter asks the creator for a new menu on every getView, and a bound row starts closed.
 */
package com.bravafen.library.widget.swipelistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows reveal a menu when swiped left. The adapter given to setAdapter is
 * wrapped: each row view is put in a RowLayout next to the menu that the SwipeMenuCreator builds
 * for it (a creator set to null, or a menu left empty, means the row cannot be swiped).
 * Swiping past half the menu width leaves it open; tapping a menu item calls
 * OnMenuItemClickListener.onMenuItemClick(adapter position, menu, item index), and the menu
 * closes unless the listener returns true. Touching anywhere else closes an open menu.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Return true to keep the menu open after the click. position is the adapter position the row
     * was last bound to.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * NONE: no gesture decided yet. SWIPE: the current gesture moves mTouchRow. BLOCK: the gesture
     * closed an open menu, and its remaining events are consumed until up or cancel.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_BLOCK = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Minimum horizontal travel in px before a move counts as a swipe.
     */
    private final int mTouchSlop;
    private int mState = STATE_NONE;
    /**
     * Down point of the current gesture, in list coordinates; swipe distance is measured from
     * here.
     */
    private float mDownX, mDownY;
    /**
     * The row's offset when the swipe began, so a swipe on an already open row continues from its
     * open position.
     */
    private int mStartOffset;
    /**
     * The row under the last ACTION_DOWN, or null when the touch hit no RowLayout, for example
     * empty space or a header view.
     */
    private RowLayout mTouchRow;
    /**
     * The one row left open. Cleared when it closes or when its view is bound to another position.
     */
    private RowLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        // The open row is closed first because its menu came from the old creator. invalidateViews
        // rebinds the visible rows so they get menus from the new one.
        closeMenu();
        if (getAdapter() != null) {
            invalidateViews();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every non-null adapter is wrapped, so the list's adapter is the wrapper rather than the
        // caller's object; null passes through as null.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeMenu() {
        if (mOpenRow != null) {
            // The row animates back rather than snapping, but it stops counting as open as soon as
            // this returns.
            mOpenRow.smoothTo(0);
            mOpenRow = null;
        }
    }

    private RowLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    /** Starts a swipe once the move is mostly horizontal; true when it did. */
    private boolean startSwipe(MotionEvent ev) {
        // dx is positive when the finger moved left, the direction that opens the menu. For
        // example, with a down at x=300 and the finger now at x=280 with dy=5, dx is 20, which
        // starts a swipe when the touch slop is below 20.
        float dx = mDownX - ev.getX();
        float dy = ev.getY() - mDownY;
        // A row with no buttons has a menu width of 0 and never swipes. Since abs is used, a
        // rightward move also qualifies, and it slides an open row toward closed.
        if (mTouchRow != null && mTouchRow.menuWidth() > 0
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mState = STATE_SWIPE;
            mStartOffset = mTouchRow.mOffset;
            if (getParent() != null) {
                // Keeps an enclosing scroll container from taking over the gesture once it is a
                // swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Every new gesture starts undecided, which clears a BLOCK or SWIPE left over from
                // the previous one.
                mState = STATE_NONE;
                mTouchRow = rowAt(ev.getX(), ev.getY());
                // A down on another row, or on the open row outside its buttons, closes the open
                // menu. Returning true intercepts the gesture, so that row's children never see
                // the tap.
                if (mOpenRow != null && (mOpenRow != mTouchRow || !mOpenRow.isInMenu(ev.getX()))) {
                    closeMenu();
                    mState = STATE_BLOCK;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting here takes the rest of the gesture from the row's children, and the
                // framework sends them ACTION_CANCEL.
                if (mState == STATE_NONE && startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Reached when the list itself already handles the gesture because no child took the down.
        // The list's own scroll and press tracking gets a synthetic cancel, so it stops before the
        // swipe takes over.
        if (mState == STATE_NONE && action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // A blocked gesture is consumed through its final up or cancel, which also resets the
        // state.
        if (mState == STATE_BLOCK) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mState = STATE_NONE;
            }
            return true;
        }
        if (mState == STATE_SWIPE) {
            if (action == MotionEvent.ACTION_MOVE) {
                // The offset grows as the finger moves left of the down point, and setOffset
                // clamps it. For example, starting closed with a down at x=300 and the finger now
                // at x=150, the offset is 150.
                mTouchRow.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Past half the menu width the row opens fully; otherwise it springs closed. With
                // a 240 px menu, releasing at an offset of 130 opens the row, and releasing at 120
                // closes it.
                if (mTouchRow.mOffset > mTouchRow.menuWidth() / 2) {
                    mTouchRow.smoothTo(mTouchRow.menuWidth());
                    // Any other open row was already closed by the ACTION_DOWN branch, so only
                    // this row is recorded.
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.smoothTo(0);
                }
                mState = STATE_NONE;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds the button for one menu item; its click handler keeps the row, the menu and the
     * index.
     */
    private View createItemView(final RowLayout row, final SwipeMenu menu, final int index) {
        SwipeMenuItem item = menu.getMenuItem(index);
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        // The item width becomes the layout width, which is what menuWidth later sums.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        itemView.setBackgroundDrawable(item.getBackground());
        if (item.getIcon() > 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.getIcon());
            itemView.addView(icon);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            itemView.addView(title);
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener counts as returning false, so the menu closes.
                boolean keepOpen = mOnMenuItemClickListener != null
                        && mOnMenuItemClickListener.onMenuItemClick(row.mPosition, menu, index);
                // The recorded open row closes through closeMenu, which also clears mOpenRow. Any
                // other row is only slid back, and mOpenRow is left alone.
                if (!keepOpen && mOpenRow == row) {
                    closeMenu();
                } else if (!keepOpen) {
                    row.smoothTo(0);
                }
            }
        });
        return itemView;
    }

    /** A row: the adapter's view, and the menu placed to its right, both moved by mOffset. */
    class RowLayout extends FrameLayout {
        /**
         * The adapter's row view, kept so it can be handed back to the wrapped adapter as
         * convertView.
         */
        View mContent;
        LinearLayout mMenuView;
        /**
         * Adapter position from the last bind; menu clicks report this value.
         */
        int mPosition;
        /**
         * Current slide in px, from 0 (closed) to menuWidth (fully open).
         */
        int mOffset;
        private ValueAnimator mAnimator;

        RowLayout(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            // The menu sits at the right edge, and setOffset pushes it off to the right while the
            // row is closed.
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }

        void bind(View content, int position, SwipeMenu menu) {
            // The content is swapped only when the wrapped adapter returned a different view. It
            // is added at index 0, so it sits under the menu.
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                // The content's own height is kept, with wrap_content used when it has no layout
                // params; the width always matches the row.
                int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
                addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            mPosition = position;
            // The buttons are rebuilt on every bind, because each position may get a different
            // menu; a null menu leaves no buttons.
            mMenuView.removeAllViews();
            for (int i = 0; menu != null && i < menu.getMenuItems().size(); i++) {
                mMenuView.addView(createItemView(this, menu, i));
            }
            // Stops any running animation so it cannot move the row after rebinding; the row then
            // starts closed.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setOffset(0);
        }

        /**
         * Sums the widths set from each SwipeMenuItem, not measured widths, so the result is ready
         * before layout. For example, two 120 px items give 240.
         */
        int menuWidth() {
            int width = 0;
            for (int i = 0; i < mMenuView.getChildCount(); i++) {
                width += mMenuView.getChildAt(i).getLayoutParams().width;
            }
            return width;
        }

        boolean isInMenu(float x) {
            // x is in list coordinates and is compared with the row's width, so the check matches
            // when the row starts at the list's left edge. The visible menu then fills the
            // rightmost mOffset px.
            return mOffset > 0 && x >= getWidth() - mOffset;
        }

        void setOffset(int offset) {
            int width = menuWidth();
            // Clamped so the row never slides past its menu or to the right. With a 240 px menu,
            // 300 becomes 240 and -20 becomes 0.
            mOffset = Math.max(0, Math.min(width, offset));
            if (mContent != null) {
                mContent.setTranslationX(-mOffset);
            }
            // The menu sits width minus offset px to the right of its resting place. At offset 0
            // it is fully past the right edge, and at offset width it is in place.
            mMenuView.setTranslationX(width - mOffset);
        }

        void smoothTo(int offset) {
            // Cancelling first keeps two animators from fighting over the offset.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(mOffset, offset);
            // Runs for 200 ms from the current offset to the target. Each frame goes through
            // setOffset, so the clamping still applies.
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }
    }

    /** Wraps the caller's adapter; data-set observers go straight to it. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            View content;
            // Only RowLayout views are reused as rows; any other convertView, or null, gets a new
            // row.
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                // The row's previous content is passed back as convertView, so the wrapped adapter
                // can recycle it as usual.
                content = mAdapter.getView(position, row.mContent, parent);
            } else {
                row = new RowLayout(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                content = mAdapter.getView(position, null, parent);
            }
            SwipeMenu menu = null;
            // A fresh menu is made on each call, so the creator runs on every getView. A null
            // creator means no buttons, and the row cannot swipe.
            if (mMenuCreator != null) {
                menu = new SwipeMenu(getContext());
                menu.setViewType(mAdapter.getItemViewType(position));
                mMenuCreator.create(menu);
            }
            // The reused row is about to show another position and start closed, so it stops
            // counting as the open row.
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.bind(content, position, menu);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        /**
         * Observers register on the wrapped adapter directly, so its notifyDataSetChanged reaches
         * the list without passing through this wrapper.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * View types pass through unchanged, so ListView recycles rows per type and the content
         * handed back in getView matches the requested type.
         */
        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
