/*
 * Shows each passenger's name and credentials_no under the first credential-type label, whatever
 * credentials_type holds. It has no state beyond BaseAbsAdapter's data source.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.PassengerBean;
import com.bravafen.library.adapter.BaseAbsAdapter;

public class PassengerOrderAdapter extends BaseAbsAdapter<PassengerBean> {

    public PassengerOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the views only when the list offers no recycled row.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.passenger_order_list_item, null);

            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.identity_card_tv = (TextView) convertView.findViewById(R.id.identity_card_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PassengerBean passengerBean = getItem(position);

        holder.name_tv.setText(passengerBean.truename);
        // The prefix is fixed, so every credential number gets the same label.
        holder.identity_card_tv.setText("身份证：" + passengerBean.credentials_no);

        return convertView;
    }

    /**
     * Holder stored in the row's tag to avoid repeated view lookups.
     */
    private class ViewHolder {
        public TextView name_tv;
        public TextView identity_card_tv;
    }
}
