/*
 * Shows the entries of one order, named by the "order_number" intent extra, in a vertical list
 * backed by BJXCListAdapter. loadOrders is the single fetch path. It runs on create, on every
 * resume and whenever a scroll reaches the bottom, and each successful response replaces the
 * shared orders list before the adapter redraws. With no signed-in user it opens LoginActivity
 * instead. loginPending, cleared when that activity returns, keeps a second login screen from
 * being stacked on the first.
 */
package com.valribex.mobile.home.bj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.http.BJOrderXCParams;
import com.valribex.mobile.home.bj.http.BJOrderXCResponse;
import com.valribex.mobile.home.bj.http.BJOrderXClVO;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.utils.AppConfig;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_bj_xc)
public class BJXingChengListActivity extends BaseActivity {

    @ViewInject(R.id.back_txt)
    private FrameLayout backButton;

    @ViewInject(R.id.new_bj_txt)
    private TextView newButton;

    @ViewInject(R.id.head_lyout)
    private LinearLayout headLayout;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout     refreshLayout;
    @ViewInject(R.id.re_ListView)
    private RecyclerView recyclerView;

    private BJXCListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setupViews because setupViews starts the first load, which sends this value
        // as order_number.
        orderNumber = getIntent().getStringExtra( "order_number" );

        setupViews();
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager's VERTICAL value.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the orders list itself, so the clear-and-addAll in loadOrders is what
        // it shows after notifyDataSetChanged.
        adapter = new BJXCListAdapter( this, orders );
        recyclerView.setAdapter(adapter);

        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BJXingChengListActivity.this, BJNewActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        recyclerView.setOnScrollListener( new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged( view, newState );
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled( view, dx, dy );

                // Each scroll step that ends at the bottom fetches the whole order again. The
                // request carries no page, so the list is replaced, not extended.
                if( isAtBottom( view ) ) {
                    loadOrders();
                }
            }
        } );

        // The spinner is turned off only in the request's onFinished.
        refreshLayout.setRefreshing( true );
        loadOrders();
    }

    protected boolean isAtBottom( RecyclerView recyclerView ) {
        // Bottom means the visible height plus the scrolled distance reaches the content height;
        // for example, extent 800 plus offset 1200 is at least range 2000. A list shorter than the
        // screen has offset 0 and an extent at least its range, so it counts as at bottom at once.
        // A null view is never at bottom.
        if( recyclerView!= null && ( recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() ) >= recyclerView.computeVerticalScrollRange() ) {
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate's own load, so a signed-in first start sends two
        // requests. When signed out, loginPending keeps this second call from opening login again.
        // Android delivers onActivityResult before onResume, so on return from login the flag is
        // already cleared. The fetch is then retried with the new user, or login opens again if
        // there still is none.
        loadOrders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request (code 0) clears the flag; the BJNewActivity result (code 1)
        // leaves it unchanged.
        if( requestCode == 0 ) {
            loginPending = false;
        }
    }

    private void loadOrders() {

        // 判断是否登录
        if( AppConfig.currentUser == null ) {
            if( !loginPending ) {
                loginPending = true;
                Intent intent = new Intent(BJXingChengListActivity.this, LoginActivity.class);
                startActivityForResult(intent, 0);
            }
        } else {
            // Fresh params are built on each call from the current user's id and token, so a
            // sign-in between calls is picked up.
            final  BJOrderXCParams params = new BJOrderXCParams();
            params.user_id = AppConfig.currentUser.User_id;
            params.user_token = AppConfig.currentUser.User_token;
            params.order_number = orderNumber;

            org.xutils.x.http().get( this, params, new Callback.CommonCallback(){

                @Override
                public void onSuccess(Object result) {
                    handleResponse( ( BJOrderXCResponse ) result );
                }

                public void handleResponse( BJOrderXCResponse response ) {
                    // On a failed response the list stays as it was; orders is cleared only once
                    // new data is in hand.
                    if( response.successed ) {
                        orders.clear();
                        orders.addAll( response.data );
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
                    // Runs after success, error or cancel alike, so the spinner stops whenever a
                    // request was actually sent.
                    refreshLayout.setRefreshing(false);
                }
            } );
        }
    }

    private String orderNumber;

    /**
     * True from the moment LoginActivity is opened until its result comes back.
     */
    private boolean loginPending = false;

    public List<BJOrderXClVO> orders = new ArrayList<BJOrderXClVO>();
}
