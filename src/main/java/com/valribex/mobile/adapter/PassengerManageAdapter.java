/*
 * Binds passengers into a read-only list row that shows the name and a credential line. The
 * credential line is a label picked from credentials_type followed by credentials_no. Rows keep no
 * state, and getView is the only behaviour. Data comes through BaseAbsAdapter's data source.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.PassengerBean;
import com.bravafen.library.adapter.BaseAbsAdapter;

public class PassengerManageAdapter extends BaseAbsAdapter<PassengerBean> {

    public PassengerManageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered, and its holder is stored on
        // the view as a tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.passenger_manage_list_item, null);

            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.identity_card_tv = (TextView) convertView.findViewById(R.id.identity_card_tv);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above.
            holder = (ViewHolder) convertView.getTag();
        }

        PassengerBean passengerBean = getItem(position);

        holder.name_tv.setText(passengerBean.truename);
        // Codes 1 through 8 choose the label. For example code 2 with number E123 shows that
        // code's label, then "：E123". Other codes leave the previous text in place.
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
     * Caches the two text views found once per inflated row.
     */
    private class ViewHolder {
        public TextView name_tv;
        public TextView identity_card_tv;
    }
}
