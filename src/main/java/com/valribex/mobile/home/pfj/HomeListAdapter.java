/*
 * Binds a list of HomeListVO records to rows of the shared pfj_list_item layout for a
 * ListView-style widget. getView reuses recycled rows through a HomeListViewHolder kept in each
 * row's tag, then fills title, badge, cities, times, price and a round avatar from the record at
 * that position. Hotline_type picks the title, Hotline_lable picks the badge image, and
 * zebraParity, fixed at construction, picks which rows get the gray background. The list is held
 * by reference and read on every call; with no list the adapter reports zero rows.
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
import com.valribex.mobile.home.http.HomeListVO;
import com.valribex.mobile.views.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

    private Context context;
    private List<HomeListVO> items;
    private final LayoutInflater inflater;
    /**
     * zebraParity is compared with position % 2 in getView: 0 shades even rows, 1 shades odd rows,
     * and any other value shades none, since a non-negative position modulo 2 is only ever 0 or 1.
     */
    private int zebraParity, unusedCounterC, unusedCounterD;

    /**
     * Leaves items null, so getCount returns 0 and no row is requested.
     */
    public HomeListAdapter(Context context, int zebreParity) {
        super();
        this.context = context;
        this.zebraParity = zebreParity;
        this.inflater = LayoutInflater.from(context);
    }

    public HomeListAdapter(Context context, int zebreParity, List<HomeListVO> list) {
        super();
        this.context = context;
        this.zebraParity = zebreParity;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is stored itself, not copied, so later changes to it are seen on the
        // next getCount or getView call.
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
    public HomeListVO getVo(int position) {
        // Requires 0 <= position < getCount(); List.get throws for any other index, including on a
        // null list.
        return this.items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return this.getVo(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id follows the slot rather than the record when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeListViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in their tag, saving a findViewById pass per bind.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.pfj_list_item, null);

            holder = new HomeListViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.pfj_item_lyout);
            holder.headImage = (ImageView) convertView.findViewById(R.id.profile_image);
            holder.gfImage = (ImageView) convertView.findViewById(R.id.gf_img);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.logo_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.arrivalText = (TextView) convertView.findViewById(R.id.mdd_txt);
            holder.departureText = (TextView) convertView.findViewById(R.id.cfd_txt);
            holder.departureTimeText = (TextView) convertView.findViewById(R.id.qf_time);
            holder.publisherName = (TextView) convertView.findViewById(R.id.fb_name);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.create_time_txt);
            holder.priceText = (TextView) convertView.findViewById(R.id.Lowest_price);

            convertView.setTag(holder);
        } else {
            holder = (HomeListViewHolder) convertView.getTag();
        }

        final HomeListVO vo = this.getVo(position);

        // Comparing with the constant first means a null Hotline_type matches no branch instead of
        // throwing; values other than "1", "2" or "3" fall through all three.
        if ("1".equals(vo.Hotline_type)) {
            holder.titleText.setText("拼机");
            holder.priceText.setText(vo.Lowest_price + "元起/座");
        } else if ("2".equals(vo.Hotline_type)) {
            holder.titleText.setText("包机");
            holder.priceText.setText(vo.Lowest_price + "元");
        } else if ("3".equals(vo.Hotline_type)) {
            holder.titleText.setText("空中巴士");
            holder.priceText.setText(vo.Lowest_price + "元起/座");
        }
        // gfImage is hidden on every bind, whatever the record holds.
        holder.gfImage.setVisibility(View.GONE);

        // A label of "1" or "2" shows the matching badge; any other value, null included, hides
        // it, so a recycled row never keeps a stale badge.
        if ("1".equals(vo.Hotline_lable)) {
            holder.logoImage.setVisibility(View.VISIBLE);
            holder.logoImage.setImageResource(R.mipmap.hot);
        } else if ("2".equals(vo.Hotline_lable)) {
            holder.logoImage.setVisibility(View.VISIBLE);
            holder.logoImage.setImageResource(R.mipmap.discount_label);
        } else {
            holder.logoImage.setVisibility(View.GONE);
        }

        holder.departureText.setText(vo.Departure_city);
        holder.createTimeText.setText(vo.Publish_time);

        // This replaces whatever price text the Hotline_type branch set, so every row shows
        // Lowest_price followed by this one suffix; a Lowest_price of 300 gives "300元起", and a
        // null one gives "null元起" through string concatenation.
        holder.priceText.setText(vo.Lowest_price + "元起");

        holder.arrivalText.setText(vo.Arrival_city);
        // publisherName is filled with the planned departure time plus a fixed suffix.
        holder.publisherName.setText(vo.Departure_time_plan + "起飞");

        // Glide loads the avatar URL asynchronously, crops it round with CircleTransform, and
        // shows default_image_yuan if the load fails; targeting the recycled ImageView lets the
        // new request replace any pending one for that view.
        Glide.with(this.context).load(vo.Head_portrait)
                .error(R.mipmap.default_image_yuan)
                .transform(new BitmapTransformation[] {new CircleTransform(this.context)}).into(
                holder.headImage);
        // With zebraParity 1, position 3 gives 3 % 2 = 1, so it gets the gray color, while
        // position 4 gives 0 and gets the white drawable.
        if (position % 2 == this.zebraParity) {
            holder.itemLayout.setBackgroundColor(this.context.getResources()
                    .getColor(R.color.pfj_serch_gray));
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.color_white);
        }
        return convertView;
    }

    static class HomeListViewHolder {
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
