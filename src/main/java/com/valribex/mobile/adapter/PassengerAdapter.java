/*
 * Shows a list of passengers that the user can tick for selection, and keeps the ticked ones in a
 * set of its own. A tap on a row flips that passenger in the set and redraws only that row's radio
 * icon. setSelected(List, List) loads the rows and pre-ticks the ones whose passenger_id appears
 * in a second list. Other methods add, replace or remove rows in mDataSource, and getSelects hands
 * the set to callers. A separate single-choice flag, isCheck, is set by
 * setSelected(PassengerBean), but getView never reads it.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.PassengerBean;
import com.bravafen.library.adapter.BaseAbsAdapter;
import com.bravafen.library.utils.CollectionUtil;

import java.util.HashSet;
import java.util.List;

public class PassengerAdapter extends BaseAbsAdapter<PassengerBean> {
    /**
     * Selected passengers. Membership uses PassengerBean's equals and hashCode, so it only holds
     * instances that compare equal to the rows in mDataSource.
     */
    private HashSet<PassengerBean> mSelects = new HashSet<PassengerBean>();

    public PassengerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture it and update this row's icon.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.passenger_list_item, null);

            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.state_iv = (ImageView) convertView.findViewById(R.id.state_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.identity_card_tv = (TextView) convertView.findViewById(R.id.identity_card_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);

            // Storing the holder on the view lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PassengerBean passengerBean = getItem(position);

        // The icon is set on every bind because a recycled view may still show the previous row's
        // state.
        holder.state_iv.setImageResource(mSelects.contains(passengerBean) ? R.drawable.ic_radio_button_select : R.drawable.ic_radio_button_normal);

        // A new listener is bound each time, so a recycled view toggles the passenger now shown
        // rather than the one it displayed before.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switchSelectState(passengerBean);

                // Only this row's icon is updated, so the whole list is not rebuilt. The icon
                // shows the state after the toggle.
                holder.state_iv.setImageResource(mSelects.contains(passengerBean) ? R.drawable.ic_radio_button_select : R.drawable.ic_radio_button_normal);
            }
        });

        holder.name_tv.setText(passengerBean.truename);
        // Credential codes 1 through 8 each set the type label and a "label：number" line. Any
        // other code leaves both text views unchanged.
        switch (passengerBean.credentials_type) {
            case 1:
                holder.type_tv.setText("身份证");
                holder.identity_card_tv.setText("身份证：" + passengerBean.credentials_no);
                break;

            case 2:
                holder.type_tv.setText("护照");
                holder.identity_card_tv.setText("护照：" + passengerBean.credentials_no);
                break;

            case 3:
                holder.type_tv.setText("台胞证");
                holder.identity_card_tv.setText("台胞证：" + passengerBean.credentials_no);
                break;

            case 4:
                holder.type_tv.setText("回乡证");
                holder.identity_card_tv.setText("回乡证：" + passengerBean.credentials_no);
                break;

            case 5:
                holder.type_tv.setText("港澳通行证");
                holder.identity_card_tv.setText("港澳通行证：" + passengerBean.credentials_no);
                break;

            case 6:
                holder.type_tv.setText("台湾通行证");
                holder.identity_card_tv.setText("台湾通行证：" + passengerBean.credentials_no);
                break;

            case 7:
                holder.type_tv.setText("户口簿");
                holder.identity_card_tv.setText("户口簿：" + passengerBean.credentials_no);
                break;

            case 8:
                holder.type_tv.setText("出生证明");
                holder.identity_card_tv.setText("出生证明：" + passengerBean.credentials_no);
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Finds matches by passenger_id, not by equality, and adds the dataList instance. Later
     * contains() checks against rows from getItem then succeed. Example: dataList ids 1, 2, 3 and
     * selectList id 2 put dataList's bean 2 in the set. If several entries share an id, the set
     * still holds one bean. When selectList is empty by CollectionUtil's check, the set stays
     * cleared.
     */
    public void setSelected(List<PassengerBean> dataList, List<PassengerBean> selectList) {
        mSelects.clear();
        if (!CollectionUtil.isEmpty(selectList)) {
            for (PassengerBean passenger : dataList) {
                for (PassengerBean select : selectList) {
                    if (select.passenger_id == passenger.passenger_id) {
                        mSelects.add(passenger);
                    }
                }
            }
        }
        // The new rows are installed only after mSelects is rebuilt.
        super.setDataSource(dataList);
    }

    /**
     * The appended passenger starts unselected because mSelects is not touched.
     */
    public void addPassenger(PassengerBean passenger) {
        mDataSource.add(passenger);

        notifyDataSetChanged();
    }

    /**
     * Puts editPassenger at the index of the first row with the same passenger_id.
     */
    public void reEditPassenger(PassengerBean editPassenger) {
        int index = -1;
        for (PassengerBean passenger : mDataSource) {
            if (passenger.passenger_id == editPassenger.passenger_id) {
                index = mDataSource.indexOf(passenger);
                break;
            }
        }

        mDataSource.set(index, editPassenger);
    }

    /**
     * Toggles membership: a selected passenger is removed, any other is added.
     */
    private void switchSelectState(PassengerBean passenger) {
        if (mSelects.contains(passenger)) {
            mSelects.remove(passenger);
        } else {
            mSelects.add(passenger);
        }
    }

    /**
     * Returns the live set itself, so changes by the caller change what the rows show.
     */
    public HashSet<PassengerBean> getSelects() {
        return mSelects;
    }

    /**
     * Removes the first row whose passenger_id matches and also drops it from the selection.
     */
    public void removePassenger(int passengerId) {
        for (PassengerBean passenger : mDataSource) {
            if (passenger.passenger_id == passengerId) {
                mDataSource.remove(passenger);
                if (mSelects.contains(passenger)) {
                    mSelects.remove(passenger);
                }
                // Leaving the loop right after remove() means the for-each iterator is never
                // advanced after the list changed.
                break;
            }
        }
    }

    /**
     * Single-choice marking: clears isCheck on every row, then sets it on the row equal to
     * passengerBean, found through indexOf.
     */
    public void setSelected(PassengerBean passengerBean) {
        for (PassengerBean bean : mDataSource) {
            if (bean.isCheck) {
                bean.isCheck = false;
            }
        }

        mDataSource.get(mDataSource.indexOf(passengerBean)).isCheck = true;

        notifyDataSetChanged();
    }

    private class ViewHolder {
        public RelativeLayout item_layout;
        public ImageView state_iv;
        public TextView name_tv;
        public TextView identity_card_tv;
        public TextView type_tv;
    }
}
