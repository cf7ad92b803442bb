/*
 * Lists the user's passengers in swipe rows with a delete button, paging the same way as the
 * activity list. onResume reloads every time the fragment comes back, so changes made elsewhere
 * appear; each load is tagged with loadGeneration and only the current one touches the list,
 * spinner or in-flight flag. Tapping a row either returns the passenger to the host activity, when
 * the "from" argument is "order", or opens AddPassengerActivity with its id. Deleting sends a
 * request and, on success, removes the row from the shared response.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.DelPassengerParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.DelPassengerResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

import org.xutils.common.Callback;

@org.xutils.view.annotation.ContentView(R.layout.fragment_common_info)
public class PassengerFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    @org.xutils.view.annotation.ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;

    @org.xutils.view.annotation.ViewInject(R.id.list)
    private LoadMoreListView listView;

    @org.xutils.view.annotation.ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;

    /**
     * Last page loaded successfully; 0 after reload, so the next request asks for page 1.
     */
    private int currentPage;
    /**
     * Blocks overlapping loads; cleared only by the current generation's onFinished.
     */
    private boolean loading;
    /**
     * Incremented by reload; callbacks carrying an older value ignore themselves.
     */
    private int loadGeneration;
    private PassengerResponse response;

    private PassengerSwipeAdapter adapter;

    /**
     * The "from" argument, read once in onActivityCreated; stays null when the fragment has no
     * arguments.
     */
    private String fromPage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            fromPage = arguments.getString("from");
        }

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
        listView.setOnItemClickListener(this);
        // Set up here because onResume, which starts the first load, runs after onActivityCreated.
        adapter = new PassengerSwipeAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return, so the list re-fetches from page 1 each time.
        reload();
    }

    /**
     * Resets paging to page 1; the loaded rows stay until page 1 replaces them. The in-flight flag
     * is cleared too, so an older reply may still arrive afterwards; it is then ignored.
     */
    public void reload() {
        loadGeneration++;
        refreshLayout.setRefreshing(true);
        listView.setEmptyView(null);
        loading = false;
        currentPage = 0;
        loadPassengers();
    }

    private void loadPassengers() {
        if (!loading) {
            loading = true;
            User user = AppConfig.currentUser;
            final PassengerParams params = new PassengerParams();
            final int generation = loadGeneration;
            params.user_id = user.User_id;
            params.user_token = user.User_token;
            // Page numbers start at 1: currentPage 0 asks for page 1, currentPage 3 asks for page
            // 4.
            params.page = currentPage + 1;
            org.xutils.x.http().get(getActivity(), params, new Callback.CommonCallback<PassengerResponse>() {
                @Override
                public void onSuccess(PassengerResponse result) {
                    // Both checks must pass; a failed or outdated reply leaves the list and
                    // currentPage unchanged.
                    if (result.successed && generation == loadGeneration) {
                        currentPage = params.page;
                        // The first reply becomes the list object itself; after that the same list
                        // is cleared for page 1 and extended for later pages.
                        if (response == null) {
                            response = result;
                        } else {
                            if (currentPage == 1) {
                                response.list.clear();
                            } else if (result.list.size() == 0) {
                                showToast("没有更多数据了");
                            }
                            response.list.addAll(result.list);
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

                // Runs on every outcome of the current load, so the spinner and the in-flight flag
                // are always reset.
                @Override
                public void onFinished() {
                    if (generation != loadGeneration) {
                        return;
                    }
                    listView.setEmptyView(emptyView);
                    refreshLayout.setRefreshing(false);
                    loading = false;
                }
            });
        }
    }

    class PassengerSwipeHolder {
        TextView nameView;
        ImageView editButton;
        LinearLayout certificateContainer;
        TextView deleteButton;

        /**
         * Kept on the holder so fillValues can point the same listener at whichever row the view
         * now shows.
         */
        DeleteClickListener deleteListener;
    }

    class DeleteClickListener implements View.OnClickListener {

        /**
         * Row index read on each click; fillValues overwrites it on every bind.
         */
        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Looks the passenger up when clicked, so it deletes whichever row sits at the stored
            // index at that moment.
            deletePassenger(response.list.get(position));
        }
    }

    /**
     * The swipe library calls generateView to build a row and fillValues to bind it;
     * getSwipeLayoutResourceId names the swipe container inside each row.
     */
    class PassengerSwipeAdapter extends BaseSwipeAdapter {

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
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            PassengerSwipeHolder holder = new PassengerSwipeHolder();
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.passenger_item_layout, null);

            holder.nameView = (TextView) itemView.findViewById(R.id.name);
            holder.editButton = (ImageView) itemView.findViewById(R.id.edit);
            holder.certificateContainer = (LinearLayout) itemView.findViewById(R.id.certificatelist);
            holder.deleteButton = (TextView) itemView.findViewById(R.id.delete);
            // Only the first position; fillValues replaces it before the row is shown with other
            // data.
            holder.deleteListener = new DeleteClickListener(position);
            holder.deleteButton.setOnClickListener(holder.deleteListener);

            itemView.setTag(holder);
            return itemView;
        }

        @Override
        public void fillValues(int position, View convertView) {
            PassengerResponse.Passenger passenger = getPassenger(position);
            PassengerSwipeHolder holder = (PassengerSwipeHolder) convertView.getTag();

            // Recycled views keep their listener, so point it at the current row
            holder.deleteListener.position = position;

            holder.nameView.setText(passenger.Real_name);
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            // Passes the passenger's certificates; the container is cleared and refilled on every
            // bind.
            fillCertificates(getLayoutInflater(null), holder.certificateContainer, passenger.Certificatelist);
        }
    }

    private static void fillCertificates(LayoutInflater inflater, ViewGroup parent,
                                         ArrayList<PassengerResponse.Certificate> certificates) {
        // Removes the views from the previous bind so certificates do not pile up on a recycled
        // row.
        parent.removeAllViews();

        for (PassengerResponse.Certificate temp : certificates) {
            View certificateView = inflater.inflate(R.layout.common_contact_certificate_item,
                    parent, false);
            ((TextView) certificateView.findViewById(R.id.certificate)).setText(temp.Certificate_type + " " + temp.Certificate_num);
            parent.addView(certificateView);
        }
    }

    private void deletePassenger(final PassengerResponse.Passenger passenger) {
        // A progress dialog with a deleting message, dismissed in onFinished whatever the outcome.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "正在删除旅客信息...");

        User user = AppConfig.currentUser;
        final DelPassengerParams params = new DelPassengerParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.passenger_id = passenger.Passenger_id;

        org.xutils.x.http().get(getActivity(), params, new Callback.CommonCallback<DelPassengerResponse>() {
            @Override
            public void onSuccess(DelPassengerResponse result) {
                if (result.successed) {
                    // Closes open swipe rows, then removes the passenger by List.remove(Object),
                    // which matches with equals, and redraws.
                    adapter.closeAllItems();
                    response.list.remove(passenger);
                    adapter.notifyDataSetChanged();
                } else {
                    // A reply without successed shows the same failure toast as a network error.
                    showToast("删除旅客信息失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("删除旅客信息失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // True only when fromPage is exactly "order"; in that case the host gets result code 101
        // with the passenger under "data" and is finished.
        if (!TextUtils.isEmpty(fromPage) && "order".equals(fromPage)) {
            Intent intent = new Intent();
            intent.putExtra("data", response.list.get(position));
            getActivity().setResult(101, intent);
            getActivity().finish();
        } else {
            // Any other origin opens the editor for the tapped passenger's id.
            AddPassengerActivity.start(getActivity(), response.list.get(position).Passenger_id);
        }

    }
}
