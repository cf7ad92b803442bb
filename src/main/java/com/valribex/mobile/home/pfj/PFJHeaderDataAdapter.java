/*
 * Binds a list of friends to round avatar cells, and makes every cell open PFJDetilHeaderActivity
 * with the whole list rather than the tapped entry. The adapter only reads the list it is given,
 * and the click handler set in each holder's constructor passes that same list on as the "data"
 * extra, which that activity copies and shows with nicknames.
 */
package com.valribex.mobile.home.pfj;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valribex.mobile.R;
import com.valribex.mobile.home.http.PFJDetilFriendVO;
import com.valribex.mobile.views.CircleTransform;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;

public class PFJHeaderDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;

    List<PFJDetilFriendVO> items;

    public PFJHeaderDataAdapter(Context context, List<PFJDetilFriendVO> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Head_portrait is loaded through Glide and cropped round by CircleTransform;
        // default_image_yuan is shown if loading fails.
        Glide.with(context).load(items.get(position).Head_portrait).error(R.mipmap.default_image_yuan).transform(new CircleTransform(context)).into(((MyViewHolder) holder).avatarView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // from is a static method of LayoutInflater, so this call goes through the class and does
        // not read the inflater field.
        View view = inflater.from(context).inflate(R.layout.pfj_header_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;

        public MyViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The list object itself is the extra, so it must be Serializable for this
                    // cast to succeed.
                    intent.putExtra("data", (Serializable) items);
                    intent.setClass(context, PFJDetilHeaderActivity.class);
                    context.startActivity(intent);
                }
            });
            avatarView = (ImageView) itemView.findViewById(R.id.profile_image);
        }
    }
}
