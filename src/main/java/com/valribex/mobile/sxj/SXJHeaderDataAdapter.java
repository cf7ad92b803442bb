/*
 * Binds header entries to horizontally scrolled cards, each with an icon, two rounded images and
 * three texts. Tapping a card opens SXJListActivity for that entry's subject. The adapter reads
 * the list it was given by reference, so its owner must call notifyDataSetChanged after changing
 * it. Images are loaded with Glide and show a default image when loading fails.
 */
package com.valribex.mobile.sxj;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.sxj.http.SXJHeaderVO;
import com.valribex.mobile.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class SXJHeaderDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, held by reference rather than copied; the owner's in-place changes appear
     * here after a notify call.
     */
    List<SXJHeaderVO> headers;
    private Context context;
    private LayoutInflater inflater;


    public SXJHeaderDataAdapter(Context context, List<SXJHeaderVO> headers) {
        this.headers = headers;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list is shown as zero items.
        return headers != null ? headers.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(headers.get(position).Iconimage).error(R.mipmap.defaultimage).into(((MyViewHolder) holder).iconImage);
        // The left and right images pass through GlideRoundTransform with an argument of 5, while
        // the icon above is loaded without a transform.
        Glide.with(context).load(headers.get(position).Leftimage).error(R.mipmap.defaultimage).transform(new GlideRoundTransform(context, 5)).into(((MyViewHolder) holder).leftImage);
        Glide.with(context).load(headers.get(position).Rightimage).error(R.mipmap.defaultimage).transform(new GlideRoundTransform(context, 5)).into(((MyViewHolder) holder).rightImage);
        ((MyViewHolder) holder).nameText.setText(headers.get(position).Name);
        ((MyViewHolder) holder).titleText.setText(headers.get(position).Title);
        ((MyViewHolder) holder).subjectText.setText(headers.get(position).Subject_title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.sxi_head_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        ImageView leftImage;
        ImageView rightImage;

        TextView nameText;


        TextView titleText;

        TextView subjectText;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder and finds its entry at click time through
            // getAdapterPosition, so a recycled holder opens the entry it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // SXJListActivity reads these two extras: subject_id selects its list, and
                    // title fills its top text view.
                    intent.putExtra("subject_id", headers.get(getAdapterPosition()).Subject_id);
                    intent.putExtra("title",headers.get(getAdapterPosition()).Title);
                    intent.setClass(context, SXJListActivity.class);
                    context.startActivity(intent);
                }
            });
            iconImage = (ImageView) itemView.findViewById(R.id.img);
            leftImage = (ImageView) itemView.findViewById(R.id.img1);
            rightImage = (ImageView) itemView.findViewById(R.id.img2);
            nameText = (TextView) itemView.findViewById(R.id.txt1);
            titleText = (TextView) itemView.findViewById(R.id.txt2);
            subjectText = (TextView) itemView.findViewById(R.id.txt3);
        }
    }
}
