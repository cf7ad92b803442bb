/*
 * Shows the signed-in user's bill history as a paged list, with pull-to-refresh, load-more and a
 * side drawer of type filters. Pull-to-refresh, scrolling to the end and picking a filter all go
 * through loadBills. It sends one page request for the current user and type, and the reply is
 * merged into billResponse, which BillAdapter reads directly. page, billType, loading and
 * requestSeq are shared by every request callback. Only the reply whose number still matches
 * requestSeq is applied, so a refresh or filter change discards late replies from earlier
 * requests.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.MyBillParams;
import com.valribex.mobile.usercenter.mywallet.http.MyBillResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_bills)
public class MyBillActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.right)
    private TextView rightButton;
    @ViewInject(R.id.list)
    private LoadMoreListView billList;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;
    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;
    @ViewInject(R.id.drawer)
    private DrawerLayout drawerLayout;
    @ViewInject(R.id.filter_list)
    private ListView filterList;
    @ViewInject(R.id.filter)
    private LinearLayout filterContainer;

    /**
     * Holds every bill loaded so far for the current filter. It is null until the first successful
     * reply after a refresh, and BillAdapter's count and rows come from it.
     */
    private MyBillResponse billResponse;
    /**
     * Last page number applied from a reply; 0 means none yet, so the next request asks for page
     * 1.
     */
    private int page;
    /**
     * Selected filter, equal to the row index in FilterAdapter and sent as the request's type; 0
     * is the first row.
     */
    private int billType;
    private BillAdapter billAdapter;
    private FilterAdapter filterAdapter;
    /**
     * True while a request is pending. It blocks load-more, but not filter picks, which pass
     * isRefresh true.
     */
    private boolean loading;
    /**
     * Identifies the latest request. Replies from older requests are ignored.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("我的账单");
        rightButton.setBackground(null);
        rightButton.setText("筛选");
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyBillActivity.this.refresh();
            }
        });
        billList.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadBills(false, billType);
            }
        });

        // 初始化filter
        filterAdapter = new FilterAdapter();
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(this);

        // 初始化账单列表
        billAdapter = new BillAdapter();
        billList.setAdapter(billAdapter);

        refresh();
    }

    /**
     * Clears the list and shows the spinner before reloading page 1 with the current filter.
     * loading is reset so a pending request cannot block the reload; that request's reply is then
     * dropped because loadBills takes a new sequence number. The empty view is detached so the
     * placeholder does not show while the list is briefly empty.
     */
    private void refresh() {
        refreshLayout.setRefreshing(true);
        billList.setEmptyView(null);
        loading = false;
        billResponse = null;
        page = 0;
        billAdapter.notifyDataSetChanged();
        loadBills(false, billType);
    }

    /**
     * isRefresh true skips the loading guard. If type differs from billType, paging restarts.
     * Example: with page 3 of type 0 shown, picking row 7 sends page 1 with type 7.
     */
    private void loadBills(boolean isRefresh, final int type) {
        if (!isRefresh && loading) return;
        loading = true;
        // Every request, including those that skip the guard, takes a new number, which makes all
        // earlier callbacks stale.
        final int seq = ++requestSeq;
        final User user = AppConfig.currentUser;
        final MyBillParams params = new MyBillParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.type = type;
        if (type != billType) {
            page = 0;
        }
        params.page = page + 1;
        // billType changes before the reply arrives, so the filter check mark moves at once even
        // if the request then fails.
        billType = type;
        x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((MyBillResponse) response);
            }

            public void handleResponse(MyBillResponse response) {
                // A reply from any older request is ignored entirely, so it cannot mix bills of
                // another filter or page into the list.
                if (seq != requestSeq) return;
                if (response.successed) {
                    // Page is taken from the request params rather than incremented. Only the
                    // reply to the latest request is applied.
                    page = params.page;
                    if (billResponse == null) {
                        billResponse = response;
                    } else {
                        // After a filter change the reply is for page 1 while old bills are still
                        // held, so they are replaced rather than appended to. An empty reply for a
                        // later page means the end was reached.
                        if (page == 1) {
                            billResponse.bills.clear();
                        } else if (response.bills.size() == 0) {
                            showToast("没有更多数据了");
                        }
                        billResponse.bills.addAll(response.bills);
                    }
                    billAdapter.notifyDataSetChanged();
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
                // Only the latest request clears the spinner and the flag. A stale request
                // finishing must not release the guard that the newer one holds.
                if (seq != requestSeq) return;
                // The empty view is attached only once a load has ended, so the placeholder does
                // not appear while the first page is still loading.
                billList.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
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
            case R.id.right:
                drawerLayout.openDrawer(filterContainer);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawer(filterContainer);
        // The tapped row index becomes the new type. Passing true lets the pick go out even while
        // another load is pending, and its newer sequence number drops that load's reply.
        loadBills(true, position);
        // Redraws the rows so the check mark follows the billType just set in loadBills.
        filterAdapter.notifyDataSetChanged();
    }

    class FilterHolder {
        @ViewInject(R.id.filter_name)
        TextView filterName;
        @ViewInject(R.id.check)
        ImageView check;
    }

    class FilterAdapter extends BaseAdapter {
        /**
         * Row order matters: each name's index is the type value sent to the server.
         */
        final String[] filterNames = {
                "全部",
                "拼机费用",
                "空中巴士费用",
                "特惠包机订金",
                "包机订金",
                "办理会员订金",
                "充值",
                "提现",
                "退款"
        };


        @Override
        public int getCount() {
            return filterNames.length;
        }

        @Override
        public Object getItem(int position) {
            return getFilterName(position);
        }

        public String getFilterName(int position) {
            return filterNames[position];
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; selection works by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.filter_list_item, parent, false);
                holder = new FilterHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (FilterHolder) convertView.getTag();
            }

            // Both branches are needed because recycled rows keep the visibility from their
            // previous position.
            if (billType == position)
                holder.check.setVisibility(View.VISIBLE);
            else
                holder.check.setVisibility(View.INVISIBLE);

            holder.filterName.setText(getFilterName(position));
            return convertView;
        }
    }


    class BillHolder {
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.money)
        TextView money;
        @ViewInject(R.id.money_type)
        TextView moneyType;

        void bind(MyBillResponse.Bill bill) {
            type.setText(bill.Title);
            time.setText(bill.Paymemt_time);
            // Isexpenditure 0 marks income and any other value marks spending. Example: Amount 50
            // with Isexpenditure 1 shows "-50".
            money.setText((bill.Isexpenditure == 0 ? "+" : "-") + bill.Amount);
            moneyType.setText(bill.Source_info);
        }
    }

    class BillAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero rows before the first reply or after a refresh resets billResponse.
            return (billResponse == null || billResponse.bills == null) ? 0 : billResponse.bills.size();
        }

        @Override
        public Object getItem(int position) {
            return getBill(position);
        }

        public MyBillResponse.Bill getBill(int position) {
            return (billResponse == null || billResponse.bills == null) ? null : billResponse.bills.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bill_item_layout, parent, false);
                holder = new BillHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (BillHolder) convertView.getTag();
            }

            // Even rows are white and odd rows light gray. Both cases set a color because recycled
            // rows keep their old background.
            switch (position % 2) {
                case 0:
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                    break;
                default:
                    convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
                    break;
            }

            holder.bind(getBill(position));
            return convertView;
        }
    }
}
