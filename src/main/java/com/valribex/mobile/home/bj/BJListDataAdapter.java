/*
 * Binds a list of charter offers to banner cards. Each row loads its Banner_newurl image, and when
 * that differs from Banner_url it fills a text overlay with route, date, aircraft and price.
 * Tapping a row opens BJDetailActivity with the offer's Charter_id as the "charter_id" extra,
 * which tells the detail screen what to load. The list reference is stored as given, not copied.
 */
package com.valribex.mobile.home.bj;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.http.BJListVO;
import com.valribex.mobile.utils.ImageLoader;

import java.util.List;

/**
 * Recycler 适配器
 */
public class BJListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Package-visible and may be null; in that case getItemCount reports zero rows.
     */
    List<BJListVO> items;
    private LayoutInflater inflater;

    public BJListDataAdapter(Context context, List<BJListVO> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageLoader.loadImage(context, items.get(position).Banner_newurl, R.mipmap.defaultimage, ((MyViewHolder) holder).bannerImage);
        BJListVO item= items.get(position);
        // Rows whose item is null, or whose two banner URLs are equal, hide the overlay. This else
        // branch matters because a recycled holder may still show an earlier row's overlay.
        if (item != null && !item.Banner_url.equals(item.Banner_newurl)) {
            ((MyViewHolder) holder).tv_bj_flying_off.setText(item.Fromcity);
            ((MyViewHolder) holder).tv_bj_flying_in.setText(item.Endcity);
            ((MyViewHolder) holder).tv_bj_date.setText(item.Flydate);
            ((MyViewHolder) holder).tv_bj_aircraft_type.setText(item.Module+"  "+item.Seatnum+"座");
            ((MyViewHolder) holder).tv_bj_price.setText(item.Priceinfo);
            ((MyViewHolder) holder).bj_text_info.setVisibility(View.VISIBLE);
        } else {
            ((MyViewHolder) holder).bj_text_info.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater.from(context);
        View view = inflater.from(context).inflate(R.layout.bj_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Child views are looked up once per inflated view, so binding only sets text, images and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage;
        // 有图片信息
        LinearLayout bj_text_info;
        // 出发城市
        TextView tv_bj_flying_off;
        // 到达城市
        TextView tv_bj_flying_in;
        // 日期
        TextView tv_bj_date;
        // 机型座号
        TextView tv_bj_aircraft_type;
        // 特惠价
        TextView tv_bj_price;

        public MyViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // getAdapterPosition is read at tap time, so the row's current position is
                    // used, not the one it had when the holder was created.
                    intent.putExtra("charter_id", items.get(MyViewHolder.this.getAdapterPosition()).Charter_id);
                    intent.setClass(context, BJDetailActivity.class);
                    context.startActivity(intent);
                }
            });
            bj_text_info = (LinearLayout)itemView.findViewById(R.id.ll_bj_text_info);
            tv_bj_flying_off = (TextView)itemView.findViewById(R.id.tv_bj_flying_off);
            tv_bj_flying_in = (TextView)itemView.findViewById(R.id.tv_bj_flying_in);
            tv_bj_date = (TextView)itemView.findViewById(R.id.tv_bj_date);
            tv_bj_aircraft_type = (TextView)itemView.findViewById(R.id.tv_bj_aircraft_type);
            tv_bj_price = (TextView)itemView.findViewById(R.id.tv_bj_price);
            bannerImage = (ImageView) itemView.findViewById(R.id.profile_image);


        }
    }

}
