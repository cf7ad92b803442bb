/*
 * Lists payment methods as cards where only one is marked chosen. The isCheck flag on each
 * PayWayBean sets the card's background, the check icon and the description colour. setSelected
 * clears every flag, marks the chosen bean and refreshes the list. That flag is the only selection
 * state.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.PayWayBean;
import com.bravafen.library.adapter.BaseAbsAdapter;

public class PayWayAdapter extends BaseAbsAdapter<PayWayBean> {

    public PayWayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and caches the views only when the list offers no recycled row.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.pay_way_list_item, null);

            holder.pay_way_layout = (RelativeLayout) convertView.findViewById(R.id.pay_way_layout);
            holder.type_iv = (ImageView) convertView.findViewById(R.id.type_iv);
            holder.tpye_name_tv = (TextView) convertView.findViewById(R.id.tpye_name_tv);
            holder.tpye_desc_tv = (TextView) convertView.findViewById(R.id.tpye_desc_tv);
            holder.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayWayBean payWayBean = getItem(position);

        // Both branches set all three look attributes, so a recycled row never keeps the previous
        // method's highlight.
        if (payWayBean.isCheck) {
            holder.pay_way_layout.setBackgroundResource(R.drawable.bg_pay_way_select);
            holder.select_iv.setVisibility(View.VISIBLE);
            holder.tpye_desc_tv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.pay_way_layout.setBackgroundResource(R.drawable.bg_pay_way_normal);
            holder.select_iv.setVisibility(View.GONE);
            holder.tpye_desc_tv.setTextColor(mContext.getResources().getColor(R.color.subtitle_color));
        }

        // typeImage is used as a drawable resource id.
        holder.type_iv.setImageResource(payWayBean.typeImage);
        holder.tpye_name_tv.setText(payWayBean.typeName);
        holder.tpye_desc_tv.setText(payWayBean.typeDesc);

        return convertView;
    }

    /**
     * Keeps at most one row checked by clearing every flag before setting the new one.
     */
    public void setSelected(PayWayBean payWayBean) {
        for (PayWayBean bean : mDataSource) {
            if (bean.isCheck) {
                bean.isCheck = false;
            }
        }

        // The row is found with indexOf, so a bean equal to one in mDataSource marks that stored
        // instance.
        mDataSource.get(mDataSource.indexOf(payWayBean)).isCheck = true;

        // A full refresh is needed because both the old and the new row change how they look.
        notifyDataSetChanged();
    }

    /**
     * Cached views for one payment card, kept in the row's tag.
     */
    private class ViewHolder {
        public RelativeLayout pay_way_layout;
        public ImageView type_iv;
        public TextView tpye_name_tv;
        public TextView tpye_desc_tv;
        public ImageView select_iv;
    }
}
