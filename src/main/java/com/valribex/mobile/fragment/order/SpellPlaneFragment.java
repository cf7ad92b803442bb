/*
 * Shows the user's group flight orders in a pull-to-refresh list, fetched page by page from
 * GroupPlaneAPI with the last loaded order_id as the cursor. onActivityCreated builds the list,
 * gives the adapter a share listener, prepares the Umeng share content and starts the first load.
 * Each successful page is added to spellList, which the adapter then shows in full. Pulling down,
 * picking a status in the dialog, or an ORDER_SPELL_CODE broadcast empties the list and starts
 * again from cursor 0. An opened order's id is kept so that SPELL_LIST_IS_NEW_CODE can clear its
 * new flag without a reload.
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
import com.valribex.mobile.activity.SpellPlaneDetailsV2Activity;
import com.valribex.mobile.adapter.OrderSpellAdapter;
import com.valribex.mobile.api.GroupPlaneAPI;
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

/**
 * Listens for its own refresh, end-of-list, item-tap and status-row events, so all screen input
 * passes through the callbacks below.
 */
public class SpellPlaneFragment extends BaseFragment implements PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    private PullToRefreshListView spell_plane_lv;
    private OrderSpellAdapter orderSpellAdapter;
    /**
     * Accumulates every loaded order across pages until a refresh clears it; as a field, it
     * outlives the view.
     */
    private List<OrderBean> spellList = new ArrayList<OrderBean>();
    /**
     * Cursor for the next page: the order_id of the newest loaded item, or 0 when nothing has been
     * loaded yet.
     */
    private int last_id = 0;
    /**
     * Set on each request and cleared by either callback; onLastItemVisible checks it to avoid a
     * second concurrent load.
     */
    private boolean loading = false;
    private TextView order_state_tv;
    /**
     * Server status code used as the filter; it stays 0 until the user picks a row.
     */
    private int status;
    private AlertDialog.Builder builder;
    /**
     * order_id of the last order opened, matched later by SPELL_LIST_IS_NEW_CODE.
     */
    private int select_id;
    /**
     * Umeng share controller shared by setShareContent and ShareClickListener.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spell_plane, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.order_state_layout).setOnClickListener(this);
        order_state_tv = (TextView) getView().findViewById(R.id.order_state_tv);

        spell_plane_lv = (PullToRefreshListView) getView().findViewById(R.id.spell_plane_lv);
        // The adapter receives a ShareClickListener, so share buttons inside list rows open the
        // share panel.
        orderSpellAdapter = new OrderSpellAdapter(getActivity(), new ShareClickListener());
        spell_plane_lv.setAdapter(orderSpellAdapter);
        spell_plane_lv.getRefreshableView().setOnItemClickListener(this);
        spell_plane_lv.setOnRefreshListener(this);
        spell_plane_lv.setOnLastItemVisibleListener(this);
        spell_plane_lv.getRefreshableView().setDividerHeight(0);
        spell_plane_lv.setOnRefreshListener(this);

        ImageView headerView = new ImageView(getActivity());
        headerView.setBackgroundResource(R.drawable.ic_order_top);

        ImageView footView = new ImageView(getActivity());
        footView.setBackgroundResource(R.drawable.ic_order_bottom);
        spell_plane_lv.getRefreshableView().addHeaderView(headerView);
        spell_plane_lv.getRefreshableView().addFooterView(footView);
        // If orders are already in memory from an earlier view, they are handed to the new adapter
        // and no request is sent.
        if (CollectionUtil.isEmpty(spellList)) {
            doRequest(last_id);
        } else {
            orderSpellAdapter.setDataSource(spellList);
        }
        // Platform setup and share content are prepared once the activity exists, before any share
        // button can be tapped.
        ShareUtils.ConfigPlatforms(getActivity());
        setShareContent();
    }

    private void setShareContent(){
        mController.setShareMedia(ShareUtils.getWeiXinShare(getActivity()));
        mController.setShareMedia(ShareUtils.getCircleShare(getActivity()));
    }

    /**
     * Requests PAGE_SIZE orders with the current status after the cursor held in last_id. Example:
     * with rows ending at order_id 87, the next request sends 87, and after a refresh it sends 0.
     */
    private void doRequest(int pg_id) {
        loading = true;
        GroupPlaneAPI.getOrderList(status, last_id, 0, Constant.PAGE_SIZE, new ObjectHttpCallback<OrderBean>("items") {

            @Override
            protected void onSuccess(List<OrderBean> beans) {
                super.onSuccess(beans);
                loading = false;
                // When the page is empty, the cursor stays the same, so reaching the end of the
                // list again repeats the same request.
                if (!CollectionUtil.isEmpty(beans)) {
                    spellList.addAll(beans);
                    last_id = spellList.get(spellList.size() - 1).order.order_id;
                }
                // The adapter is always given the complete list, so new rows appear below the old
                // ones.
                orderSpellAdapter.setDataSource(spellList);
                dismissProgressDialog();
                // Ending the refresh state in both callbacks keeps the pull header from spinning
                // forever.
                spell_plane_lv.onRefreshComplete();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                loading = false;
                dismissProgressDialog();
                // On failure the error text is shown and the loaded rows remain.
                ToastUtil.showToast(getActivity(), errMsg);
                spell_plane_lv.onRefreshComplete();
            }
        });

    }


    /**
     * Clears before fetching so the first page is not added below stale rows, and sets the cursor
     * back to 0.
     */
    private void refreshData() {
        spellList.clear();
        last_id = 0;
        doRequest(last_id);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The header and footer have no data objects, so their taps yield null and are ignored.
        OrderBean orderBean = (OrderBean) adapterView.getItemAtPosition(position);
        if (orderBean != null) {
            // Recorded so the matching row can lose its new flag when SPELL_LIST_IS_NEW_CODE
            // arrives.
            select_id = orderBean.order.order_id;
            Intent intent = new Intent(getActivity(), SpellPlaneDetailsV2Activity.class);
            intent.putExtra("order_id", orderBean.order.order_id);
            intent.putExtra("is_new", orderBean.order.is_new);
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        if (loading) {
            return;
        }
        doRequest(last_id);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // A pull-down throws away all pages and reloads the first one with the current status.
        refreshData();
    }

    @Override
    protected void onReceiveBroadcast(int code) {
        super.onReceiveBroadcast(code);
        switch (code) {
            // ORDER_SPELL_CODE scrolls to the top and starts a refresh, which reloads from the first page.
            case BroadcastCode.ORDER_SPELL_CODE:
                spell_plane_lv.getRefreshableView().setSelection(0);
                spell_plane_lv.setRefreshing(false);
                onRefresh(spell_plane_lv);
                break;
            // SPELL_LIST_IS_NEW_CODE clears is_new only on the order that was last opened.
            case BroadcastCode.SPELL_LIST_IS_NEW_CODE:
                for (OrderBean orderBean : spellList) {
                    // Only the first order with the stored id is changed; if none is found, the
                    // list is simply redrawn.
                    if(orderBean.order.order_id == select_id){
                        orderBean.order.is_new = 0;
                        break;
                    }
                }
                orderSpellAdapter.setDataSource(spellList);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The status row is the only view here that uses this click handler.
            case R.id.order_state_layout:
                showSelectDialog();
                break;

        }
    }

    /**
     * Shows the status picker, built once and reused; picking a row sets the label and status code
     * and then reloads from the top.
     */
    private void showSelectDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
            // Eight labels, whose positions match the switch cases that turn a row index into a
            // status code.
            final String[] cities = {"所有订单", "选座支付", "待支付尾款", "已支付", "已取消", "待支付订金", "已支付订金", "已执行"};
            builder.setAdapter(new ArrayAdapter(getActivity(), R.layout.choice_item, cities),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The row index is overwritten in every case: row 0 stays 0, and row k
                            // becomes k+1, so row 4 sends status 5 and row 7 sends 8. No row sends
                            // status 1.
                            status = which;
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
                                default:
                                    break;
                            }
                            // Scroll to the top, show the refresh header, and reload with the new
                            // filter.
                            spell_plane_lv.getRefreshableView().setSelection(0);
                            spell_plane_lv.setRefreshing(false);
                            onRefresh(spell_plane_lv);
                        }
                    });

        }
        builder.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts an Umeng analytics page named after the host activity's class; onPause ends the
        // same name.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
    }

    /**
     * Used by the adapter's share buttons: limits the share panel to WeChat and WeChat Moments,
     * then opens it. The view's tag is cast to OrderBean, so each button must carry one.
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
