/*
 * Shows a paged list of a member card's past entitlement records, fetched for the current user and
 * the card type passed in through launch. refresh resets the paging state and calls loadPage,
 * which requests the page after currentPage and, on success, either keeps the response or appends
 * its list to the one already held. HistoryAdapter reads historyResponse directly, so every change
 * to that data is followed by notifyDataSetChanged. loadPage returns early while the loading flag
 * is set, refresh clears that flag first, and onFinished clears it and attaches the empty view
 * once a request ends.
 */
package com.valribex.mobile.usercenter.member;

import android.app.Activity;
import android.content.Intent;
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
import com.valribex.mobile.usercenter.member.http.GetHistoryRightParams;
import com.valribex.mobile.usercenter.member.http.GetHistoryRightResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_history_right)
public class HistoryRightActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Intent extra key written by launch and read in onCreate; both sides must use it for the card
     * type to arrive.
     */
    private static final String CARD_EXTRA = "card";

    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;
    @ViewInject(R.id.list)
    private LoadMoreListView listView;
    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;

    private HistoryAdapter adapter;

    private String cardType;
    /**
     * Accumulated result of every page loaded since the last refresh; null until the first
     * successful page, which the adapter treats as an empty list.
     */
    private GetHistoryRightResponse historyResponse;
    /**
     * Number of the last page loaded successfully; 0 means none, so the next request asks for page
     * 1.
     */
    private int currentPage;
    /**
     * True while a request is outstanding; loadPage returns early when it is set.
     */
    private boolean loading;

    /**
     * Starts this screen for the given card type, which is sent as member_card in every page
     * request.
     */
    public static void launch(Activity activity, String cardType) {
        Intent intent = new Intent(activity, HistoryRightActivity.class);
        intent.putExtra(CARD_EXTRA, cardType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("历史权益");
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        // Read before refresh below, because loadPage puts cardType into the request parameters.
        cardType = getIntent().getStringExtra(CARD_EXTRA);
        backButton.setOnClickListener(this);
        // The first load runs before the pull listener is attached; a later pull gesture repeats
        // the same reset-and-load path.
        refresh();
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Clears all paging state so the next loadPage asks for page 1 and replaces the list rather
     * than appending to it; removing the empty view keeps the placeholder hidden while the spinner
     * shows.
     */
    private void refresh() {
        refreshLayout.setRefreshing(true);
        listView.setEmptyView(null);
        // Cleared so the guard in loadPage does not skip this reload.
        loading = false;
        historyResponse = null;
        currentPage = 0;
        loadPage();
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;

        // Requires a logged-in user, since its id and token are read without a null check.
        final User user = AppConfig.currentUser;
        final GetHistoryRightParams params = new GetHistoryRightParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.member_card = cardType;
        // Pages count from 1: with currentPage 0 this asks for page 1, and after page 1 succeeds
        // the next call asks for page 2.
        params.page = currentPage + 1;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<GetHistoryRightResponse>() {

            @Override
            public void onSuccess(GetHistoryRightResponse response) {
                handleResponse(response);
            }

            // currentPage advances only on success, so a failed page is requested again next time;
            // the first page's response becomes the holder and later lists are appended into it,
            // which requires historyResponse.list to be a mutable list.
            public void handleResponse(GetHistoryRightResponse response) {
                if (response.successed) {
                    currentPage = params.page;
                    if (historyResponse == null) {
                        historyResponse = response;
                    } else {
                        historyResponse.list.addAll(response.list);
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

            // Runs after success, error or cancel, so the spinner always stops; the ListView shows
            // the attached empty view only when getCount returns 0.
            @Override
            public void onFinished() {
                refreshLayout.setRefreshing(false);
                listView.setEmptyView(emptyView);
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
     * Adapter over historyResponse.list that keeps no copy, so pages appended later appear after
     * notifyDataSetChanged.
     */
    class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (historyResponse == null || historyResponse.list == null) {
                return 0;
            }
            return historyResponse.list.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        /**
         * Returns null when there is no data; otherwise position must be inside the list.
         */
        public GetHistoryRightResponse.HistoryRight getRecord(int position) {
            if (historyResponse == null || historyResponse.list == null || historyResponse.list.isEmpty()) {
                return null;
            }
            return historyResponse.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder;
            if (convertView == null) {
                // Row views are reused through the holder stored as the tag, so findViewById runs
                // only once per inflated row.
                convertView = getLayoutInflater().inflate(R.layout.member_history_right_item, null);
                holder = new HistoryViewHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }

            GetHistoryRightResponse.HistoryRight right = getRecord(position);
            holder.nameView.setText(right.Equityname);
            holder.dateView.setText(right.Create_time);

            // Isexpense 0 shows the airport icon and a minus sign before Totlal, and any other
            // value shows the member icon and a plus; for example, Totlal 3 gives -3 or +3.
            if (right.Isexpense == 0) {
                holder.iconView.setImageResource(R.mipmap.history_right_airport);
                holder.countView.setText("-" + right.Totlal);
            } else {
                holder.iconView.setImageResource(R.mipmap.history_right_member);
                holder.countView.setText("+" + right.Totlal);
            }

            return convertView;
        }

    }

    class HistoryViewHolder {
        TextView countView;
        TextView dateView;
        TextView nameView;
        ImageView iconView;
    }
}
