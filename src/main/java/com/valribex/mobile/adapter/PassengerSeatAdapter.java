/*
 * Lists passengers for seat picking. Each row shows the name, the seat chosen so far or an "online
 * seat" prompt, and a credential line. Tapping the seat-state text goes to a listener that the
 * owner supplies. The row position is kept in that view's tag, so one shared listener can tell
 * which passenger was tapped. Seat data comes from each bean's seat_item.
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
 * 选择座位订单Adapter
 */
public class PassengerSeatAdapter extends BaseAbsAdapter<PassengerBean> {
    /**
     * Shared click handler for every row's seat-state view. It may be null, and then taps do
     * nothing.
     */
    private View.OnClickListener mListener;

    public PassengerSeatAdapter(Context context) {
        // Builds the adapter with no seat-click handler.
        this(context, null);
    }

    /**
     * The listener is kept and attached to each row's seat-state view in getView.
     */
    public PassengerSeatAdapter(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PassengerBean passengerBean = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.passenger_seat_list_item, null);

            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.seat_state_tv = (TextView) convertView.findViewById(R.id.seat_state_tv);
            holder.seat_no_tv = (TextView) convertView.findViewById(R.id.seat_no_tv);
            holder.seat_price_tv = (TextView) convertView.findViewById(R.id.seat_price_tv);
            holder.identity_card_tv = (TextView) convertView.findViewById(R.id.identity_card_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so a recycled row reports its current position, not the one it had
        // before.
        holder.seat_state_tv.setTag(position);

        // Only attached when provided. The same instance serves all rows and reads the position
        // from the view's tag.
        if (mListener != null) {
            holder.seat_state_tv.setOnClickListener(mListener);
        }

        // Name shown after a fixed passenger prefix.
        holder.name_tv.setText("乘机人" + passengerBean.truename);

        // A seat counts as chosen only when seat_item exists and seat_no is positive. A seat_item
        // with seat_no 0 shows as not chosen.
        if (passengerBean.seat_item != null && passengerBean.seat_item.seat_no > 0) {
            holder.seat_state_tv.setText("已选座");
            int row = passengerBean.seat_item.seat_row;
            int col = passengerBean.seat_item.seat_col;
            int no = passengerBean.seat_item.seat_no;
            // Row, column and number are joined with no separator, then the price. For example row
            // 12, col 3, no 5 and price 80 give "1235     ￥80".
            holder.seat_price_tv.setText(new StringBuilder(String.valueOf(row)).append(String.valueOf(col)).append(String.valueOf(no)).append("     ￥").append(passengerBean.seat_item.seat_price).toString());
        } else {
            // Texts are cleared here because a recycled row may still show another passenger's
            // seat.
            holder.seat_state_tv.setText("在线选座");
            holder.seat_no_tv.setText("");
            holder.seat_price_tv.setText("");
        }

        // Codes 1 through 8 pick the credential label. Other codes leave the text view as it was.
        switch (passengerBean.credentials_type) {
            case 1:
                holder.identity_card_tv.setText("身份证：" + passengerBean.credentials_no);
                break;

            case 2:
                holder.identity_card_tv.setText("护照：" + passengerBean.credentials_no);
                break;

            case 3:
                holder.identity_card_tv.setText("台胞证：" + passengerBean.credentials_no);
                break;

            case 4:
                holder.identity_card_tv.setText("回乡证：" + passengerBean.credentials_no);
                break;

            case 5:
                holder.identity_card_tv.setText("港澳通行证：" + passengerBean.credentials_no);
                break;

            case 6:
                holder.identity_card_tv.setText("台湾通行证：" + passengerBean.credentials_no);
                break;

            case 7:
                holder.identity_card_tv.setText("户口簿：" + passengerBean.credentials_no);
                break;

            case 8:
                holder.identity_card_tv.setText("出生证明：" + passengerBean.credentials_no);
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Holder cached in the row's tag. seat_state_tv is the view that carries the position tag.
     */
    private class ViewHolder {
        public TextView name_tv;
        public TextView seat_state_tv;
        public TextView seat_no_tv;
        public TextView seat_price_tv;
        public TextView identity_card_tv;
    }
}
