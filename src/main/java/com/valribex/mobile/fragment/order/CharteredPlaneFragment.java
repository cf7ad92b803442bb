/*
 * Shows the user's chartered-plane orders in a pull-to-refresh list, loaded page by page through
 * CharteredPlaneAPI using the last loaded order id as a cursor and the chosen status filter. A
 * pull, the ORDER_CHARTER_CODE broadcast or a new filter choice clears the list and reloads from
 * the first page, while reaching the last row appends the next page. The fields charteredList,
 * last_id, loading and requestSeq are shared by every load path, and a sequence number lets only
 * the newest request update them. Tapping a row opens the order detail screen and remembers its id
 * so a later broadcast can clear its new flag.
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
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.AirCharterOrderConfirmV2Activity;
import com.valribex.mobile.adapter.OrderCharteredAdapter;
import com.valribex.mobile.api.CharteredPlaneAPI;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.bean.OrderBean;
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

public class CharteredPlaneFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView chartered_plane_lv;
    /**
     * Accumulates every page loaded since the last reset; it is a fragment field, so it outlives a
     * recreated view and can be rebound without a new request.
     */
    private List<OrderBean> charteredList = new ArrayList<OrderBean>();
    /**
     * Cursor for the next page: the order_id of the last loaded order, or 0 for the first page.
     */
    private int last_id = 0;
    /**
     * True from the start of doRequest until the matching response arrives; onLastItemVisible
     * checks it so scrolling does not stack page requests.
     */
    private boolean loading = false;
    /**
     * Incremented by each request; callbacks compare their captured value with it and drop any
     * response that is no longer the newest.
     */
    private int requestSeq = 0;
    private OrderCharteredAdapter orderAdapter;
    private TextView order_state_tv;
    private AlertDialog.Builder builder;
    /**
     * Index of the entry chosen in the filter dialog, 0 being the first; it is passed unchanged to
     * the API.
     */
    private int status;
    private int select_id;
    /**
     * Share controller used by setShareContent and ShareClickListener.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chartered_plane, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.order_state_layout).setOnClickListener(this);
        order_state_tv = (TextView) getView().findViewById(R.id.order_state_tv);
        chartered_plane_lv = (PullToRefreshListView) getView().findViewById(R.id.chartered_plane_lv);
        orderAdapter = new OrderCharteredAdapter(getActivity());
        chartered_plane_lv.setAdapter(orderAdapter);
        chartered_plane_lv.getRefreshableView().setOnItemClickListener(this);
        chartered_plane_lv.setOnRefreshListener(this);
        chartered_plane_lv.setOnLastItemVisibleListener(this);
        chartered_plane_lv.getRefreshableView().setDividerHeight(0);
        // Header and footer images frame the list; as plain views added without data, their
        // positions map to null items, which onItemClick skips.
        ImageView headerView = new ImageView(getActivity());
        headerView.setBackgroundResource(R.drawable.ic_order_top);
        ImageView footView = new ImageView(getActivity());
        footView.setBackgroundResource(R.drawable.ic_order_bottom);
        chartered_plane_lv.getRefreshableView().addHeaderView(headerView);
        chartered_plane_lv.getRefreshableView().addFooterView(footView);
        // An empty list means nothing has loaded yet, so the first page is fetched only when a
        // user is logged in; otherwise the kept orders are rebound without a request.
        if (CollectionUtil.isEmpty(charteredList)) {
            if (LoginInfoKeeper.isLogin()) {
                doRequest(last_id);
            }
        } else {
            orderAdapter.setDataSource(charteredList);
        }
    }


    private void setShareContent() {
        // Registers the WeChat and WeChat circle share content built by ShareUtils on the shared
        // controller.
        mController.setShareMedia(ShareUtils.getWeiXinShare(getActivity()));
        mController.setShareMedia(ShareUtils.getCircleShare(getActivity()));
    }


    @Override
    protected void onReceiveBroadcast(int code) {
        super.onReceiveBroadcast(code);
        switch (code) {
            case BroadcastCode.ORDER_CHARTER_CODE:
                // ORDER_CHARTER_CODE scrolls to the top and triggers a refresh, which reloads the
                // list from the first page.
                chartered_plane_lv.getRefreshableView().setSelection(0);
                // Shows the refresh indicator so the reload looks like a pull; the request
                // callback closes it with onRefreshComplete.
                chartered_plane_lv.setRefreshing(false);
                onRefresh(chartered_plane_lv);
                break;
            case BroadcastCode.CHARTER_LIST_IS_NEW_CODE:
                // CHARTER_LIST_IS_NEW_CODE clears the new flag on the order last opened, matched by
                // select_id.
                for (OrderBean orderBean : charteredList) {
                    if (orderBean.order.order_id == select_id) {
                        orderBean.order.is_new = 0;
                        break;
                    }
                }
                // Rebinding makes the adapter redraw the changed flag.
                orderAdapter.setDataSource(charteredList);
                break;
        }
    }

    private void doRequest(int pg_id) {
        loading = true;
        final int seq = ++requestSeq;
        // Page request: cursor pg_id, a fixed 0, Constant.PAGE_SIZE rows and the current status
        // filter; the callback reads results from the "items" field.
        CharteredPlaneAPI.getOrderListV2(pg_id, 0, Constant.PAGE_SIZE, status, new ObjectHttpCallback<OrderBean>("items") {
            @Override
            protected void onSuccess(List<OrderBean> beans) {
                super.onSuccess(beans);
                // A refresh started while this request was pending has raised requestSeq, so this
                // older result must not be appended to the newer list.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // An empty page leaves last_id unchanged; otherwise, if the page ends with
                // order_id 512, the next request passes 512.
                if (!CollectionUtil.isEmpty(beans)) {
                    charteredList.addAll(beans);
                    last_id = charteredList.get(charteredList.size() - 1).order.order_id;
                }
                // Rebinds even for an empty page, so a refresh that returns nothing shows an empty
                // list instead of the cleared orders.
                orderAdapter.setDataSource(charteredList);
                chartered_plane_lv.onRefreshComplete();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // The server message is shown as-is; the list and cursor stay as they were, so the
                // next scroll or pull retries from the same point.
                ToastUtil.showToast(getActivity(), errMsg);
                chartered_plane_lv.onRefreshComplete();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header row, so position maps to the right order
        // without an offset.
        OrderBean orderBean = (OrderBean) parent.getItemAtPosition(position);
        if (orderBean != null) {
            // Kept so that CHARTER_LIST_IS_NEW_CODE can find this order and clear its new flag after the
            // detail screen.
            select_id = orderBean.order.order_id;
            Intent intent = new Intent();
            intent.setClass(getActivity(), AirCharterOrderConfirmV2Activity.class);
            // The detail screen receives the order id and its current new flag.
            intent.putExtra("order_id", orderBean.order.order_id);
            intent.putExtra("is_new", orderBean.order.is_new);
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Called each time the last row becomes visible. A load already running is not repeated;
        // there is no guard against a page that came back empty.
        if (loading) {
            return;
        }
        doRequest(last_id);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list and cursor are reset before the request so the first page replaces, rather than
        // extends, the old orders.
        charteredList.clear();
        last_id = 0;
        doRequest(last_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause, both keyed by the hosting activity's
        // simple class name.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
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
        // The dialog builder and its listener are created once and reused on every tap.
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
            String[] cities = {"所有订单", "等待联系", "联系中", "包机成功", "已取消", "包机已经确认", "等待确认", "已执行"};
            builder.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.choice_item, cities), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen index becomes the status filter for every later request,
                    // including paging, until another entry is chosen.
                    status = which;
                    // Sets the label shown on the filter bar for each index.
                    switch (which) {
                        case 0:
                            order_state_tv.setText("所有订单");
                            break;
                        case 1:
                            order_state_tv.setText("等待联系");
                            break;
                        case 2:
                            order_state_tv.setText("联系中");
                            break;
                        case 3:
                            order_state_tv.setText("包机成功");
                            break;
                        case 4:
                            order_state_tv.setText("已取消");
                            break;
                        case 5:
                            order_state_tv.setText("包机已经确认");
                            break;
                        case 6:
                            order_state_tv.setText("等待确认");
                            break;
                        case 7:
                            order_state_tv.setText("已起飞");
                            break;
                    }
                    // Scrolls to the top and reloads from the first page with the new filter, the
                    // same steps as the ORDER_CHARTER_CODE broadcast.
                    chartered_plane_lv.getRefreshableView().setSelection(0);
                    chartered_plane_lv.setRefreshing(false);
                    onRefresh(chartered_plane_lv);
                }
            });
        }
        builder.show();
    }

    /**
     * Click handler that limits the share panel to WeChat and WeChat circle and opens it on the
     * shared controller; it reads the clicked view's tag as an OrderBean.
     */
    private class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OrderBean tag = (OrderBean) v.getTag();
            mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            mController.openShare(getActivity(), false);
        }
    }

}
