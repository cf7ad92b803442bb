/*
 * Lists the user's coupons page by page. refresh() resets the state and loads page 1, and the
 * list's load-more callback asks for the next page. Each successful reply is appended to one
 * MyTicketsResponse that TicketAdapter reads through getCount and getTicket. The loading flag lets
 * only one request run at a time, and generation drops replies that belong to an earlier refresh.
 * The empty view is attached only after the newest request finishes.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.MainActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.MyTicketsParams;
import com.valribex.mobile.usercenter.mywallet.http.MyTicketsResponse;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

@ContentView(R.layout.activity_my_tickets)
public class TicketsActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.left)
    private ImageView backView;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.right)
    private TextView rightView;
    @ViewInject(R.id.list)
    private LoadMoreListView listView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;
    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;
    private String from;
    /**
     * The first accepted reply is kept as is and later pages' tickets are appended to its list;
     * null before any reply and after each refresh.
     */
    private MyTicketsResponse response;
    /**
     * Last page accepted from the server; 0 means none yet, so the next request asks for page + 1.
     */
    private int page;
    private TicketAdapter adapter;
    /**
     * True while a request is in flight; loadPage returns at once while it is set, so load-more
     * cannot stack requests.
     */
    private boolean loading;
    /**
     * Bumped by each refresh; every request captures the value at start and its callbacks act only
     * while it still matches.
     */
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        from = getIntent().getStringExtra("from");

        titleView.setText("我的优惠券");
        rightView.setBackgroundResource(R.drawable.usual_ticket_bg);
        rightView.setOnClickListener(this);
        backView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row tap opens MainActivity and finishes this screen, whichever ticket was
                // tapped.
                Intent intent = new Intent(TicketsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


        adapter = new TicketAdapter();
        listView.setAdapter(adapter);


        refresh();
    }

    @Override
    public void onClick(View v) {
    }

    private void refresh() {
        refreshLayout.setRefreshing(true);
        // Detaching the empty view while reloading keeps it from showing during the reload;
        // onFinished attaches it again.
        listView.setEmptyView(null);
        // Clears the guard so a pull-to-refresh starts even if a load-more is still running; a
        // late reply from that older request is ignored because the generation changes.
        generation++;
        loading = false;
        response = null;
        page = 0;
        loadPage();
    }

    private void loadPage() {

        if (loading) {
            return;
        }

        loading = true;

        User user = com.valribex.mobile.utils.AppGlobals.currentUser;
        final MyTicketsParams params = new MyTicketsParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        // E.g. after page 2 was accepted, page is 2 and this asks for 3; page only advances on
        // success, so a failed page is requested again next time.
        params.page = page + 1;
        final int gen = generation;

        x.http().get(this, params, new CommonCallback() {

            @Override
            public void onSuccess(Object o) {
                onResponse((MyTicketsResponse) o);
            }

            public void onResponse(MyTicketsResponse result) {
                // A reply from before the latest refresh, or an unsuccessful one, changes neither
                // the page counter nor the list.
                if (gen == generation && result.successed) {
                    page = params.page;
                    if (response == null) {
                        response = result;
                    } else {
                        // Later pages go into the first reply's list, so that list must accept
                        // addAll; getCount and getTicket read the same list.
                        response.tickets.addAll(result.tickets);
                    }

                    // Logs each accepted reply at error level under the tag "Test".
                    Log.e("Test",result.toString());

                    adapter.notifyDataSetChanged();
                }
            }

            // Errors and cancellations show nothing to the user; onFinished still runs afterwards
            // and releases the guard.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Runs after success, error or cancel, so the spinner stops and the guard is released
            // when the newest request ends.
            @Override
            public void onFinished() {
                // A stale request must not stop the spinner or clear loading, since both now
                // belong to the newer request.
                if (gen != generation) return;
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    class TicketAdapter extends BaseAdapter{

        @Override
        public Object getItem(int i) {
            return getTicket(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are not relied on; the item click handler ignores both position and id.
            return 0;
        }

        @Override
        public int getCount() {
            // Zero rows both before the first reply and when a reply carries no ticket list.
            return null == response || null == response.tickets ? 0 : response.tickets.size();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            TicketViewHolder holder = null;
            // Rows are recycled: a view is inflated and injected only once, and its holder is kept
            // as the tag for later reuse.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.ticket_item_layout, parent, false);
                holder = new TicketViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (TicketViewHolder) convertView.getTag();
            }
            holder.bind(getTicket(i));
            return convertView;
        }

        public MyTicketsResponse.Ticket getTicket(int position) {
            // getView calls this only for positions below getCount, so the null branch is reached
            // only when there is no data.
            return null == response || null == response.tickets ? null : response.tickets.get(position);
        }

    }
    class TicketViewHolder {
        @ViewInject(R.id.money)
        TextView moneyView;
        @ViewInject(R.id.due_time)
        TextView dueTimeView;
        @ViewInject(R.id.limit)
        TextView limitView;
        @ViewInject(R.id.use)
        TextView useView;

        void bind(MyTicketsResponse.Ticket ticket) {
            // Only scene 4 is shown as seats, e.g. Coupon_sum 2 gives "2座"; every other type shows
            // as money, e.g. "￥50".
            if (ticket.Coupon_scene == 4){
                moneyView.setText(ticket.Coupon_sum + "座");
            }else {
                moneyView.setText("￥" + ticket.Coupon_sum);
            }
            // Expire_time is concatenated as sent, and the coupon description goes into the limit
            // view.
            dueTimeView.setText("使用期限" + ticket.Expire_time + "前");
            limitView.setText(ticket.Coupon_describe);
        }
    }

}
