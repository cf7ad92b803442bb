/*
 * Shows the user's medical orders in a pull-to-refresh list, loaded page by page from MedicalAPI
 * with the last loaded order_id as the cursor. onActivityCreated wires up the list and starts the
 * first load. doRequest appends each page to spellList and hands the whole list to the adapter. A
 * pull-down, a status picked in the dialog, or an ORDER_MEDICAL_CODE broadcast clears the list and
 * reloads it from cursor 0, while the loading flag stops end-of-list scrolling from stacking
 * requests. Tapping an order opens its detail screen and records its id for the later
 * MEDICAL_LIST_IS_NEW_CODE broadcast.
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
import com.valribex.mobile.activity.MedicalTourismDetailsActivity;
import com.valribex.mobile.adapter.OrderMedicalTourismAdapter;
import com.valribex.mobile.api.MedicalAPI;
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

/**
 * The fragment is its own listener for refresh, end-of-list, item taps and the status row, so
 * every user action on this screen arrives in one of its callbacks.
 */
public class MedicalFragment extends BaseFragment implements PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    private PullToRefreshListView medical_lv;
    private OrderMedicalTourismAdapter orderMedicalAdapter;
    /**
     * Every order loaded since the last refresh, in arrival order; it is a field, so it survives a
     * rebuild of the view.
     */
    private List<OrderBean> spellList = new ArrayList<OrderBean>();
    /**
     * Paging cursor: the order_id of the last item in spellList, or 0 before the first page.
     */
    private int last_id = 0;
    /**
     * True from the start of a request until its success or failure callback runs.
     */
    private boolean loading = false;
    private TextView order_state_tv;
    /**
     * Status filter sent with every request; it stays 0 until a row is picked in the dialog.
     */
    private int status;
    /**
     * Built on first use and then kept, so later taps reuse the same dialog setup.
     */
    private AlertDialog.Builder builder;
    /**
     * Holds the order_id of the last order opened. MEDICAL_LIST_IS_NEW_CODE uses it to clear that order's
     * is_new flag.
     */
    private int select_id;
    /**
     * Umeng share controller looked up by a fixed descriptor; ShareClickListener opens its share
     * panel.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spell_plane, container, false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        getView().findViewById(R.id.order_state_layout).setOnClickListener(this);
        order_state_tv = (TextView) getView().findViewById(R.id.order_state_tv);

        medical_lv = (PullToRefreshListView) getView().findViewById(R.id.spell_plane_lv);
        orderMedicalAdapter = new OrderMedicalTourismAdapter(getActivity());
        medical_lv.setAdapter(orderMedicalAdapter);
        medical_lv.getRefreshableView().setOnItemClickListener(this);
        medical_lv.setOnRefreshListener(this);
        medical_lv.setOnLastItemVisibleListener(this);
        medical_lv.getRefreshableView().setDividerHeight(0);
        medical_lv.setOnRefreshListener(this);
        ImageView headerView = new ImageView(getActivity());
        headerView.setBackgroundResource(R.drawable.ic_order_top);

        ImageView footView = new ImageView(getActivity());
        footView.setBackgroundResource(R.drawable.ic_order_bottom);
        medical_lv.getRefreshableView().addHeaderView(headerView);
        medical_lv.getRefreshableView().addFooterView(footView);
        // A non-empty list means this instance loaded data before its view was rebuilt, so that
        // data is shown again instead of fetched.
        if (CollectionUtil.isEmpty(spellList)) {
            doRequest(last_id);
        } else {
            orderMedicalAdapter.setDataSource(spellList);
        }
    }

    private void setShareContent(){
        // Sets the WeChat share content first, then the WeChat Moments content, each built by
        // ShareUtils.
        mController.setShareMedia(ShareUtils.getWeiXinShare(getActivity()));
        mController.setShareMedia(ShareUtils.getCircleShare(getActivity()));
    }

    /**
     * Asks for one page of PAGE_SIZE orders with the current status, using the last_id field as
     * the cursor. Example: if the last page ended at order_id 120, the next call sends 120, while
     * a refresh sends 0.
     */
    private void doRequest(int pg_id) {
        loading = true;
        MedicalAPI.getOrderList(status, last_id, 0, Constant.PAGE_SIZE, new ObjectHttpCallback<OrderBean>("items") {

            @Override
            protected void onSuccess(List<OrderBean> beans) {
                super.onSuccess(beans);
                loading = false;
                // An empty or missing page leaves spellList and last_id as they were, so the next
                // end-of-list scroll asks for the same cursor again.
                if (!CollectionUtil.isEmpty(beans)) {
                    spellList.addAll(beans);
                    last_id = spellList.get(spellList.size() - 1).order.order_id;
                }
                // The adapter always gets the full accumulated list, not just the new page.
                orderMedicalAdapter.setDataSource(spellList);
                dismissProgressDialog();
                // Both callbacks end the pull-to-refresh state, so the header stops spinning
                // whether the request succeeds or fails.
                medical_lv.onRefreshComplete();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                loading = false;
                dismissProgressDialog();
                // Shows the server's error text and leaves the rows already loaded in place.
                ToastUtil.showToast(getActivity(), errMsg);
                medical_lv.onRefreshComplete();
            }
        });

    }


    /**
     * Clearing before the request keeps the reply from being appended to old rows, and resetting
     * last_id makes the server return the first page.
     */
    private void refreshData() {
        spellList.clear();
        last_id = 0;
        doRequest(last_id);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The header and footer views are added without data objects, so getItemAtPosition returns
        // null for them and the check below ignores those taps.
        OrderBean orderBean = (OrderBean) adapterView.getItemAtPosition(position);
        if (orderBean != null) {
            // Recorded here so that MEDICAL_LIST_IS_NEW_CODE can find this order after the detail
            // screen is closed.
            select_id = orderBean.order.order_id;
            Intent intent = new Intent(getActivity(), MedicalTourismDetailsActivity.class);
            intent.putExtra("order_id", orderBean.order.order_id);
            intent.putExtra("is_new", orderBean.order.is_new);
            intent.putExtra("extra:order_type", OrderType.MEDICAL.getType());
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Triggered when the list is scrolled to its end. A load already running is not repeated.
        if (loading) {
            return;
        }
        doRequest(last_id);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // A pull gesture drops all loaded pages and loads again from cursor 0.
        refreshData();
    }

    @Override
    protected void onReceiveBroadcast(int code) {
        super.onReceiveBroadcast(code);
        switch (code) {
            case BroadcastCode.ORDER_MEDICAL_CODE:
                // ORDER_MEDICAL_CODE scrolls the list to the top and starts a refresh: setRefreshing shows the
                // refreshing header, onRefresh reloads from the first page.
                medical_lv.getRefreshableView().setSelection(0);
                medical_lv.setRefreshing(false);
                onRefresh(medical_lv);
                break;
            case BroadcastCode.MEDICAL_LIST_IS_NEW_CODE:
                // MEDICAL_LIST_IS_NEW_CODE clears the new marker only on the order that was last opened, then
                // redraws the list.
                for (OrderBean orderBean : spellList) {
                    // The loop stops at the first matching order. If no order matches, for example
                    // after a reload, nothing changes, but the list is still redrawn.
                    if (orderBean.order.order_id == select_id) {
                        orderBean.order.is_new = 0;
                        break;
                    }
                }
                orderMedicalAdapter.setDataSource(spellList);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the status row opens the filter dialog.
            case R.id.order_state_layout:
                showSelectDialog();
                break;

        }
    }

    /**
     * Lets the user pick a status filter, turns the chosen row index into the status code the
     * server expects, and then reloads the list.
     */
    private void showSelectDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
            // The eight labels shown in the dialog, in the same order as the cases below.
            final String[] cities = {"所有订单", "选座支付", "待支付尾款", "已支付", "已取消", "待支付订金", "已支付订金", "已执行"};
            builder.setAdapter(new ArrayAdapter(getActivity(), R.layout.choice_item, cities),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is stored first and then overwritten by every case 0 to 7.
                            // Index 0 maps to status 0 and each later index k maps to k+1, so the
                            // second row sends 2 and the last row, index 7, sends 8. Status 1 is
                            // never produced here.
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

                            // The same reset that ORDER_MEDICAL_CODE performs: scroll to the top,
                            // show the refreshing header, and reload with the new status.
                            medical_lv.getRefreshableView().setSelection(0);
                            medical_lv.setRefreshing(false);
                            onRefresh(medical_lv);
                        }
                    });

        }
        builder.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to Umeng analytics under the host activity's simple class name; onPause
        // closes the same name, so the two calls must stay paired.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
    }

    /**
     * Restricts the Umeng share panel to WeChat and WeChat Moments and opens it. The tapped view's
     * tag is cast to OrderBean, so any view wired to this listener must carry one.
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
