/*
 * Adapter that renders each message as a striped row with title, summary, time and an unread
 * marker. It holds the list object passed to its constructor, so the owning activity changes that
 * list and calls notifyDataSetChanged to refresh it. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.valribex.mobile.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.message.http.MessageListVO;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows whose position % 2 equals this value get the gray background. With 1, positions 1, 3
     * and 5 are gray and 0, 2 and 4 are white.
     */
    private int stripeParity;
    private int sortOrder;
    private int unusedCounter;
    private int messageType;

    private int limit = 10;

    List<MessageListVO> messages;
    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageListAdapter(Context context, int stripeParity, int messageType, List<MessageListVO> messages) {
        // Cache the LayoutInflater to avoid asking for a new one each time.
        this.context = context;
        this.stripeParity = stripeParity;
        this.messageType = messageType;
        inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    public void increaseLimit() {
        limit += 5;
    }

    public int getCount() {
        return messages.size();
    }

    public MessageListVO getMessage(int position) {
        return (MessageListVO) messages.get(position);
    }

    /**
     * Ids are simply positions, so a row's id changes when rows before it are inserted or removed.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.head_portrait);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.timeView= (TextView) convertView.findViewById(R.id.time);
            holder.unreadView = (TextView) convertView.findViewById(R.id.Isread);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background because a recycled row may still carry the other
        // stripe.
        if (position % 2 == stripeParity) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.pfj_serch_gray));
        } else {
            convertView.setBackgroundResource(R.drawable.color_white);
        }

        holder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.message_center_order));
        holder.titleView.setText(getMessage(position).Msgtitle);
        holder.nameView.setText(getMessage(position).Msgsketchl);
        holder.timeView.setText(getMessage(position).Creat_time);
        // The marker shows only when Isread is "0"; any other value, including null, hides it.
        // INVISIBLE keeps its space, so the row layout does not shift.
        if("0".equals(getMessage(position).Isread)){
            holder.unreadView.setVisibility(View.VISIBLE);
        }else{
            holder.unreadView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView titleView;
        TextView nameView;
        TextView timeView;
        TextView unreadView;

    }
}
