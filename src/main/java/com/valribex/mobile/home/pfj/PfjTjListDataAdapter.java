/*
 * Shows ad images from a list in a RecyclerView and opens WebViewHTMLActivity for the tapped ad.
 * Binding passes each AdImage to ImageLoader with defaultimage as the fallback resource, and the
 * click handler, set once per holder, reads the ad at the holder's position at tap time.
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
import com.valribex.mobile.home.http.PFJDetilADVO;
import com.valribex.mobile.utils.ImageLoader;

import java.util.List;

public class PfjTjListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<PFJDetilADVO> ads;

    public PfjTjListDataAdapter(Context context, List<PFJDetilADVO> ads) {
        this.context = context;
        this.ads = ads;
    }


    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageLoader.load(context, ads.get(position).AdImage, R.mipmap.defaultimage, ((MyViewHolder) holder).imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // from is static on LayoutInflater, so the inflater field's value plays no part in this
        // call.
        View view = inflater.from(context).inflate(R.layout.pfj_tj_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad id travels as "data", and the same fixed text goes into both the
                    // content and title extras.
                    Intent intent = new Intent(context, WebViewHTMLActivity.class);
                    // getAdapterPosition is read when the cell is tapped rather than captured at
                    // bind, so a recycled cell opens the ad it is showing now.
                    intent.putExtra("data", ads.get(getAdapterPosition()).AdId);
                    intent.putExtra("content", "我要拼机");
                    intent.putExtra("title", "我要拼机");
                    context.startActivity(intent);
                }
            });
            imageView = (ImageView) itemView.findViewById(R.id.profile_image);
        }
    }
}
