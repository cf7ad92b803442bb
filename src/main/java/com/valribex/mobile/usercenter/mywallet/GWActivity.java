/*
 * Shows the user's coin total and a list of coin entries that grows by pages. onCreate starts two
 * independent requests: loadTotal fills the total view, and loadPage fetches the first page, which
 * the list's load-more callback repeats for later pages. Entries collect in one list shared with
 * GWAdapter, and page and loading hold the paging state between requests.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.GWListParams;
import com.valribex.mobile.usercenter.mywallet.http.GWListResponse;
import com.valribex.mobile.usercenter.mywallet.http.GWParams;
import com.valribex.mobile.usercenter.mywallet.http.GWResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.views.LoadMoreListView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 全球币: the coin total (1034) and the paged list of coin entries (1035).
 */
@ContentView(R.layout.wallet_activity_gw)
public class GWActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.wallet_gw_total)
    private TextView totalView;
    @ViewInject(R.id.list)
    private LoadMoreListView listView;

    /**
     * Backing data for GWAdapter; entries are only ever appended, never removed.
     */
    private final ArrayList<GWListResponse.GW> entries = new ArrayList<>();
    /**
     * Last page loaded successfully. It is 0 before any load, so the first request asks for page
     * 1.
     */
    private int page;
    /**
     * True while a page request is out; overlapping load-more calls return early and it is cleared
     * in onFinished.
     */
    private boolean loading;
    private GWAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("全球币");
        backButton.setOnClickListener(this);
        adapter = new GWAdapter();
        listView.setAdapter(adapter);
        listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        // The two requests are independent, and either may finish first.
        loadTotal();
        loadPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    private void loadTotal() {
        User user = AppConfig.currentUser;
        GWParams params = new GWParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        x.http().get(this, params, new Callback.CommonCallback<GWResponse>() {
            @Override
            public void onSuccess(GWResponse response) {
                if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(GWActivity.this, response.msg);
                } else if (response.successed) {
                    totalView.setText(String.valueOf(response.Gw_total));
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取全球币失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void loadPage() {
        // Stops the load-more callback from starting a second request before the previous page
        // arrives.
        if (loading) return;
        loading = true;
        User user = AppConfig.currentUser;
        final GWListParams params = new GWListParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        // Asks for the next page without changing page yet, so a failed request is retried with
        // the same number: after page 2 this requests 3.
        params.page = page + 1;
        x.http().get(this, params, new Callback.CommonCallback<GWListResponse>() {
            @Override
            public void onSuccess(GWListResponse response) {
                if (response.successed) {
                    // page advances only on success, to the number of the request that succeeded;
                    // a page with no entries still advances it.
                    page = params.page;
                    entries.addAll(response.gwList);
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
                // Cleared on every outcome, so a failed or cancelled request does not block later
                // loads.
                loading = false;
            }
        });
    }

    class GWAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since entries have no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new one otherwise.
            // Every field is set below, so nothing from an earlier row stays visible.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.wallet_gw_item, parent, false);
            }
            // Isexpenses equal to 1 shows the sum with a minus sign and any other value with a
            // plus: Isexpenses 1 and Gw_sum 50 show -50.
            GWListResponse.GW gw = entries.get(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(gw.Title);
            ((TextView) convertView.findViewById(R.id.money)).setText((gw.Isexpenses == 1 ? "-" : "+") + gw.Gw_sum);
            ((TextView) convertView.findViewById(R.id.time)).setText(gw.Create_time);
            return convertView;
        }
    }
}
