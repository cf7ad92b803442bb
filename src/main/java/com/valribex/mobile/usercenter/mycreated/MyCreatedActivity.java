/*
 * Shows the current user's created entries in a paged list with pull-to-refresh, a status label on
 * each row and a footer row after the last item. refresh resets currentPage, increments generation
 * and clears the visible list, then calls loadData to request the next page. Callbacks carrying an
 * older generation are ignored. The shared response field is both where incoming pages are merged
 * and where CreatedAdapter reads counts and rows, so each change to it is followed by
 * notifyDataSetChanged. The loading flag stops load-more from stacking requests until the current
 * one finishes.
 */
package com.valribex.mobile.usercenter.mycreated;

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
import com.valribex.mobile.usercenter.mycreated.http.MyCreatedParams;
import com.valribex.mobile.usercenter.mycreated.http.MyCreatedResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.CircleTransform;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;

import org.xutils.common.Callback;

@org.xutils.view.annotation.ContentView(R.layout.activity_my_created)
public class MyCreatedActivity extends BaseActivity implements View.OnClickListener{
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

    /**
     * One footer row, inflated once in onCreate. The adapter returns this same view as its last
     * row instead of adding it as a ListView footer.
     */
    private View footerView;
    private CreatedAdapter adapter;
    /**
     * Holds all loaded pages. It is null after a refresh until the first successful reply, and
     * while it is null the adapter reports zero rows.
     */
    private MyCreatedResponse response;
    /**
     * Last page that loaded successfully. It is 0 after a refresh, so the next request asks for
     * page 1.
     */
    private int currentPage;
    /**
     * Set while a request is outstanding so that a repeated load-more trigger does not send a
     * second one.
     */
    private boolean loading;
    /**
     * Incremented by each refresh so that replies to requests sent before it can be recognised and
     * dropped.
     */
    private int generation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("我发布的");
        adapter = new CreatedAdapter();
        listView.setAdapter(adapter);
        footerView = getLayoutInflater().inflate(R.layout.my_created_footer, null);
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
        refresh();
    }



    private void refresh() {
        refreshLayout.setRefreshing(true);
        // The empty view is detached during the reload so it does not show before data arrives;
        // onFinished attaches it again.
        listView.setEmptyView(null);
        response = null;
        // Cleared so a refresh is never blocked by a pending load-more; the older reply is ignored
        // because the generation changes.
        generation++;
        loading = false;
        currentPage = 0;
        // Notifying right after response is nulled empties the list on screen at once, before the
        // new page arrives.
        adapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * AppConfig.currentUser must be non-null. With currentPage 1 the request asks for page 2, and
     * currentPage moves to 2 only on success, so a failed request is retried with the same page.
     */
    private void loadData() {
        if(loading) {
            return;
        }
        loading = true;
        final MyCreatedParams params = new MyCreatedParams();
        final User user = AppConfig.currentUser;
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.page = currentPage + 1;
        // Compared in both callbacks, so work from a request sent before a newer refresh is
        // skipped.
        final int gen = generation;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<MyCreatedResponse>() {

            @Override
            public void onSuccess(MyCreatedResponse data) {
                if(gen == generation && data.successed) {
                    currentPage = params.page;
                    // The first reply after a refresh becomes the holder itself; later pages are
                    // appended to its list.
                    if(response == null) {
                        response = data;
                    }else{
                        // A page-1 reply while rows are already held replaces them rather than
                        // appending duplicates.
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
                // A stale request leaves the spinner and flag alone, since they now belong to the
                // newer request.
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

    class CreatedAdapter extends BaseAdapter {
        final String[] statusLabels;
        /**
         * View type ids returned by getItemViewType; they must stay below getViewTypeCount.
         */
        final int itemType = 0;
        final int footerType = 1;
        CreatedAdapter() {
            statusLabels = new String[]{
                    "审核中", "已发布", "已执飞", "已关闭"
            };
        }

        @Override
        public Object getItem(int position) {
            return getCreated(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer: with 5 rows getCount is 6, so positions 0 to
            // 4 are rows and position 5 is the footer.
            return position == getCount() -1 ? footerType : itemType;
        }

        @Override
        public int getViewTypeCount() {
            // Two types keep footer and item views in separate recycle pools, so the footer view
            // is never passed back as convertView for an item row.
            return 2;
        }

        @Override
        public int getCount() {
            // A missing or empty list gives 0, so the footer only appears under real rows and the
            // empty view can show.
            if(response == null || response.list == null || response.list.isEmpty()){
                return 0;
            }
            return response.list.size() + 1;
        }

        public MyCreatedResponse.MyCreated getCreated(int position) {
            // The footer position maps to null instead of reading past the end of the list.
            if(response == null || response.list == null || getItemViewType(position) == footerType) {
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

            if(getItemViewType(position) == footerType) {
                // There is only this one footer view, so it is returned for every footer request.
                if(convertView == null) {
                    convertView = footerView;
                }
                return convertView;
            }

            CreatedItemHolder holder;
            // A recycled row keeps its child views in its tag, so the lookups run only when a row
            // is first inflated.
            if(convertView == null) {
                holder = new CreatedItemHolder();
                convertView = getLayoutInflater().inflate(R.layout.my_created_item, null);
                holder.headerView = (ImageView) convertView.findViewById(R.id.header);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                holder.birthdayView = (TextView) convertView.findViewById(R.id.birthday);
                holder.fromView = (TextView) convertView.findViewById(R.id.from);
                holder.toView = (TextView) convertView.findViewById(R.id.to);
                holder.stateView = (TextView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (CreatedItemHolder) convertView.getTag();
            }
            // Even positions get a white background and odd ones light grey. The colour is set
            // every time because a reused row may carry the other one.
            if(position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            MyCreatedResponse.MyCreated created = getCreated(position);
            // Sex 1 shows one label; any other value, including the default 0, shows the other.
            String sex = created.Sex == 1 ? "男" : "女";
            // Applytype is compared as text: exactly "1" gives one label and anything else gives
            // the other.
            holder.nameView.setText("1".equals(created.Applytype) ? "拼机" : "包机");
            // Age 0 shows the sex alone, e.g. "男"; age 30 gives "男 30岁".
            String age = created.Age == 0 ? "" : " "+created.Age + "岁";
            holder.birthdayView.setText(sex+ age);
            holder.timeView.setText(created.Publish_time);
            holder.dateView.setText(created.Departure_date);
            holder.fromView.setText(created.Departure_city);
            holder.toView.setText(created.Arrival_city);
            // State is 1-based: 1 shows the first status label and 4 shows the last.
            holder.stateView.setText(statusLabels[created.State - 1]);

            // The avatar loads asynchronously, is cropped to a circle and shows the error drawable
            // if loading fails.
            Glide.with(MyCreatedActivity.this).load(created.Head_portrait)
                    .error(R.mipmap.default_image_yuan)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleTransform(MyCreatedActivity.this)})
                    .into(holder.headerView);
            return convertView;
        }
    }

    /**
     * Caches one item row's child views and is stored as that row's tag.
     */
    class CreatedItemHolder {
        ImageView headerView;
        TextView nameView;
        TextView birthdayView;
        TextView timeView;
        TextView dateView;
        TextView stateView;
        TextView fromView;
        TextView toView;
    }


}
