/*
 * Shows a paged, pull-to-refresh list of PlaneBean items fetched through PlaneSellAPI.getMyPlane.
 * doRequest appends each page to planeList and sets last_id to the last plane's id, which the next
 * page request sends as its cursor. onRefresh and the ORDER_PLANE_SELL_CODE broadcast clear the
 * list and reload from cursor 0. The loading flag blocks further end-of-list requests until the
 * current one returns. Tapping a plane opens SellPlaneOrderDetailsActivity for that plane's id.
 */
package com.valribex.mobile.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.SellPlaneOrderDetailsActivity;
import com.valribex.mobile.adapter.OrderTransactionAdapter;
import com.valribex.mobile.api.PlaneSellAPI;
import com.valribex.mobile.bean.PlaneBean;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.util.ShareUtils;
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

public class TransactionPlaneFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
															   			 PullToRefreshBase.OnLastItemVisibleListener,
															   			 AdapterView.OnItemClickListener {
	
	private PullToRefreshListView transaction_lv;
	private OrderTransactionAdapter orderTransactionAdapter;
	/**
	 * Holds all pages loaded since the last reset, in the order they arrived.
	 */
	private List<PlaneBean> planeList = new ArrayList<PlaneBean>();
	/**
	 * Paging cursor: the id of the last loaded plane, or 0 for the first page.
	 */
	private int last_id =	0;
	/**
	 * True from the start of a request until either callback runs.
	 */
	private boolean loading = false;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.fragment_transaction_plane, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		transaction_lv = (PullToRefreshListView) getView().findViewById(R.id.transaction_lv);
		orderTransactionAdapter = new OrderTransactionAdapter(getActivity());
		transaction_lv.setAdapter(orderTransactionAdapter);
		transaction_lv.getRefreshableView().setOnItemClickListener(this);
		transaction_lv.setOnRefreshListener(this);
		transaction_lv.setOnLastItemVisibleListener(this);
		transaction_lv.getRefreshableView().setDividerHeight(0);
		//添加头部图片
        ImageView 	headerView = new ImageView(getActivity());
        headerView.setBackgroundResource(R.drawable.ic_order_top);
        //添加底部图片
        ImageView	footView = new ImageView(getActivity());
        footView.setBackgroundResource(R.drawable.ic_order_bottom);
        transaction_lv.getRefreshableView().addHeaderView(headerView);
        transaction_lv.getRefreshableView().addFooterView(footView);
        // A list kept from an earlier view of this fragment is shown again without a new request.
        if (CollectionUtil.isEmpty(planeList)) {
			doRequest(last_id);
		} else {
			orderTransactionAdapter.setDataSource(planeList);
		}
	}
	private void setShareContent(){
		// 设置微信分享内容
		mController.setShareMedia(ShareUtils.getWeiXinShare(getActivity()));
		// 设置朋友圈分享内容
		mController.setShareMedia(ShareUtils.getCircleShare(getActivity()));
	}
	private void doRequest(final int pg_id) {
		loading = true;
		// Sends pg_id as the cursor; the callback reads the response's "items" array into
		// PlaneBean objects.
		PlaneSellAPI.getMyPlane(pg_id,0,Constant.PAGE_SIZE,new ObjectHttpCallback<PlaneBean>("items") {
			@Override
			protected void onSuccess(List<PlaneBean> beans) {
				super.onSuccess(beans);
				loading = false;
				if (!CollectionUtil.isEmpty(beans)) {
					planeList.addAll(beans);
					// The adapter is only updated when the page has items.
					orderTransactionAdapter.setDataSource(planeList);
					// For example, if the page ends with a plane whose id is 57, the next scroll
					// request sends 57; an empty page leaves the cursor unchanged.
					last_id = planeList.get(planeList.size() - 1).id ;
				}
				// Hides the pull-to-refresh header whether or not the page had items.
				transaction_lv.onRefreshComplete();
			}

			@Override
			protected void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				// Clearing the flag lets the next end-of-list event retry; a failure shows no
				// message and keeps the loaded items.
				loading = false;
				transaction_lv.onRefreshComplete();
			}
		});
	}
	
	@Override
	protected void onReceiveBroadcast(int what) {
		super.onReceiveBroadcast(what);
		switch (what) {
		// ORDER_PLANE_SELL_CODE scrolls to the top and triggers a refresh, which reloads from the start
		// through onRefresh.
		case BroadcastCode.ORDER_PLANE_SELL_CODE:
			transaction_lv.getRefreshableView().setSelection(0);
			transaction_lv.setRefreshing(false);
			onRefresh(transaction_lv);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlaneBean planeBean = (PlaneBean) parent.getItemAtPosition(position);
		// Header and footer rows give null here, so taps on them are ignored.
		if(planeBean != null) {
			Intent intent = new Intent(getActivity(),SellPlaneOrderDetailsActivity.class);
			// The details screen gets only the plane id, under the "plane_id" key.
			intent.putExtra("plane_id", planeBean.id);
			startActivity(intent);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Skips the event while a page is loading, so the same cursor is not requested twice.
		if (loading) {
			return;
		}
		doRequest(last_id);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing before the request makes the first page replace the old list instead of
		// extending it.
		planeList.clear();
		last_id = 0;
		doRequest(last_id);
	}
	
	/**
	 * 分享到微信和朋友圈
	 *
	 */
	private class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PlaneBean tag = (PlaneBean) v.getTag();
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
			mController.openShare(getActivity(), false);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause and keyed by the hosting activity's class name.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
    }
	
}
