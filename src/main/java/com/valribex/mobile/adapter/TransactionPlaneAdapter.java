/*
 * Binds PlaneBean listings to rows. The first photo in imgs is loaded through the shared
 * ImageLoader, and three text rows carry maker and model, location, and seat count with the
 * delivery date formatted by TimeUtils.YMD.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.PlaneBean;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.Tools;
import com.bravafen.library.adapter.BaseAbsAdapter;
import com.bravafen.library.utils.CollectionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Planes for sale: first photo, maker and model, location, seats and delivery date.
 */
public class TransactionPlaneAdapter extends BaseAbsAdapter<PlaneBean> {

    public TransactionPlaneAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ev_transaction_plane_list_item, null);
            holder.img_iv = (ImageView) convertView.findViewById(R.id.ev_plane_img_iv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.ev_plane_type_tv);
            holder.location_tv = (TextView) convertView.findViewById(R.id.ev_plane_location_tv);
            holder.info_tv = (TextView) convertView.findViewById(R.id.ev_plane_info_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlaneBean bean = getItem(position);
        // When imgs is empty, null is passed as the URL, so get(0) is reached only when the list
        // has at least one element.
        ImageLoader.getInstance().displayImage(CollectionUtil.isEmpty(bean.imgs) ? null : bean.imgs.get(0),
                holder.img_iv, Tools.getListOptions());
        // Maker and model are joined with one space; for example, manufacturer "X" and type "200"
        // give "X 200".
        holder.type_tv.setText(bean.manufacturer + " " + bean.type);
        holder.location_tv.setText("所在地：" + bean.location);
        // Seats and date share one line separated by two spaces; passenger_vol 8 gives "座位数：8
        // 交付时间：" followed by the YMD text of delivery_time.
        holder.info_tv.setText("座位数：" + bean.passenger_vol + "  交付时间：" + TimeUtils.YMD(bean.delivery_time));
        return convertView;
    }

    private class ViewHolder {
        public ImageView img_iv;
        public TextView type_tv;
        public TextView location_tv;
        public TextView info_tv;
    }
}
