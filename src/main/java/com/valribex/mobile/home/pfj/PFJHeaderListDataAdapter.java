/*
 * Fills grid cells with each friend's round avatar and nickname from the list it is given, with no
 * click handling; PFJDetilHeaderActivity uses it for its participant grid. Each holder looks up
 * its two views once, and onBindViewHolder only sets them for the given position.
 */
package com.valribex.mobile.home.pfj;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.home.http.PFJDetilFriendVO;
import com.valribex.mobile.views.CircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class PFJHeaderListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;

    List<PFJDetilFriendVO> items;

    public PFJHeaderListDataAdapter(Context context, List<PFJDetilFriendVO> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A failed image load falls back to default_image_yuan; CircleTransform crops the image
        // round.
        Glide.with(context).load(items.get(position).Head_portrait).error(R.mipmap.default_image_yuan).transform(new CircleTransform(context)).into(((MyViewHolder) holder).avatarView);
        ((MyViewHolder) holder).nicknameView.setText(items.get(position).User_nickname);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // from is static, so the call does not depend on the inflater field; the inflated layout
        // must contain profile_image and User_nickname for the holder's lookups.
        View view = inflater.from(context).inflate(R.layout.pfj_header_list_item_txt, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nicknameView;

        public MyViewHolder(final View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.profile_image);
            nicknameView = (TextView) itemView.findViewById(R.id.User_nickname);
        }
    }
}
