/*
 * Shows the passengers of a group order with their seat and price. When a passenger has a
 * seat_item, the row shows the seat code and seat price. Otherwise it shows the seat_money amount.
 * The credential line always uses the first credential label, whatever credentials_type holds.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.PassengerBean;
import com.bravafen.library.adapter.BaseAbsAdapter;

public class PassengerSpellOrderAdapter extends BaseAbsAdapter<PassengerBean> {

    public PassengerSpellOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the views only when no recycled row is offered.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.passenger_spell_order_list_item, null);

            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.identity_card_tv = (TextView) convertView.findViewById(R.id.identity_card_tv);
            holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PassengerBean passengerBean = getItem(position);

        // Name shown after a fixed passenger prefix.
        holder.name_tv.setText("乘机人" + passengerBean.truename);
        holder.identity_card_tv.setText("身份证：" + passengerBean.credentials_no);

        if (passengerBean.seat_item != null) {
            int row = passengerBean.seat_item.seat_row;
            int col = passengerBean.seat_item.seat_col;
            int no = passengerBean.seat_item.seat_no;
            // Row, column and number are joined directly. For example row 3, col 1, no 2 and price
            // 50 give "312     ￥50" after the seat label.
            holder.phone_tv.setText("座位号：" + String.valueOf(row) + String.valueOf(col) + String.valueOf(no) + "     ￥" + passengerBean.seat_item.seat_price);
        } else {
            // With no seat_item, seat_money is shown as the price instead.
            holder.phone_tv.setText("价格：￥" + passengerBean.seat_money);
        }

        return convertView;
    }

    /**
     * phone_tv holds the seat or price line, not a phone number.
     */
    private class ViewHolder {
        public TextView name_tv;
        public TextView identity_card_tv;
        public TextView phone_tv;
    }
}
