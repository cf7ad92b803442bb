package com.valribex.mobile.views;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    static final int INVALID_TYPE = -1;
    private final RecycleBin recycler;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycler) {
        this.recycler = recycler;
        // The adapter's type count is read during construction, so a subclass override must not
        // depend on its own fields, which are not yet set.
        this.recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Scrap is updated before the base notification, so pages rebuilt from it can reuse old
        // views.
        recycler.onDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int type = getItemViewType(position);
        final View view;
        // INVALID_TYPE items never get a recycled view and are never put into scrap.
        if (type == INVALID_TYPE) {
            view = getView(position, null, container);
        } else {
            View convertView = recycler.getScrapView(position, type);
            view = getView(position, convertView, container);
        }

        container.addView(view);

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);

        // The type is taken from the position at removal time. If the data changed, a view may be
        // filed under the wrong type.
        final int type = getItemViewType(position);
        if (type != INVALID_TYPE) {
            recycler.addScrapView(view, position, type);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, as returned by instantiateItem.
        return view == object;
    }

    /**
     * @return The number of types of Views that will be returned by this
     * adapter.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get the type of View that will be created by {@link #getView} for the specified item.
     *
     * @param position The position of the item within the adapter's data set whose view type we
     *                 want.
     * @return An integer representing the type of View. Two views should share the same type if one
     * can be converted to the other in {@link #getView}. Note: Integers must be in the range [0,
     * {@link #getViewTypeCount} - 1]. {@link #INVALID_TYPE} can also be returned.
     * @see #getViewTypeCount()
     */
    public int getItemViewType(int position) {
        // Must stay within 0 to getViewTypeCount()-1, or INVALID_TYPE.
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position    The position of the item within the adapter's data set of the item whose
     *                    view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible
     *                    to convert this view to display the correct data, this method can create a
     *                    new view.
     * @param container   The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
