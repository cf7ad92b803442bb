/*
 * Lists the user's coupons page by page, with pull-to-refresh and load-more. A tapped coupon is
 * either returned to the caller or used to open the booking screen for its scene. refresh bumps
 * generation and resets state, and loadTickets sends one page request guarded by loading. The
 * callback appends the reply to ticketResponse, which TicketAdapter reads. Callbacks capture the
 * generation at request time and do nothing once a refresh has moved it on.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.SearchBJActivity;
import com.valribex.mobile.home.kzbs.SearchZKBSActivity;
import com.valribex.mobile.home.pfj.PFJListActivity;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.MyTicketsParams;
import com.valribex.mobile.usercenter.mywallet.http.MyTicketsResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的优惠券
 */
@ContentView(R.layout.activity_my_tickets)
public class MyTicketsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.right)
    private TextView rightButton;
    @ViewInject(R.id.list)
    private LoadMoreListView ticketList;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;
    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;

    /**
     * All coupons loaded in the current generation; null until its first successful reply.
     */
    private MyTicketsResponse ticketResponse;
    private int page;
    private TicketAdapter ticketAdapter;
    private boolean loading;
    /**
     * Bumped only by refresh. Load-more keeps it, so each reply applies unless a refresh happened
     * meanwhile.
     */
    private int generation;
    /**
     * The caller's "from" extra; "order" turns a tap into a selection result instead of
     * navigation.
     */
    private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getStringExtra("from");
		titleView.setText("我的优惠券");
        rightButton.setBackgroundResource(R.drawable.usual_ticket_bg);
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        
        ticketList.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadTickets();
			}
		});
        
        ticketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through TicketAdapter.getItem, so this is the Ticket
				// shown in that row.
				MyTicketsResponse.Ticket ticket = (MyTicketsResponse.Ticket) parent.getItemAtPosition(position);
				if ("order".equals(from)) { // picked for an order: CreateOrderActivity reads "data"
					setResult(RESULT_OK, new Intent().putExtra("data", ticket));
					finish();
					return;
				}
				// Scenes 3 and 4 open the same search screen. A scene outside 1 to 4 opens
				// nothing, and the tap has no effect.
				if(ticket.Coupon_scene==1){//拼机优惠券
					Intent  intent=new Intent(MyTicketsActivity.this, PFJListActivity.class);
					startActivity(intent);
				}
				if(ticket.Coupon_scene==2){//空中巴士优惠券
					Intent  intent=new Intent(MyTicketsActivity.this, SearchZKBSActivity.class);
					startActivity(intent);
				}
				if(ticket.Coupon_scene==3){//特惠包机费用优惠券
					Intent  intent=new Intent(MyTicketsActivity.this, SearchBJActivity.class);
					startActivity(intent);
				}
				if(ticket.Coupon_scene==4){//包机费用优惠券
					Intent  intent=new Intent(MyTicketsActivity.this, SearchBJActivity.class);
					startActivity(intent);
				}
			
				
			}
		});

        ticketAdapter = new TicketAdapter();
        ticketList.setAdapter(ticketAdapter);
        
        refresh();
        
        
	}
	
	private void refresh() {
        refreshLayout.setRefreshing(true);
        ticketList.setEmptyView(null);
        // Clears loading so the reload is not blocked by a request still pending. That request's
        // reply is ignored because the generation changes.
        generation++;
        loading = false;
        ticketResponse = null;
        page = 0;
        loadTickets();
    }
	
	private void loadTickets(){
		// Since loading blocks every other call until onFinished or a refresh, at most one page
		// request per generation is in flight.
		if (loading) return;
        loading = true;
        final User user = AppConfig.currentUser;
        final MyTicketsParams params = new MyTicketsParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        // Example: after page 2 has been applied, the next load asks for page 3.
        params.page = page + 1;
        final int gen = generation;
        
        x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((MyTicketsResponse) response);
            }

            public void handleResponse(MyTicketsResponse response) {
                // Appending is enough here because refresh sets ticketResponse to null, so the
                // first reply of a generation becomes the whole list. page is taken from params,
                // so it advances only on success.
                if (gen == generation && response.successed) {
                    page = params.page;
                    if (ticketResponse == null) {
                        ticketResponse = response;
                    } else {
                        ticketResponse.tickets.addAll(response.tickets);
                    }
                    ticketAdapter.notifyDataSetChanged();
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
                // A request from an older generation must not hide the spinner or clear the flag
                // that the current request holds.
                if (gen != generation) return;
                ticketList.setEmptyView(emptyView);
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
			// Opens the coupon terms page in the web view screen with a title, and sets the isXY
			// flag it reads.
			Intent it=new Intent(this,WebViewHTMLActivity.class);
			 it.putExtra("data", "http://admin.company.example/Common/Home/DetailPreview?id=661e9a2a-3828-4a86-8c0e-21c25a8fb4a5");
			 it.putExtra("isXY", true);
			 it.putExtra("title", "优惠券条款");
			 startActivity(it);
			break;
		default:
			break;
		}
	}
	
	
class TicketHolder{
	@ViewInject(R.id.money)
	TextView amountView;
	@ViewInject(R.id.due_time)
	TextView dueTimeView;
	@ViewInject(R.id.limit)
	TextView limitView;
	@ViewInject(R.id.use)
	TextView useView;
	
	void bind(MyTicketsResponse.Ticket ticket){
		amountView.setText(ticket.Coupon_sum);
		dueTimeView.setText(ticket.Expire_time);
		// Scenes 1 to 4 each set a label for the coupon's usage limit; other values set none.
		switch (ticket.Coupon_scene) {
		case 1:
			limitView.setText("拼机");
			break;
		case 2:
			limitView.setText("空中巴士");
			break;
		case 3:
			limitView.setText("特惠包机");
			break;
		case 4:
			limitView.setText("包机");
			break;
		default:
			break;
		}
		
	}
}

	
	class TicketAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Zero rows until the first reply of the current generation arrives.
			return (ticketResponse == null || ticketResponse.tickets == null) ? 0 : ticketResponse.tickets.size();
		}

		@Override
		public Object getItem(int position) {
			return getTicket(position);
		}
		
		public MyTicketsResponse.Ticket getTicket(int position){
			return (ticketResponse == null || ticketResponse.tickets == null) ? null : ticketResponse.tickets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TicketHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ticket_item_layout, parent, false);
                holder = new TicketHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (TicketHolder) convertView.getTag();
            }

            holder.bind(getTicket(position));
			return convertView;
		}
		
	}
	
	
}
