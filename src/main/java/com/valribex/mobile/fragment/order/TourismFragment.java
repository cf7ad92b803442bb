/*
 * Shows a paged, pull-to-refresh list of tourism orders, filtered by an order status picked from a
 * dialog. doRequest appends each page to spellList and moves last_id to the last order's id, which
 * the next page request uses as its cursor. onRefresh, a status choice and the ORDER_TOURISM_CODE
 * broadcast all clear the list and start again from cursor 0. The loading flag stops
 * onLastItemVisible from starting a second request while one is running. Tapping an order opens
 * its details and records its id, so a later TOURISM_LIST_IS_NEW_CODE broadcast can clear that
 * order's new flag.
 */
package com.valribex.mobile.fragment.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.MedicalTourismDetailsActivity;
import com.valribex.mobile.adapter.OrderMedicalTourismAdapter;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.util.ShareUtils;
import com.valribex.mobile.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.bravafen.library.activity.BaseFragment;
import com.bravafen.library.utils.CollectionUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TourismFragment extends BaseFragment implements PullToRefreshBase.OnLastItemVisibleListener,
													 		 AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>,
													 		 View.OnClickListener {
															 								
	
	private PullToRefreshListView tourism_plane_lv;
	private OrderMedicalTourismAdapter orderTourismAdapter;
	/**
	 * Holds every page loaded since the last reset, in arrival order; each change is passed to the
	 * adapter through setDataSource.
	 */
	private List<OrderBean> spellList = new ArrayList<OrderBean>();
	/**
	 * Paging cursor: the order_id of the last loaded order, or 0 to start from the first page.
	 */
	private int last_id =	0;
	/**
	 * Set when a request starts and cleared in both callbacks, so at most one page request from
	 * scrolling is in flight.
	 */
	private boolean loading = false;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private TextView order_state_tv;
	/**
	 * Order id of the item most recently opened, used by TOURISM_LIST_IS_NEW_CODE to clear its new flag.
	 */
	private int select_id;
	/**
	 * Status filter sent with every request: 0 for all orders, otherwise a value from 2 to 8 set
	 * by showSelectDialog.
	 */
	private int status;	
	/**
	 * Built on the first open of the status dialog and reused after that.
	 */
	private AlertDialog.Builder builder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {				
		return inflater.inflate(R.layout.fragment_spell_plane, container, false);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.order_state_layout).setOnClickListener(this);
		order_state_tv = (TextView) getView().findViewById(R.id.order_state_tv);
		tourism_plane_lv = (PullToRefreshListView) getView().findViewById(R.id.spell_plane_lv);
		orderTourismAdapter = new OrderMedicalTourismAdapter(getActivity());
		tourism_plane_lv.setAdapter(orderTourismAdapter);
		tourism_plane_lv.getRefreshableView().setOnItemClickListener(this);
		tourism_plane_lv.setOnRefreshListener(this);
		tourism_plane_lv.setOnLastItemVisibleListener(this);
		tourism_plane_lv.getRefreshableView().setDividerHeight(0);
		tourism_plane_lv.setOnRefreshListener(this);
		//添加头部图片
        ImageView	headerView = new ImageView(getActivity());
        headerView.setBackgroundResource(R.drawable.ic_order_top);
        //添加底部图片
        ImageView	footView = new ImageView(getActivity());
        footView.setBackgroundResource(R.drawable.ic_order_bottom);

        tourism_plane_lv.getRefreshableView().addHeaderView(headerView);
        tourism_plane_lv.getRefreshableView().addFooterView(footView);
        // If spellList still holds orders from an earlier view of this fragment, they are shown
        // again without a new request.
        if (CollectionUtil.isEmpty(spellList)) {
			doRequest(last_id);
		} else {
			orderTourismAdapter.setDataSource(spellList);
		}
	}
	private void setShareContent(){
		// 设置微信分享内容
		mController.setShareMedia(ShareUtils.getWeiXinShare(getActivity()));
		// 设置朋友圈分享内容
		mController.setShareMedia(ShareUtils.getCircleShare(getActivity()));
	}
	/**
	 * Requests the next page of tourism orders after last_id.
	 * 
	 */
	private void doRequest(final int pg_id) {
		loading = true;
		// The callback reads the response's "items" array into OrderBean objects; the current
		// filter and cursor are read from the fields when the call is made.
		TravelAPI.getOrderList(status,last_id,0,Constant.PAGE_SIZE, new ObjectHttpCallback<OrderBean>("items") {
			@Override
			protected void onSuccess(List<OrderBean> beans) {
				super.onSuccess(beans);
				loading = false;
				// An empty page leaves last_id unchanged, so reaching the end again repeats the
				// same request.
				if(!CollectionUtil.isEmpty(beans)){
					spellList.addAll(beans);
					// For example, if the page ends with order_id 120, last_id becomes 120 and the
					// next page request carries 120.
					last_id = spellList.get(spellList.size()-1).order.order_id;
				}
				// Runs even for an empty page, so a reset followed by an empty response shows no
				// orders.
				orderTourismAdapter.setDataSource(spellList);
				dismissProgressDialog();
				// Hides the pull-to-refresh header in both the success and the failure path.
				tourism_plane_lv.onRefreshComplete();
			}
			@Override
			protected void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				loading = false;
				dismissProgressDialog();
				ToastUtil.showToast(getActivity(), errMsg);
				tourism_plane_lv.onRefreshComplete();
			}
		});
	}
	private void refreshData() {
		// Clearing the list and the cursor first makes the response replace the old orders instead
		// of being appended to them.
		spellList.clear();
		last_id = 0;
		doRequest(last_id);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderBean orderBean = (OrderBean) parent.getItemAtPosition(position);
		// The list has a header and a footer image, and getItemAtPosition gives null for those
		// rows, so taps on them do nothing.
		if (orderBean != null) {
			// Recorded so the TOURISM_LIST_IS_NEW_CODE broadcast knows which order to mark as
			// seen.
			select_id = orderBean.order.order_id;
			Intent intent = new Intent(getActivity(),MedicalTourismDetailsActivity.class);
			intent.putExtra("order_id", orderBean.order.order_id);
			intent.putExtra("is_new", orderBean.order.is_new);
			intent.putExtra("extra:order_type", OrderType.TOURISM.getType());
			startActivity(intent);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Ignores end-of-list events while a page is still loading, so the same cursor is not
		// requested twice.
		if (loading) {
			return;
		}
		doRequest(last_id);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}
	
	@Override
	protected void onReceiveBroadcast(int what) {
		super.onReceiveBroadcast(what);
		switch (what) {
		case BroadcastCode.ORDER_TOURISM_CODE: //刷新
			// ORDER_TOURISM_CODE scrolls to the top and starts a refresh: setRefreshing shows the
			// refreshing header, onRefresh does the full reload.
			tourism_plane_lv.getRefreshableView().setSelection(0);
			tourism_plane_lv.setRefreshing(false);
			onRefresh(tourism_plane_lv);
			break;
		case BroadcastCode.TOURISM_LIST_IS_NEW_CODE:
			// TOURISM_LIST_IS_NEW_CODE clears only the first order matching select_id, then redraws. If no
			// order matches, nothing changes.
			for (OrderBean orderBean : spellList) {
				if (orderBean.order.order_id == select_id) {
					orderBean.order.is_new = 0;
					break;
				}
			}
			orderTourismAdapter.setDataSource(spellList);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享到微信和朋友圈
	 *
	 */
	private class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OrderBean tag = (OrderBean) v.getTag();
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
			mController.openShare(getActivity(), false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_state_layout:
			showSelectDialog();
			break;
		}
	}
	
	private void showSelectDialog() {
		// The adapter and click listener are set up only once, together with the builder.
		if (builder == null) {
			builder = new android.app.AlertDialog.Builder(getActivity());
			String[] cities = { "所有订单","选座支付", "待支付尾款", "已支付", "已取消", "待支付订金", "已支付订金","已执行" };
			ListAdapter adapter = new ArrayAdapter<String>(getActivity(),R.layout.choice_item, cities);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Positions 1 to 7 map to status values 2 to 8, so tapping position 3 sets
					// status 4; position 0 keeps 0.
					status = which ; 
					switch (which) {
					case 0:
						order_state_tv.setText("所有订单");
						status = 0;
						break;
					case 1:
						order_state_tv.setText("选座支付");
						status = 2;
						break;
					case 2:
						order_state_tv.setText("待支付尾款");
						status = 3;
						break;
					case 3:
						order_state_tv.setText("已支付");
						status = 4;
						break;
					case 4:
						order_state_tv.setText("已取消");
						status = 5;
						break;
					case 5:
						order_state_tv.setText("待支付订金");
						status = 6;
						break;
					case 6:
						order_state_tv.setText("已支付订金");
						status = 7;
						break;
					case 7:
						order_state_tv.setText("已执行");
						status = 8;
						break;	
					}
					((ListView)tourism_plane_lv.getRefreshableView()).setSelection(0);
					tourism_plane_lv.setRefreshing(false);
					onRefresh(tourism_plane_lv);
				}
			});
		}
		builder.show();
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; both use the hosting activity's class name, so this
        // page is reported under the activity's name.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
    }
	
}
