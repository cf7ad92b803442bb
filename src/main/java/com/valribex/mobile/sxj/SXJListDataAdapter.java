/*
 * Binds list items to cards that show a banner image, an optional title row, a creation time, a
 * like count and a praise icon. Tapping a card opens WebViewHTMLActivity with the item's web and
 * share fields. Tapping the praise area sends a request for the opposite praise state, then
 * updates the item's Ispraise and Likesnum from the response and refreshes the list. The items
 * list belongs to the caller and is read and modified in place, so the adapter and its owner work
 * on the same objects. Credentials for the praise request come from the first User row in the
 * local database.
 */
package com.valribex.mobile.sxj;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.sxj.http.SXJListVO;
import com.valribex.mobile.sxj.http.SXJZanParams;
import com.valribex.mobile.sxj.http.SXJZanResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.ImageLoader;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SXJListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The caller's list; sendPraise writes directly into its elements.
     */
    private List<SXJListVO> items;

    public SXJListDataAdapter(Context context, List<SXJListVO> headers) {
        this.context = context;
        this.items = headers;
    }


    @Override
    public int getItemCount() {
        // A null list is shown as zero items.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.e("debugtag", "---------" + position);
        ImageLoader.loadImage(context, items.get(position).BannerNew, R.mipmap.defaultimg_da, ((MyViewHolder) holder).profileImage);
        SXJListVO data =  items.get(position);
        // The title row is shown only when Banner and BannerNew differ and is hidden when they are
        // equal; Banner must not be null, because equals is called on it.
        if(!data.Banner.equals(data.BannerNew))
        {
            ((MyViewHolder) holder).titleLayout.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).titleText.setText(data.Title);
            ((MyViewHolder) holder).typeText.setText(data.Type);
        }
        else
        {
            ((MyViewHolder) holder).titleLayout.setVisibility(View.GONE);
        }

        ((MyViewHolder) holder).createTimeText.setText(data.Create_time);
        ((MyViewHolder) holder).likesText.setText(data.Likesnum);
        // Ispraise "0" shows the un-praised icon; any other value, null included, shows the
        // praised icon.
        if ("0".equals(data.Ispraise)) {
            ((MyViewHolder) holder).zanImage.setImageResource(R.mipmap.zan);
        } else {
            ((MyViewHolder) holder).zanImage.setImageResource(R.mipmap.zaned);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.sxj_list_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView titleText;
        TextView typeText;
        TextView likesText;
        ImageView zanImage;

        TextView createTimeText;
        LinearLayout zanLayout;
        LinearLayout titleLayout;

        public MyViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The position is read at click time, so a recycled holder opens the item it
                    // currently shows.
                    SXJListVO item = items.get(getAdapterPosition());
                    intent.putExtra("data", item.Weburl);
                    intent.putExtra("ShareUrl", item.ShareUrl);
                    intent.putExtra("title", item.ShareTitle);
                    intent.putExtra("img", item.ShareImage);
                    intent.putExtra("content", item.ShareContent);
                    intent.setClass(context, WebViewHTMLActivity.class);
                    context.startActivity(intent);
                }
            });
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            zanImage = (ImageView) itemView.findViewById(R.id.img);
            typeText=(TextView) itemView.findViewById(R.id.tv_sxj_type);
            titleText = (TextView) itemView.findViewById(R.id.tv_sxj_title);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.zan_lyout);
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the praise state of this item
                    if ("0".equals(items.get(getAdapterPosition()).Ispraise)) {
                        sendPraise(items.get(getAdapterPosition()).Item_id, 1);
                    } else {
                        sendPraise(items.get(getAdapterPosition()).Item_id, 0);
                    }

                }
            });
            createTimeText = (TextView) itemView.findViewById(R.id.txt1);
            likesText = (TextView) itemView.findViewById(R.id.txt2);
        }

        /**
         * Sends item_id and the wanted state (1 to praise, 0 to undo) with the stored credentials
         * or empty strings; the response, not the requested value, decides the new local state.
         */
        private void sendPraise(String item_id, int praise) {
            SXJZanParams params = new SXJZanParams();
            DbManager db = x.getDb(AppConfig.DB_CONFIG);
            List<User> users = null;
            try {
                users = db.selector(User.class).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (users != null && users.size() > 0) {
                AppConfig.currentUser = users.get(0);
                params.user_id = users.get(0).User_id;
                params.user_token = users.get(0).User_token;
            } else {
                params.user_id = "";
                params.user_token = "";
            }
            params.ispraise = "" + praise;
            params.item_id = item_id;
            // The item is taken now, before the request goes out, so the callback updates that
            // object even if this holder is rebound to another position in the meantime.
            final SXJListVO item = items.get(getAdapterPosition());

            x.http().get(context, params, new Callback.CommonCallback<SXJZanResponse>() {
                @Override
                public void onSuccess(SXJZanResponse result) {
                    if (result.successed) {
                        String likesStr = item.Likesnum;
                        // The response's Isprasie drives the update: "0" lowers the count by one
                        // and any other value raises it; for example, Likesnum "12" becomes "11"
                        // or "13". Likesnum must parse as an int.
                        if ("0".equals(result.Isprasie)) {
                            zanImage.setImageResource(R.mipmap.zan);
                            item.Ispraise = "0";
                            item.Likesnum = String.valueOf(Integer.parseInt(likesStr) - 1);
                        } else {
                            zanImage.setImageResource(R.mipmap.zaned);
                            item.Ispraise = "1";
                            item.Likesnum = String.valueOf(Integer.parseInt(likesStr) + 1);
                        }

                        // Rebinding every row makes likesText show the new count; zanImage on this
                        // holder has already been set directly above.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {


                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
