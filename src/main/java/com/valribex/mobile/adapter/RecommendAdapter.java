/*
 * Binds MedicalBean items to recommendation rows. The picture loads through the shared ImageLoader
 * with the list options, and the text rows come from the bean, with the route built from its two
 * city objects.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.util.Tools;
import com.bravafen.library.adapter.BaseAbsAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Recommended tourism or medical lines: picture, name, route, price and intro.
 */
public class RecommendAdapter extends BaseAbsAdapter<MedicalBean> {

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ev_recommend_list_item, null);
            holder.img_iv = (ImageView) convertView.findViewById(R.id.ev_recommend_img_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.ev_recommend_name_tv);
            holder.line_tv = (TextView) convertView.findViewById(R.id.ev_recommend_line_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.ev_recommend_price_tv);
            holder.intro_tv = (TextView) convertView.findViewById(R.id.ev_recommend_intro_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MedicalBean bean = getItem(position);
        // Called on every bind, so a recycled row is asked for the current item's picture.
        ImageLoader.getInstance().displayImage(bean.img, holder.img_iv, Tools.getListOptions());
        holder.name_tv.setText(bean.name);
        // The route needs both cities. If either is null the text is cleared, because a recycled
        // row would otherwise keep the previous item's route. For example, from 北京 to 三亚 gives "北京
        // - 三亚".
        if (bean.from_city != null && bean.to_city != null) {
            holder.line_tv.setText(bean.from_city.city_name + " - " + bean.to_city.city_name);
        } else {
            holder.line_tv.setText("");
        }
        // The price is shown as the raw value after the yuan sign, so 1999 becomes "￥1999"; no
        // formatting or rounding is applied here.
        holder.price_tv.setText("￥" + bean.price);
        holder.intro_tv.setText(bean.intro);
        return convertView;
    }

    private class ViewHolder {
        public ImageView img_iv;
        public TextView name_tv;
        public TextView line_tv;
        public TextView price_tv;
        public TextView intro_tv;
    }
}
