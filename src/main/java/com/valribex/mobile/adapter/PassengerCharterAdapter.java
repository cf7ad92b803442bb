/*
 * Binds an order's PassengerBean rows and toggles a delete control on each row. The host passes
 * one click listener and flips setEditableState, which redraws every row. Each click finds its
 * passenger through the button's tag.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.PassengerBean;
import com.bravafen.library.adapter.BaseAbsAdapter;

/**
 * Passengers of an order: name, credential and chosen seat. While editable, each row shows a
 * delete button whose tag is the row's PassengerBean, handled by the listener given.
 */
public class PassengerCharterAdapter extends BaseAbsAdapter<PassengerBean> {

    /**
     * Read on each bind and changed only through setEditableState, so the rows redraw when it
     * changes.
     */
    private boolean editable;
    private View.OnClickListener deleteClick;

    public PassengerCharterAdapter(Context context, boolean editable, View.OnClickListener deleteClick) {
        super(context);
        this.editable = editable;
        this.deleteClick = deleteClick;
    }

    public void setEditableState(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ev_passenger_charter_list_item, null);
            holder.name_tv = (TextView) convertView.findViewById(R.id.ev_passenger_name_tv);
            holder.cert_tv = (TextView) convertView.findViewById(R.id.ev_passenger_cert_tv);
            holder.seat_tv = (TextView) convertView.findViewById(R.id.ev_passenger_seat_tv);
            holder.delete_tv = (TextView) convertView.findViewById(R.id.ev_passenger_delete_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PassengerBean bean = getItem(position);
        holder.name_tv.setText(bean.truename);
        holder.cert_tv.setText(bean.credentials_no);
        // The seat line shows only when a seat is picked, that is, when seat_item is present and
        // seat_no is above 0. For example, seat_row 12 with letter "C" gives "座位：12C", and a null
        // letter gives "座位：12".
        if (bean.seat_item != null && bean.seat_item.seat_no > 0) {
            holder.seat_tv.setVisibility(View.VISIBLE);
            holder.seat_tv.setText("座位：" + bean.seat_item.seat_row + (bean.seat_item.letter == null ? "" : bean.seat_item.letter));
        } else {
            holder.seat_tv.setVisibility(View.GONE);
        }
        // Delete is hidden when the list is not editable or when no listener was given, so a null
        // listener never leaves a visible button that does nothing.
        holder.delete_tv.setVisibility(editable && deleteClick != null ? View.VISIBLE : View.GONE);
        // The tag and listener are reset on every bind because a recycled row would otherwise
        // point at an earlier passenger.
        holder.delete_tv.setTag(bean);
        holder.delete_tv.setOnClickListener(deleteClick);
        return convertView;
    }

    private class ViewHolder {
        public TextView name_tv;
        public TextView cert_tv;
        public TextView seat_tv;
        public TextView delete_tv;
    }
}
