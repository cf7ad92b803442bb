/*
 * Shows the user's invoice titles as a paged list whose rows swipe open to a delete action.
 * refresh resets paging and bumps requestSerial, then loadNextPage fetches page currentPage + 1.
 * Each successful page is merged into the first successful InvoiceResponse, which the adapter
 * reads directly. The loading flag allows one page request at a time, and callbacks from a request
 * sent before a refresh are ignored. Tapping a row opens AddInvoiceActivity for editing, or, when
 * the from argument is order, returns that invoice to the host activity.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice;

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
import com.valribex.mobile.usercenter.commoninfo.invoice.http.DelInvoiceParams;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.DelInvoiceResponse;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.InvoiceParams;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.InvoiceResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.LoadMoreListView;
import com.baoyz.widget.PullRefreshLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import org.xutils.common.Callback;

@org.xutils.view.annotation.ContentView(R.layout.fragment_common_info)
public class InvioceFragment extends BaseFragment {

	@org.xutils.view.annotation.ViewInject(R.id.list)
	private LoadMoreListView listView;
    @org.xutils.view.annotation.ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;
    @org.xutils.view.annotation.ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;

	/**
	 * The last page loaded successfully. It is 0 after refresh, so the next request asks for page
	 * 1.
	 */
	private int currentPage;
	/**
	 * True while a page request is in flight. loadNextPage does nothing while it is set, and
	 * onFinished for the current serial clears it.
	 */
	private boolean loading;
	/**
	 * Bumped by refresh so that results of requests sent before it are ignored.
	 */
	private int requestSerial;
	/**
	 * The first successful reply, kept as the single backing list for the adapter; later pages are
	 * copied into its list. It is null until then.
	 */
	private InvoiceResponse response;
	private InvoiceAdapter adapter;
    private String fromSource;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getString("from");
        }

        adapter = new InvoiceAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(fromSource) || !"order".equals(fromSource)) {
                    AddInvoiceActivity.start(getActivity(), response.list.get(position).Invoice_id);
                } else {
                    Intent intent = new Intent();
                    // The Invoice object itself goes into the result Intent, which requires
                    // InvoiceResponse.Invoice to be Serializable or Parcelable.
                    intent.putExtra("data", response.list.get(position));
                    getActivity().setResult(101, intent);
                    getActivity().finish();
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
                loadNextPage();
            }
        });
    }

    /**
     * Reloads from page 1 every time the fragment resumes, which also picks up changes made in
     * AddInvoiceActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Clears loading so that an older in-flight request never blocks the refresh. The serial bump
     * makes that older request's callbacks return early. The empty view is detached until this
     * load ends.
     */
    public void refresh() {
        refreshLayout.setRefreshing(true);
        listView.setEmptyView(null);
        loading = false;
        requestSerial++;
        currentPage = 0;
        loadNextPage();
    }

    public void loadNextPage() {
        if (!loading) {
            loading = true;
			final User user = AppConfig.currentUser;
			final InvoiceParams params = new InvoiceParams();
			params.user_id = user.User_id;
			params.user_token = user.User_token;
			// Example: after refresh currentPage is 0, so page 1 is requested. After page 1
			// succeeds, currentPage is 1 and a load-more asks for page 2.
			params.page = currentPage + 1;
			// Captured for each request so its callbacks can tell whether a refresh has happened
			// since it was sent.
			final int serial = requestSerial;
			org.xutils.x.http().get(getActivity(), params, new Callback.CommonCallback() {
				@Override
				public void onSuccess(Object result) {
					if (serial != requestSerial) {
						return;
					}
					handleResponse((InvoiceResponse) result);
				}

				@Override
				public void onError(Throwable throwable, boolean b) {

				}

				@Override
				public void onCancelled(Callback.CancelledException e) {

				}

				@Override
				public void onFinished() {
					// A stale request must not clear loading or stop the spinner, because those
					// now belong to the newer request.
					if (serial != requestSerial) {
						return;
					}
					listView.setEmptyView(emptyView);
					refreshLayout.setRefreshing(false);
					loading = false;
				}

				public void handleResponse(InvoiceResponse response) {
					if (response.successed) {
						// currentPage advances only on success, so the next load-more asks for a
						// failed page again.
						currentPage = params.page;
						// The first reply becomes the holder of the list. Rows from later pages
						// are appended into it.
						if (InvioceFragment.this.response == null) {
							InvioceFragment.this.response = response;
						} else {
							if (currentPage == 1) {
								InvioceFragment.this.response.list.clear();
							} else if (response.list.size() == 0) {
								showToast("没有更多数据了");
							}
							InvioceFragment.this.response.list.addAll(response.list);
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
        }
    }

	class InvoiceViewHolder {
		TextView nameView;
		DeleteClickListener deleteListener;
		TextView deleteView;
	}

	/**
	 * position is mutable so that fillValues can point a recycled row's listener at the row it now
	 * shows.
	 */
	class DeleteClickListener implements View.OnClickListener {

		int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			deleteInvoice(response.list.get(position));
		}
	}

	/**
	 * Reads the fragment's response field directly, so every change to response.list must be
	 * followed by notifyDataSetChanged.
	 */
	class InvoiceAdapter extends BaseSwipeAdapter {

		@Override
		public Object getItem(int position) {
			return getInvoice(position);
		}

		@Override
		public int getCount() {
			return response == null || response.list == null ? 0 : response.list.size();
		}

		public InvoiceResponse.Invoice getInvoice(int position) {
			return response == null || response.list == null || response.list.isEmpty() ? null : response.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		/**
		 * Builds a row view once. fillValues overwrites the listener's position on each bind.
		 */
		@Override
		public View generateView(int position, ViewGroup parent) {
			InvoiceViewHolder holder = new InvoiceViewHolder();
			View view = getActivity().getLayoutInflater().inflate(R.layout.invoice_item_layout, null);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.deleteView = (TextView) view.findViewById(R.id.delete);
			holder.deleteListener = new DeleteClickListener(position);
			holder.deleteView.setOnClickListener(holder.deleteListener);
			view.setTag(holder);
			return view;
		}

		@Override
		public void fillValues(int position, View convertView) {
			final InvoiceResponse.Invoice invoice = getInvoice(position);
			InvoiceViewHolder holder = (InvoiceViewHolder) convertView.getTag();
			holder.deleteListener.position = position;

			holder.nameView.setText(invoice.Invoice_name);

			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}
		}

	}

	/**
	 * Deletes one invoice on the server and, on success, removes that same object from the local
	 * list instead of reloading.
	 */
	private void deleteInvoice(final InvoiceResponse.Invoice invoice) {
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在删除发票信息...");
		final User user = AppConfig.currentUser;
		final DelInvoiceParams params = new DelInvoiceParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		params.invoice_id = invoice.Invoice_id;
		org.xutils.x.http().get(getActivity(), params, new Callback.CommonCallback() {
			@Override
			public void onSuccess(Object result) {
				handleResponse((DelInvoiceResponse) result);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				showToast("删除发票失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			public void handleResponse(DelInvoiceResponse response) {
				if (response.successed) {
					adapter.closeAllItems();
					// remove(Object) finds the entry with equals, so the removal does not depend
					// on the row's position at tap time.
					InvioceFragment.this.response.list.remove(invoice);
					adapter.notifyDataSetChanged();
				} else {
					showToast("删除发票失败！");
				}
			}
		});
	}

}
