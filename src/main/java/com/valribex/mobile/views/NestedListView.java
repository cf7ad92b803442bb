/*
 * ListView that, when its height is not fixed by the parent, sizes itself to the combined height
 * of its items so it can sit fully expanded inside another scrolling container. Each measure pass
 * builds item views through the adapter, measures them, and sums their heights plus dividers.
 */
package com.valribex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 解决listview嵌套listview问题
 *
 * @使用示例
 *      <strong>此处quoteInfoView是listview；不是RecyclerView</strong>
 *      <com.valribex.mobile.views.NestedListView
 *          android:id="@+id/quoteInfoView"
 *          android:layout_width="match_parent"
 *          android:layout_height="wrap_content"
 *          android:layout_marginLeft="32dp"
 *          android:layout_marginTop="8dp"
 *          android:layout_marginRight="16dp" />
 *
 **/
public class NestedListView extends ListView {
    /**
     * Maximum items measured. Items above this threshold are ignored.
     */
    private static final int MAX_MEASURED_ITEMS = 99;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so the measured width, and the height for the EXACTLY case, are already
        // set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specsHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int specsHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childHeight;
        if (specsHeightMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            childHeight = getMeasuredHeight();
        } else {
            // Calculate the height required to fit the items in the list.
            int heightSize = 0;
            final ListAdapter adapter = getAdapter();
            final boolean empty = ((adapter == null) || adapter.isEmpty());
            // One divider is counted per measured item, not per gap between items. Example: three
            // items of 40 px with a 2 px divider give 120 + 6 = 126.
            if (!empty) {
                // Remember that items are not recycled during measurement and
                // adjust accordingly.
                for (int i = 0; (i < adapter.getCount())
                        && (i < MAX_MEASURED_ITEMS); i++) {
                    // Passing null for the recycled view makes the adapter build a fresh view for
                    // every item on every measure pass, so long lists cost more.
                    final View childView = adapter.getView(i, null, this);
                    if (childView instanceof ViewGroup) {
                        final ViewGroup childViewGroup = (ViewGroup) childView;
                        childViewGroup.setLayoutParams(new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                    }
                    // Items are measured with this list's own specs; under UNSPECIFIED each item
                    // takes its natural height.
                    childView.measure(widthMeasureSpec, heightMeasureSpec);
                    final int childHeightWithMargins = childView
                            .getMeasuredHeight();
                    heightSize += childHeightWithMargins;
                }

                // Add in the height our dividers take
                heightSize += getDividerHeight()
                        * Math.min(adapter.getCount(), MAX_MEASURED_ITEMS);
            }

            // Under AT_MOST the sum is capped at the parent's limit, so 126 becomes 100 under a
            // 100 px limit; an empty or missing adapter gives height 0.
            if (specsHeightMode == MeasureSpec.AT_MOST) {
                childHeight = heightSize;
                if (childHeight > specsHeightSize) {
                    childHeight = specsHeightSize;
                }
            } else {
                childHeight = heightSize;
            }
        }

        setMeasuredDimension(getMeasuredWidth(), childHeight);

    }
}
