/*
 * Shows the current user's orders in a list filtered by five status tabs, with pull-to-refresh and
 * load-more paging. Selecting a tab maps its position to a state code and calls refresh. Refresh
 * clears the page counter and the cached response, then loadOrders requests page one. Load-more
 * calls loadOrders alone to fetch the next page. Results accumulate in orderResponse, which the
 * inner adapter reads for its count and rows, and tapping a row opens a detail screen chosen by
 * the order's type flag; the loading flag and pendingRequest together keep one request in charge
 * at a time.
 */
package com.valribex.mobile.usercenter.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.BJOrderDetailActivity;
import com.valribex.mobile.home.bj.BJOrderTeHuiDetailActivity;
import com.valribex.mobile.home.pfj.PFJOrderDetailActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.order.http.OrderParams;
import com.valribex.mobile.usercenter.order.http.OrderResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 我的订单
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity {

    /**
     * Tab labels in display order; selectTab turns each index into the state code sent to the
     * server, so reordering these requires changing that mapping too.
     */
    private static final String[] tabTitles = {"全部", "待支付", "已支付", "已完成", "已失效"};
    @org.xutils.view.annotation.ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;

    @org.xutils.view.annotation.ViewInject(R.id.right)
    private TextView rightText;

    @org.xutils.view.annotation.ViewInject(R.id.title)
    private TextView titleText;

    @org.xutils.view.annotation.ViewInject(R.id.tabs)
    private TabLayout tabLayout;

    @org.xutils.view.annotation.ViewInject(R.id.left)
    private ImageView backButton;

    @org.xutils.view.annotation.ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;

    @org.xutils.view.annotation.ViewInject(R.id.list)
    private LoadMoreListView listView;

    /**
     * Pages merged so far; null after refresh until the first successful response, and the adapter
     * reports zero rows while it is null.
     */
    private OrderResponse orderResponse;
    private OrderAdapter adapter;

    /**
     * Sent as the request's state: 0 for the All tab, otherwise 2, 4, 5 or 6 as set by selectTab.
     */
    private int orderState; //订单状态
    /**
     * Last page loaded successfully; 0 means none yet, and the next request always asks for
     * currentPage + 1.
     */
    private int currentPage; //当前页
    /**
     * True while a request is in flight so repeated load-more callbacks do not start parallel
     * requests; cleared in onFinished and by refresh.
     */
    private boolean loading; //加载中

    /**
     * Parameters of the most recent request; a response whose params object is not this one is
     * ignored, so a reply arriving after a tab switch or refresh cannot mix into the new list.
     */
    private RequestParams pendingRequest; //当前请求参数

    /**
     * 适配器
     */
    class OrderAdapter extends BaseAdapter {

        //订单标志 1 拼机 2空中巴士 3 特惠包机 4 包机
        final String[] flagNames = {"拼机", "空中巴士", "特惠包机", "包机"};

        @Override
        public Object getItem(int position) {
            return getOrder(position);
        }

        @Override
        public int getCount() {
            // Zero rows until a response with a list arrives, so the list view can be bound before
            // the first load.
            return orderResponse == null || orderResponse.list == null ? 0 : orderResponse.list.size();
        }

        /**
         * Returns null when there is no data; otherwise indexes the merged list directly, relying
         * on position being below getCount.
         */
        public OrderResponse.Order getOrder(int position) {
            return (orderResponse == null || orderResponse.list == null || orderResponse.list.isEmpty()) ? null : orderResponse.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Rows are inflated once and their child views cached in a ViewHolder on the tag;
            // recycled rows reuse the holder and only rebind data.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.order_item_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.fromText = (TextView) convertView.findViewById(R.id.from);
                viewHolder.toText = (TextView) convertView.findViewById(R.id.to);
                viewHolder.moneyText = (TextView) convertView.findViewById(R.id.money);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
                viewHolder.typeText = (TextView) convertView.findViewById(R.id.type);
                viewHolder.payStateText = (TextView) convertView.findViewById(R.id.pay_state);
                viewHolder.planeIcon = (ImageView) convertView.findViewById(R.id.icon_plane);
                viewHolder.clockIcon = (ImageView) convertView.findViewById(R.id.clock);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final OrderResponse.Order order = getOrder(position);

            // Orderflag runs 1 to 4 and is shifted down by one to index flagNames, so flag 3 gives
            // index 2, 特惠包机.
            viewHolder.typeText.setText(flagNames[order.Orderflag - 1]);

            // A recycled row may come from an expired order whose views were disabled below, so
            // every view is re-enabled before this order's state is applied.
            viewHolder.fromText.setEnabled(true);
            viewHolder.toText.setEnabled(true);
            viewHolder.moneyText.setEnabled(true);
            viewHolder.timeText.setEnabled(true);
            viewHolder.typeText.setEnabled(true);
            viewHolder.payStateText.setEnabled(true);
            viewHolder.planeIcon.setEnabled(true);
            viewHolder.clockIcon.setEnabled(true);

            // Order_state picks label, colors and badge: 2 and 3 use the highlight color and the
            // need-pay badge, 4 and 5 black with the paid badge, 6 gray with every view disabled.
            switch (order.Order_state) {
                case 2: //待支付
                    viewHolder.payStateText.setText("待支付");
                    viewHolder.moneyText.setTextColor(getResources().getColor(R.color.tab_order_selected));
                    viewHolder.payStateText.setTextColor(getResources().getColor(R.color.tab_order_selected));
                    viewHolder.payStateText.setBackgroundResource(R.drawable.order_state_need_pay);
                    break;
                case 3: //待支付尾款
                    viewHolder.payStateText.setText("待付尾款");
                    viewHolder.moneyText.setTextColor(getResources().getColor(R.color.tab_order_selected));
                    viewHolder.payStateText.setTextColor(getResources().getColor(R.color.tab_order_selected));
                    viewHolder.payStateText.setBackgroundResource(R.drawable.order_state_need_pay);
                    break;
                case 4: //已支付
                    viewHolder.payStateText.setText("已支付");
                    viewHolder.moneyText.setTextColor(getResources().getColor(R.color.black));
                    viewHolder.payStateText.setTextColor(getResources().getColor(R.color.black));
                    viewHolder.payStateText.setBackgroundResource(R.drawable.order_state_payed);
                    break;
                case 5: //已完成
                    viewHolder.payStateText.setText("已完成");
                    viewHolder.moneyText.setTextColor(getResources().getColor(R.color.black));
                    viewHolder.payStateText.setTextColor(getResources().getColor(R.color.black));
                    viewHolder.payStateText.setBackgroundResource(R.drawable.order_state_payed);
                    break;
                case 6: //已失效
                    viewHolder.payStateText.setText("已失效");
                    viewHolder.moneyText.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    viewHolder.payStateText.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    viewHolder.payStateText.setBackgroundResource(R.drawable.order_state_payed);
                    viewHolder.toText.setEnabled(false);
                    viewHolder.fromText.setEnabled(false);
                    viewHolder.timeText.setEnabled(false);
                    viewHolder.moneyText.setEnabled(false);
                    viewHolder.typeText.setEnabled(false);
                    viewHolder.payStateText.setEnabled(false);
                    viewHolder.clockIcon.setEnabled(false);
                    viewHolder.planeIcon.setEnabled(false);
                    break;
            }
            viewHolder.typeText.setText(flagNames[order.Orderflag - 1]);
            viewHolder.moneyText.setText("￥" + order.Amount);
            viewHolder.fromText.setText(order.Departure_city);
            viewHolder.toText.setText(order.Arrival_city);
            // Builds the planned departure as date, a space, time, then the weekday in full-width
            // parentheses.
            viewHolder.timeText.setText(order.Departure_date_plan + " " + order.Departure_time_plan + " （" + order.Departure_date_week + "）");
            // Striped rows: even positions such as 0 get #f4f4f4, odd positions white.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            // The listener captures this row's order, so each rebind of a recycled row replaces it
            // with a listener for the new order.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags 1 and 2 open the same detail screen, 3 and 4 open the two charter
                    // screens; each gets the amount as a string plus the order number, and any
                    // other flag does nothing.
                    if (1 == order.Orderflag) {
                        Intent intent = new Intent(OrderActivity.this, PFJOrderDetailActivity.class);
                        intent.putExtra("Amount", String.valueOf(order.Amount));
                        intent.putExtra("Order_number", order.Order_number);
                        startActivity(intent);
                    } else if (2 == order.Orderflag) {
                        Intent intent = new Intent(OrderActivity.this, PFJOrderDetailActivity.class);
                        intent.putExtra("Amount", String.valueOf(order.Amount));
                        intent.putExtra("Order_number", order.Order_number);
                        startActivity(intent);
                    } else if (3 == order.Orderflag) {
                        Intent intent = new Intent(OrderActivity.this, BJOrderTeHuiDetailActivity.class);
                        intent.putExtra("Amount", String.valueOf(order.Amount));
                        intent.putExtra("Order_number", order.Order_number);
                        startActivity(intent);
                    } else if (4 == order.Orderflag) {
                        Intent intent = new Intent(OrderActivity.this, BJOrderDetailActivity.class);
                        intent.putExtra("Amount", String.valueOf(order.Amount));
                        intent.putExtra("Order_number", order.Order_number);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        TextView fromText;
        TextView toText;
        TextView moneyText;
        TextView timeText;
        TextView typeText;
        TextView payStateText;
        ImageView planeIcon;
        ImageView clockIcon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides TabLayout's built-in selection indicator.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Only a new selection reloads; reselecting the current tab does nothing, so reloading the
        // same tab is left to the pull gesture.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The adapter must exist before tabs are added: the first added tab becomes selected, its
        // callback reaches refresh, and refresh calls adapter.notifyDataSetChanged.
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        for (String title : tabTitles) {
            tabLayout.addTab(createTab(tabLayout, title));
        }
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Fetches the next page without resetting anything; calls made while a request is pending
        // are dropped by the loading guard.
        listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });

        titleText.setText("我的订单");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a tab from the tab_order layout and writes the title into its title view; static
     * because it touches no activity state.
     */
    private static TabLayout.Tab createTab(TabLayout tabLayout, String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.tab_order);
        setTabTitle(tab.getCustomView(), title);
        return tab;
    }

    private static void setTabTitle(View tabView, String title) {
        ((TextView) tabView.findViewById(R.id.title)).setText(title);
    }

    private org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setFailureDrawableId(R.mipmap.my_order_pj)
            .build();

    /**
     * Maps tab index to state code, e.g. tab 2 (已支付) sends 4; state 3 has no tab of its own, and
     * an index outside 0–4 keeps the previous state. Then reloads from page one.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0: //全部 0
                orderState = 0;
                break;
            case 1: //待支付 2
                orderState = 2;
                break;
            case 2: //已支付 4
                orderState = 4;
                break;
            case 3: //已完成 5
                orderState = 5;
                break;
            case 4: //已失效 6
                orderState = 6;
                break;
        }
        refresh();
    }

    /**
     * Drops cached orders and paging so the new filter's first page replaces the old list.
     * Clearing pendingRequest and loading lets the new request start at once even while an older
     * one is in flight, whose reply the identity check then ignores. The empty view is detached so
     * it does not show during loading.
     */
    private void refresh() {
        refreshLayout.setRefreshing(true);
        listView.setEmptyView(null);
        currentPage = 0;
        orderResponse = null;
        loading = false;
        pendingRequest = null;
        adapter.notifyDataSetChanged();
        loadOrders();
    }

    private void loadOrders() {
        if (loading) return;
        loading = true;

        // Requires a signed-in user in AppConfig.currentUser; its id and token go into every
        // request.
        User user = AppConfig.currentUser;

        final OrderParams params = new OrderParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.state = orderState;
        params.page = currentPage + 1;
        this.pendingRequest = params;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse response) {
                // Stale reply: a newer request has replaced this one, so its data is discarded.
                if (params != pendingRequest) return;
                // An unsuccessful response changes nothing, so currentPage stays and the next
                // load-more asks for the same page again.
                if (response.successed) {
                    // The page counter advances only here, e.g. after page 2 succeeds the next
                    // call requests page 3.
                    currentPage = params.page;
                    // The first response after a refresh becomes the store itself; later pages
                    // append their lists to it.
                    if (orderResponse == null) {
                        orderResponse = response;
                    } else {
                        // Page 1 arriving while a store already exists replaces its contents
                        // instead of appending.
                        if (currentPage == 1) {
                            orderResponse.list.clear();
                        } else {
                            // An empty later page only shows a toast; currentPage has still
                            // advanced, so the next load-more asks for the page after it.
                            if (response.list.size() == 0) {
                                showToast("没有更多数据了");
                            }
                        }
                        orderResponse.list.addAll(response.list);
                    }
                    adapter.notifyDataSetChanged();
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
                // Runs after success, error or cancellation: reattaches the empty view that
                // refresh removed, stops the refresh spinner and clears loading so paging can
                // continue.
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }
}
