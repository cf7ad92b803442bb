/*
 * Lists the current user's saved addresses page by page, with pull-to-refresh, load-more,
 * swipe-to-delete, and a tap to open or pick an address. refresh resets to page 0 and calls
 * loadMore, which requests currentPage + 1. Successful pages are merged into the single response
 * object that the adapter reads. A serial number taken when each request is sent lets refresh
 * discard callbacks from requests it has superseded, and the loading flag otherwise keeps one load
 * in flight at a time. When the "from" argument is "order", a tap returns the address to the host
 * activity instead of opening the edit form.
 */
package com.valribex.mobile.usercenter.commoninfo.address;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.address.http.AddressParams;
import com.valribex.mobile.usercenter.commoninfo.address.http.AddressResponse;
import com.valribex.mobile.usercenter.commoninfo.address.http.DelAddressParams;
import com.valribex.mobile.usercenter.commoninfo.address.http.DelAddressResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;

/**
 *
 * 地址Fragment
 */
@ContentView(R.layout.fragment_common_info)
public class AddressFragment extends BaseFragment {

    @ViewInject(R.id.list) private LoadMoreListView listView;
    @ViewInject(R.id.swipeRefreshLayout) private PullRefreshLayout refreshLayout;
    @ViewInject(R.id.empty_view) private RelativeLayout emptyView;

    private AddressAdapter adapter;
    /**
     * Last page loaded successfully; 0 means none yet, so the next request asks for page 1.
     */
    private int currentPage;
    /**
     * True while a loadMore request is pending; loadMore returns at once while it is set.
     */
    private boolean loading;
    /**
     * Bumped by refresh so that results of requests sent before it are ignored.
     */
    private int requestSerial;
    /**
     * Value of the "from" argument; "order" switches a tap from editing to picking.
     */
    private String source;

    /**
     * Accumulated list: the first successful response object is kept and later pages are merged
     * into its addresses list. It is null until the first success.
     */
    private AddressResponse response;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getString("from");
        }
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes response.addresses directly, the same list the adapter's
                // getCount reports.
                if (!TextUtils.isEmpty(source) && "order".equals(source)) {
                    Intent intent = new Intent();
                    intent.putExtra("data", response.addresses.get(i));
                    // Result code 101 with the tapped address under "data" goes to the host
                    // activity, which is then closed.
                    getActivity().setResult(101, intent);
                    getActivity().finish();
                } else {
                    // Opens the edit form; onResume refreshes the list when the user comes back.
                    AddAddressActivity.start(getActivity(), response.addresses.get(i).Address_id);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, for example after the edit form
        // closes.
        refresh();
    }

    /**
     * Starts over from page 1. Clearing loading and bumping requestSerial lets the new request go
     * out at once, while any earlier request is ignored in both onSuccess and onFinished when it
     * answers. The empty view is detached until this load finishes.
     */
    public void refresh() {
        refreshLayout.setRefreshing(true);
        listView.setEmptyView(null);
        loading = false;
        requestSerial++;
        currentPage = 0;
        loadMore();
    }

    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;

        User user = AppConfig.currentUser;
        final AddressParams params = new AddressParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        // Asks for the page after the last one loaded; right after refresh currentPage is 0, so
        // page 1 is requested.
        params.page = currentPage + 1;
        // Captured so the callbacks can tell whether a refresh happened after this request was
        // sent.
        final int serial = requestSerial;
        org.xutils.x.http().get(getActivity(), params, new Callback.CommonCallback() {

            @Override
            public void onSuccess(Object successObject) {
                if (serial != requestSerial) {
                    return;
                }
                handleAddressResponse((AddressResponse) successObject);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // A stale request returns before touching loading, so it cannot clear the flag
                // that belongs to the newer request.
                if (serial != requestSerial) {
                    return;
                }
                // The empty view is attached again only now, after a load ends in success or
                // error.
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            public void handleAddressResponse(AddressResponse result) {
                if (result.successed) {
                    // currentPage moves forward only on success, so after a failure the next
                    // loadMore asks for the same page again.
                    currentPage = params.page;
                    if (response == null) {
                        response = result;
                    } else {
                        // Page 1 replaces the list contents; a later page appends its items, and
                        // an empty later page shows the no-more-data toast.
                        if (currentPage == 1) {
                            response.addresses.clear();
                        } else if (result.addresses.size() == 0) {
                            showToast("没有更多数据了");
                        }

                        response.addresses.addAll(result.addresses);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Deletes one address on the server and, on success, removes that address object from
     * response.addresses. closeAllItems runs first so that no row stays swiped open after the list
     * shifts.
     */
    private void deleteAddress(final AddressResponse.Address address) {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "正在删除地址信息...");
        User user = AppConfig.currentUser;
        final DelAddressParams params = new DelAddressParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.address_id = address.Address_id;
        org.xutils.x.http().get(getActivity(), params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object successObject) {
                handleDeleteResponse((DelAddressResponse) successObject);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("删除地址失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            public void handleDeleteResponse(DelAddressResponse response) {
                if (response.successed) {
                    adapter.closeAllItems();
                    AddressFragment.this.response.addresses.remove(address);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("删除地址失败！");
                }
            }
        });
    }

    /**
     * Swipe adapter over response.addresses; generateView builds a row and fillValues binds it to
     * a position.
     */
    class AddressAdapter extends BaseSwipeAdapter {

        @Override
        public int getSwipeLayoutResourceId(int i) {
            return R.id.swipe;
        }

        @Override
        public View generateView(int i, ViewGroup viewGroup) {
            AddressViewHolder viewHolder = new AddressViewHolder();
            View view = getActivity().getLayoutInflater().inflate(R.layout.address_item_layout, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.addressView = (TextView) view.findViewById(R.id.address);
            viewHolder.phoneView = (TextView) view.findViewById(R.id.phone);
            viewHolder.deleteView = (TextView) view.findViewById(R.id.delete);
            // The listener starts with the position the row was built for, but fillValues resets
            // it on every bind, so a reused row deletes the address it currently shows.
            viewHolder.deleteListener = new DeleteClickListener(i);
            viewHolder.deleteView.setOnClickListener(viewHolder.deleteListener);
            view.setTag(viewHolder);

            return view;
        }

        @Override
        public void fillValues(int i, View view) {
            AddressResponse.Address address = getAddress(i);
            AddressViewHolder viewHolder = (AddressViewHolder) view.getTag();
            viewHolder.nameView.setText(address.Contacts);
            viewHolder.phoneView.setText(address.Contacts_telephone);
            // The parts are joined without separators, with a space only before the post code.
            viewHolder.addressView.setText(address.Province + address.City + address.Aera
                    + address.Address + " " + address.Postcodes);
            viewHolder.deleteListener.position = i;
            // Even rows are white and odd rows light grey.
            if (i%2 == 0) {
                view.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
        }

        @Override
        public int getCount() {
            if (response == null || response.addresses == null) {
                return 0;
            } else {
                return response.addresses.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return getAddress(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Returns null for a missing or empty list; otherwise it reads the list directly by
         * position.
         */
        public AddressResponse.Address getAddress(int i) {
            if (response == null || response.addresses == null || response.addresses.isEmpty()) {
                return null;
            } else {
                return response.addresses.get(i);
            }
        }
    }

    class AddressViewHolder {
        TextView nameView;
        TextView addressView;
        TextView phoneView;
        TextView deleteView;
        DeleteClickListener deleteListener;
    }

    /**
     * Keeps a changeable position so that each row's single listener follows the row as it is
     * rebound.
     */
    class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            deleteAddress(response.addresses.get(position));
        }
    }
}
