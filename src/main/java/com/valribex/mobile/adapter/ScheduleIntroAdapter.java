/*
 * Shows a day-by-day itinerary. Each DetailBean becomes a row titled by its 1-based day number,
 * with its intro text and a strip of images loaded by Universal Image Loader. Image rows are
 * rebuilt on every bind, so a recycled row drops its old images first. One DisplayImageOptions set
 * is built once and shared by all loads.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.DetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravafen.library.adapter.BaseAbsAdapter;
import com.bravafen.library.utils.CollectionUtil;

public class ScheduleIntroAdapter extends BaseAbsAdapter<DetailBean> {
    /**
     * Shared by every image load. It shows the default banner while loading, on failure and for an
     * empty URI.
     */
    private DisplayImageOptions mDisplayImageOptions;

    public ScheduleIntroAdapter(Context context) {
        super(context);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_banner_default)
                .showImageOnLoading(R.drawable.ic_banner_default)
                .showImageOnFail(R.drawable.ic_banner_default)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and caches the views only when no recycled row is offered.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_schedule_intro, null);

            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.desc_tv = (TextView) convertView.findViewById(R.id.desc_tv);
            holder.img_layout = (LinearLayout) convertView.findViewById(R.id.img_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DetailBean bean = getItem(position);
        // The day number is the position plus one, so position 0 shows "Day1…".
        holder.title_tv.setText("Day" + (position + 1) + "日程简介");
        holder.desc_tv.setText(bean.intro);

        // When the bean has images, the strip is shown and filled. Otherwise it is hidden.
        if (!CollectionUtil.isEmpty(bean.imgs)) {
            holder.img_layout.setVisibility(View.VISIBLE);
            // Removes the images from the row's previous use before adding this row's images.
            holder.img_layout.removeAllViews();
            for (int i = 0; i < bean.imgs.size(); i++) {
                // Each image gets a new inflated view, so rows with many images inflate one view
                // per image on every bind.
                View layout_image = mInflater.inflate(R.layout.include_image, null);
                ImageView img_iv = (ImageView) layout_image.findViewById(R.id.img_iv);
                ImageLoader.getInstance().displayImage(bean.imgs.get(i), img_iv, mDisplayImageOptions);
                holder.img_layout.addView(layout_image);
            }
        } else {
            // Hiding is enough here, and the old child views stay in the hidden layout until the
            // next fill.
            holder.img_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holder kept in the row's tag. The title field is never assigned in getView.
     */
    private class ViewHolder {
        public TextView title;
        public TextView title_tv;
        public TextView desc_tv;
        public LinearLayout img_layout;
    }
}
