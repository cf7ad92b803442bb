/*
 * Fills rows of the shared pfj_list_item layout from a list of PFJListVO records. getView inflates
 * a row only when no recycled view is offered, caches its child views in a PFJListViewHolder
 * stored as the view tag, and then binds label, badge, cities, times, price and a circular avatar
 * for that position. Every row gets the same fixed title, Shareing_lable decides the badge, and
 * zebraParity, set once in the constructor, decides which rows are shaded gray.
 */
package com.valribex.mobile.home.pfj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.home.http.PFJListVO;
import com.valribex.mobile.views.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class PFJListAdapter extends BaseAdapter {

    private Context context;
    private List<PFJListVO> items;
    private final LayoutInflater inflater;
    /**
     * getView shades a row when position % 2 equals zebraParity, so only 0 or 1 ever shade
     * anything.
     */
    private int zebraParity, unusedCounterC, unusedCounterD;

    /**
     * items stays null here, so getCount reports 0.
     */
    public PFJListAdapter(Context context, int zebreParity) {
        super();
        this.context = context;
        this.zebraParity = zebreParity;
        this.inflater = LayoutInflater.from(context);
    }

    public PFJListAdapter(Context context, int zebreParity, List<PFJListVO> list) {
        super();
        this.context = context;
        this.zebraParity = zebreParity;
        this.inflater = LayoutInflater.from(context);
        // Held by reference: edits the caller makes to this list show on the next bind.
        this.items = list;
    }

    public void clear() {

    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * 获取显示的对象
     */
    public PFJListVO getVo(int position) {
        // Valid only for positions from 0 to getCount() - 1; anything else throws from List.get.
        return this.items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return this.getVo(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is just its index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PFJListViewHolder holder;
        // A fresh row is inflated and its views are looked up once; on reuse, the holder comes
        // back from getTag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.pfj_list_item, null);

            holder = new PFJListViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.pfj_item_lyout);
            holder.headImage = (ImageView) convertView.findViewById(R.id.profile_image);
            holder.gfImage = (ImageView) convertView.findViewById(R.id.gf_img);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.logo_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.arrivalText = (TextView) convertView.findViewById(R.id.mdd_txt);
            holder.departureText = (TextView) convertView.findViewById(R.id.cfd_txt);
            holder.departureTimeText = (TextView) convertView.findViewById(R.id.qf_time);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.create_time_txt);
            holder.publisherName = (TextView) convertView.findViewById(R.id.fb_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.Lowest_price);

            convertView.setTag(holder);
        } else {
            holder = (PFJListViewHolder) convertView.getTag();
        }

        final PFJListVO vo = this.getVo(position);

        // The title never depends on the record, unlike the home list, which picks it by type.
        holder.titleText.setText("拼机");
        holder.gfImage.setVisibility(View.GONE);

        // "1" and "2" select the hot and discount badges; anything else, null included, hides the
        // badge so recycled rows are reset.
        if ("1".equals(vo.Shareing_lable)) {
            holder.logoImage.setVisibility(View.VISIBLE);
            holder.logoImage.setImageResource(R.mipmap.hot);
        } else if ("2".equals(vo.Shareing_lable)) {
            holder.logoImage.setVisibility(View.VISIBLE);
            holder.logoImage.setImageResource(R.mipmap.discount_label);
        } else {
            holder.logoImage.setVisibility(View.GONE);
        }

        holder.createTimeText.setText(vo.Publish_time);
        holder.departureText.setText(vo.Departure_city);

        // Lowest_price is concatenated as is, so 120 shows "120元起" and a null value shows
        // "null元起".
        holder.priceText.setText(vo.Lowest_price + "元起");

        holder.arrivalText.setText(vo.Arrival_city);
        // publisherName carries the planned departure time with a suffix.
        holder.publisherName.setText(vo.Departure_time_plan + "起飞");

        // The avatar loads asynchronously, is made round by CircleTransform, and falls back to
        // default_image_yuan on error.
        Glide.with(this.context).load(vo.Head_portrait)
                .error(R.mipmap.default_image_yuan)
                .transform(new BitmapTransformation[] {new CircleTransform(this.context)}).into(
                holder.headImage);
        // For zebraParity 0, rows 0, 2 and 4 are gray and rows 1, 3 and 5 use the white drawable.
        if (position % 2 == this.zebraParity) {
            holder.itemLayout.setBackgroundColor(this.context.getResources()
                    .getColor(R.color.pfj_serch_gray));
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.color_white);
        }
        return convertView;
    }

    static class PFJListViewHolder {
        LinearLayout itemLayout;
        ImageView headImage;
        ImageView gfImage;
        ImageView logoImage;
        TextView titleText;
        TextView departureText;
        TextView arrivalText;
        TextView departureTimeText;
        TextView publisherName;
        TextView createTimeText;
        TextView priceText;
    }
}
