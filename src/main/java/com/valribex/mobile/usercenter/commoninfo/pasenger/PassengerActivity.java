/*
 * Shows the signed-in user's passengers as a paged list and lets the caller pick one certificate
 * of one passenger, returning that passenger in the activity result. onCreate wires
 * pull-to-refresh to reload and the list's load-more to loadPassengers, then loads page 1.
 * loadPassengers sends one request at a time and tags it with the generation counter, so replies
 * from a superseded load are dropped. Each accepted reply either replaces or extends the shared
 * response, which the adapter reads for its rows. Any RESULT_OK delivered to onActivityResult
 * triggers a full reload.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseFragmentActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

@org.xutils.view.annotation.ContentView(R.layout.activity_lvke)
public class PassengerActivity extends BaseFragmentActivity {
    @org.xutils.view.annotation.ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;
    @org.xutils.view.annotation.ViewInject(R.id.back_txt)
    private FrameLayout backButton;
    @org.xutils.view.annotation.ViewInject(R.id.list)
    private LoadMoreListView listView;
    @org.xutils.view.annotation.ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;
    @org.xutils.view.annotation.ViewInject(R.id.add_framelyout)
    private FrameLayout addButton;

    /**
     * Last page number loaded successfully; 0 means none yet, so the next request asks for
     * currentPage + 1.
     */
    private int currentPage;
    /**
     * True while a request is in flight; loadPassengers does nothing while it is set, and only
     * onFinished of the current generation clears it.
     */
    private boolean loading;
    /**
     * Bumped by each reload; callbacks compare their captured value with it. Example: a generation
     * 1 request is pending, reload makes it 2, and the late reply for 1 is skipped in both
     * onSuccess and onFinished.
     */
    private int requestGeneration;
    /**
     * Rows accumulated across pages; null until the first accepted reply, and the adapter reports
     * zero rows until then.
     */
    private PassengerResponse response;
    private PassengerAdapter adapter;
    /**
     * Grows by one entry, set to -1, for every row appended by an accepted reply.
     */
    private SparseIntArray positionStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPassengerActivity.start(PassengerActivity.this, null);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassengerActivity.this.finish();
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPassengers();
            }
        });
        // The adapter must exist before reload runs, because an accepted reply calls
        // adapter.notifyDataSetChanged.
        adapter = new PassengerAdapter();
        listView.setAdapter(adapter);
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            reload();
        }
    }

    public void reload() {
        // Detaches the empty view during loading so the empty message does not flash before the
        // first reply; onFinished attaches it again.
        listView.setEmptyView(null);
        refreshLayout.setRefreshing(true);
        // Clears the in-flight flag so this request goes out even while another is pending. The
        // reply from the older request is ignored when it arrives.
        requestGeneration++;
        loading = false;
        currentPage = 0;
        loadPassengers();
    }

    private void loadPassengers() {
        if (!loading) {
            loading = true;
            // Captured so the callbacks can tell whether a reload happened after this request was
            // sent.
            final int generation = requestGeneration;
            // Takes id and token from AppConfig.currentUser, so a user must be set before this
            // runs.
            User user = AppConfig.currentUser;
            final PassengerParams params = new PassengerParams();
            params.user_id = user.User_id;
            params.user_token = user.User_token;
            // Pages start at 1: after reload currentPage is 0, so page 1 is requested; after page
            // 2 has loaded, page 3 is requested.
            params.page = currentPage + 1;
            org.xutils.x.http().get(this, params, new org.xutils.common.Callback.CommonCallback<PassengerResponse>() {
                @Override
                public void onSuccess(PassengerResponse result) {
                    // A reply is applied only if it is still current and flagged successed;
                    // otherwise the list and currentPage stay as they were.
                    if (generation == requestGeneration && result.successed) {
                        // The page advances only here, so a rejected or failed load-more asks for
                        // the same page again next time.
                        currentPage = params.page;
                        // The first successful page, or page 1 after a reload, becomes the list
                        // itself; later pages are appended to it.
                        if (response == null || currentPage == 1) {
                            response = result;
                        } else {
                            response.list.addAll(result.list);
                        }
                        if (positionStates == null) {
                            positionStates = new SparseIntArray(response.list.size());
                        }
                        // Each row of this reply gets the map's current size as its key, so keys
                        // run 0, 1, 2 in arrival order; pages of 10 and 5 rows yield keys 0 to 14.
                        for (PassengerResponse.Passenger temp : result.list) {
                            positionStates.put(positionStates.size(), -1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // A superseded request returns early so it cannot stop the spinner or clear
                    // the loading flag that belongs to the newer request.
                    if (generation != requestGeneration) {
                        return;
                    }
                    listView.setEmptyView(emptyView);
                    refreshLayout.setRefreshing(false);
                    loading = false;
                }
            });
        }
    }

    /**
     * Reads rows straight from response.list; getItemId returns 0 for every row.
     */
    class PassengerAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getPassenger(position);
        }

        @Override
        public int getCount() {
            return response == null || response.list == null ? 0 : response.list.size();
        }

        public PassengerResponse.Passenger getPassenger(int position) {
            return response == null || response.list == null || response.list.isEmpty() ?
                    null : response.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PassengerItemHolder holder;
            // Inflates and looks up child views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new PassengerItemHolder();
                convertView = getLayoutInflater().inflate(R.layout.order_passenger_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.certificateContainer = (LinearLayout) convertView.findViewById(R.id.certificatelist);
                convertView.setTag(holder);
            } else {
                holder = (PassengerItemHolder) convertView.getTag();
            }

            PassengerResponse.Passenger passenger = getPassenger(position);

            holder.nameView.setText(passenger.Real_name);

            // Alternates backgrounds: even positions white, odd positions light grey.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            // Certificate rows are rebuilt on every bind because the container may come from a
            // recycled row.
            fillCertificates(getLayoutInflater(), holder.certificateContainer,
                    passenger.Certificatelist, position);
            return convertView;
        }
    }

    private void fillCertificates(LayoutInflater inflater, ViewGroup parent,
                                  final ArrayList<PassengerResponse.Certificate> certificates, final int position) {
        // Drops the certificate views left by whichever passenger this container showed before.
        parent.removeAllViews();

        positionStates.get(position);

        int index = 0;
        for (final PassengerResponse.Certificate temp : certificates) {
            // Final copy of index so each click listener keeps its own certificate slot.
            final int subPosition = index;
            View certificateView = inflater.inflate(R.layout.order_passenger_cert_layout,
                    parent, false);
            // The first certificate hides its divider, so dividers appear only between entries.
            if (index == 0) {
                certificateView.findViewById(R.id.line).setVisibility(View.GONE);
            }
            ((TextView) certificateView.findViewById(R.id.cert_name)).setText(temp.Certificate_type);
            ((TextView) certificateView.findViewById(R.id.num)).setText(temp.Certificate_num);
            certificateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Return the passenger with only the chosen certificate
                    PassengerResponse.Passenger passenger = response.list.get(position);
                    PassengerResponse.Certificate certificate = certificates.get(subPosition);
                    // This changes the passenger object held in response.list itself; the activity
                    // finishes right afterwards.
                    passenger.Certificatelist = new ArrayList<>(1);
                    passenger.Certificatelist.add(certificate);
                    Intent intent = new Intent();
                    // Returned under the key "data" with RESULT_OK; the caller reads it back from
                    // the result Intent.
                    intent.putExtra("data", passenger);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            parent.addView(certificateView);
            index++;
        }
    }

    /**
     * Caches the name view and certificate container of one inflated row, stored in the row's tag.
     */
    class PassengerItemHolder {
        TextView nameView;
        LinearLayout certificateContainer;
    }
}
