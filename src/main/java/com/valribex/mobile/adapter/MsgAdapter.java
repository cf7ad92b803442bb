/*
 * Binds MessageBean items to inbox rows, reusing recycled rows through a ViewHolder kept in the
 * view's tag and formatting the creation time with TimeUtils.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.MessageBean;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;

/**
 * Inbox rows: title, time and the read state (msg_state 0 unread, 1 read).
 */
public class MsgAdapter extends BaseAbsAdapter<MessageBean> {

    public MsgAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its three text views looked up only when no recycled view is
        // offered; later binds read them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ev_msg_list_item, null);
            holder.title_tv = (TextView) convertView.findViewById(R.id.ev_msg_title_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.ev_msg_time_tv);
            holder.state_tv = (TextView) convertView.findViewById(R.id.ev_msg_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBean bean = getItem(position);
        holder.title_tv.setText(bean.msg_title);
        holder.time_tv.setText(TimeUtils.getJiafenqiMessaTimeRules(bean.msg_ctime));
        // Only msg_state 0 reads 未读; 1 or any other value shows 已读.
        holder.state_tv.setText(bean.msg_state == 0 ? "未读" : "已读");
        return convertView;
    }

    /**
     * Caches the row's views so getView skips findViewById when a row is reused.
     */
    private class ViewHolder {
        public TextView title_tv;
        public TextView time_tv;
        public TextView state_tv;
    }
}
