/*
 * Binds a list of KZBSListVO items to bj_list_item rows. Each row gets its banner image and, when
 * the two banner fields differ, a text overlay with route, date, aircraft and price. Tapping a row
 * opens KZBSDetailActivity for that item's Airbus_id.
 */
package com.valribex.mobile.home.kzbs;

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
import com.valribex.mobile.home.kzbs.http.KZBSListVO;
import com.valribex.mobile.utils.ImageLoader;

import java.util.List;

public class KZBSListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes to it show once the adapter is
     * notified.
     */
    List<KZBSListVO> items ;
    private LayoutInflater inflater;

    public KZBSListDataAdapter(Context context, List<KZBSListVO> results) {
        this.context = context;
        this.items = results;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items!=null?items.size():0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_bj_text_info;
        TextView tv_bj_flying_off;
        TextView tv_bj_flying_in;
        TextView tv_bj_date;
        TextView tv_bj_aircraft_type;
        TextView tv_bj_price;

        ImageView profileImage;
        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The item is looked up by adapter position at click time, and only airbus_id
                    // is passed; the detail screen loads the rest itself.
                    intent.putExtra("airbus_id", items.get(getAdapterPosition()).Airbus_id);
                    intent.setClass(context, KZBSDetailActivity.class);
                    context.startActivity(intent);

                }
            });
            this.ll_bj_text_info = (LinearLayout) itemView.findViewById(R.id.ll_bj_text_info);
            this.tv_bj_flying_off = (TextView) itemView.findViewById(R.id.tv_bj_flying_off);
            this.tv_bj_flying_in = (TextView) itemView.findViewById(R.id.tv_bj_flying_in);
            this.tv_bj_date = (TextView) itemView.findViewById(R.id.tv_bj_date);
            this.tv_bj_aircraft_type = (TextView) itemView.findViewById(R.id.tv_bj_aircraft_type);
            this.tv_bj_price = (TextView) itemView.findViewById(R.id.tv_bj_price);

            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);

        }
    }

    /**
     * The cast to MyViewHolder holds because onCreateViewHolder creates no other holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The image loads for each row, whether or not the overlay shows.
        ImageLoader.loadImage(context,items.get(position).Banner_newurl, R.mipmap.defaultimage,((MyViewHolder)holder).profileImage);
        KZBSListVO bj = items.get(position);
        // Both branches set the overlay visibility because holders are recycled. Without the GONE
        // branch, a reused row could keep an earlier item's overlay.
        if (bj!=null && !bj.Banner_url.equals(bj.Banner_newurl)){
            ((MyViewHolder)holder).tv_bj_flying_off.setText(bj.Fromcity);
            ((MyViewHolder)holder).tv_bj_flying_in.setText(bj.Endcity);

            ((MyViewHolder)holder).tv_bj_date.setText(bj.Flydate);
            ((MyViewHolder)holder).tv_bj_aircraft_type.setText(bj.Module + "  "+bj.Seatnum+"座");
            ((MyViewHolder)holder).tv_bj_price.setText(bj.Priceinfo);
            ((MyViewHolder)holder).ll_bj_text_info.setVisibility(View.VISIBLE);
        }else{
            ((MyViewHolder)holder).ll_bj_text_info.setVisibility(View.GONE);
        }



    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // from is static on LayoutInflater, so the call resolves on the class and the unassigned
        // inflater field is never dereferenced.
        View view = inflater.from(context).inflate(R.layout.bj_list_item, parent, false);
        return new MyViewHolder(view);
    }
}
