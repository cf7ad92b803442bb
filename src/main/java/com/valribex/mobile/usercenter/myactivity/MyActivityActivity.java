/*
 * Shows the logged-in user's activity entries in a list with pull-to-refresh and paging, fetching
 * one page per server request. refresh resets the paging state and increments a generation
 * counter, then calls loadData, which requests the page after currentPage. Each callback keeps the
 * generation value from when its request was sent, so a reply that arrives after a newer refresh
 * is dropped. Incoming pages are merged into the shared response field, which ActivityAdapter
 * reads directly to count and bind rows. The loading flag stops load-more from stacking requests
 * and is cleared when the current request finishes.
 */
package com.valribex.mobile.usercenter.myactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.myactivity.http.MyActivityParams;
import com.valribex.mobile.usercenter.myactivity.http.MyActivityResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.CircleTransform;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;

import org.xutils.common.Callback;

@org.xutils.view.annotation.ContentView(R.layout.activity_my_created)
public class MyActivityActivity extends BaseActivity implements View.OnClickListener{
    private static final org.xutils.image.ImageOptions headerOptions = new org.xutils.image.ImageOptions.Builder()
            .setSize(org.xutils.common.util.DensityUtil.dip2px(60.0F), org.xutils.common.util.DensityUtil.dip2px(60.0F))
            .setRadius(org.xutils.common.util.DensityUtil.dip2px(5.0F))
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setFailureDrawableId(R.mipmap.personal_center_default_header)
            .build();
    @org.xutils.view.annotation.ViewInject(R.id.left)
    private ImageView backButton;

    @org.xutils.view.annotation.ViewInject(R.id.title)
    private TextView titleView;

    @org.xutils.view.annotation.ViewInject(R.id.list)
    private LoadMoreListView listView;

    @org.xutils.view.annotation.ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;

    @org.xutils.view.annotation.ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;
    private ActivityAdapter adapter;
    /**
     * Holds all loaded pages. It is null until the first successful reply after a refresh, and the
     * adapter shows zero rows while it is null.
     */
    private MyActivityResponse response;
    /**
     * Last page that loaded successfully. It is 0 right after a refresh, so the next request asks
     * for page 1.
     */
    private int currentPage;
    /**
     * True while a request is outstanding. loadData returns early while it is set, so repeated
     * load-more triggers send nothing.
     */
    private boolean loading;
    /**
     * Incremented by each refresh. A callback whose captured value no longer matches belongs to an
     * abandoned request.
     */
    private int generation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("我参与的");
        adapter = new ActivityAdapter();
        listView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        // The first load goes through refresh so the spinner shows and paging starts at page 1.
        refresh();
    }



    private void refresh() {
        refreshLayout.setRefreshing(true);
        // The empty view is detached while reloading so the empty layout does not flash before
        // data arrives; onFinished attaches it again.
        listView.setEmptyView(null);
        response = null;
        // Cleared so a pull-to-refresh still fires even while a load-more request is in flight;
        // the older reply is then ignored because the generation changes.
        generation++;
        loading = false;
        currentPage = 0;
        loadData();
    }

    /**
     * AppConfig.currentUser must be non-null here. With currentPage 2 the request asks for page 3,
     * and currentPage only becomes 3 on a successful reply, so a failed load-more asks for the
     * same page next time.
     */
    private void loadData() {
        if(loading) {
            return;
        }
        loading = true;
        final MyActivityParams params = new MyActivityParams();
        final User user = AppConfig.currentUser;
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.page = currentPage + 1;
        // Snapshot of the generation, compared in both callbacks to ignore replies that arrive
        // after a newer refresh.
        final int gen = generation;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<MyActivityResponse>() {

            @Override
            public void onSuccess(MyActivityResponse data) {
                // A reply with successed false changes nothing, so currentPage and the list stay
                // as they were.
                if(gen == generation && data.successed) {
                    currentPage = params.page;
                    // The first reply after a refresh becomes the list holder itself; later pages
                    // are appended to its list.
                    if(response == null) {
                        response = data;
                    }else{
                        // A page-1 reply that arrives while rows are already held replaces them
                        // instead of appending duplicates.
                        if(currentPage == 1) {
                            response.list.clear();
                        }else if(data.list.size() == 0){
                            showToast("没有更多数据了");
                        }
                        response.list.addAll(data.list);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // A stale request must not touch the spinner or the flag, because they now belong
                // to the newer request.
                if (gen != generation) return;
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
                // Cleared here rather than in onSuccess, so a request that ends without success
                // also unblocks the next load.
                loading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    /**
     * Reads rows straight from the activity's response field, so every change to that field must
     * be followed by notifyDataSetChanged.
     */
    class ActivityAdapter extends BaseAdapter {
        final String[] orderTypes;
        ActivityAdapter() {
            // Row labels indexed by Applytype minus one: Applytype 1 shows the first label and 4
            // shows the last.
            orderTypes = new String[]{
              "拼机订单","空中巴士订单", "特惠包机订单","包机订单"
            };
        }

        @Override
        public Object getItem(int position) {
            return getActivity(position);
        }

        @Override
        public int getCount() {
            // The parser leaves list null on an unsuccessful reply, which counts as no rows.
            if(response == null || response.list == null){
                return 0;
            }
            return response.list.size();
        }

        public MyActivityResponse.MyActivity getActivity(int position) {
            if(response == null || response.list == null || response.list.isEmpty()) {
                return null;
            }
            return response.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityItemHolder holder;
            // A recycled row keeps its child views in its tag, so findViewById runs only when a
            // row is first inflated.
            if(convertView == null) {
                holder = new ActivityItemHolder();
                convertView = getLayoutInflater().inflate(R.layout.my_activity_item, null);
                holder.headerView = (ImageView) convertView.findViewById(R.id.header);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                holder.birthdayView = (TextView) convertView.findViewById(R.id.birthday);
                holder.fromView = (TextView) convertView.findViewById(R.id.from);
                holder.toView = (TextView) convertView.findViewById(R.id.to);
                convertView.setTag(holder);
            } else {
                holder = (ActivityItemHolder) convertView.getTag();
            }
            // Even positions get a white background and odd ones light grey. The colour is set on
            // every call because a reused row may carry the other colour.
            if(position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            MyActivityResponse.MyActivity order = getActivity(position);
            holder.nameView.setText(orderTypes[order.Applytype - 1]);
            holder.birthdayView.setText(order.Name);
            holder.timeView.setText(order.Publish_time);
            holder.dateView.setText(order.Departure_date);
            holder.fromView.setText(order.Departure_city);
            holder.toView.setText(order.Arrival_city);

            // The avatar loads asynchronously, is cropped to a circle and falls back to the error
            // drawable if loading fails. Loading into the holder's view replaces any earlier
            // request for a recycled row.
            Glide.with(MyActivityActivity.this).load(order.Head_portrait)
                            .error(R.mipmap.default_image_yuan)
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleTransform(MyActivityActivity.this)})
                            .into(holder.headerView);
            return convertView;
        }
    }

    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    class ActivityItemHolder {
        ImageView headerView;
        TextView nameView;
        TextView birthdayView;
        TextView timeView;
        TextView dateView;
        TextView fromView;
        TextView toView;
    }


}
