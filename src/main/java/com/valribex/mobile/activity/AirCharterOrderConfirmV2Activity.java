/*
 * Shows one charter order's details and lets the user act on it according to the order's status.
 * initView reads the order id from the intent, wires the views and calls doRequest. doRequest
 * loads the order into requestBean and hands it to bindData, which shows either a simpler
 * contact-and-state panel or a route list with a confirm/payment footer. AddPassenger remembers
 * which route row was tapped and opens the passenger picker; onActivityResult writes the picked
 * passengers back into requestBean.route. doSubmitPassenger sends them to the server, and a
 * successful submit or confirm reloads the order through doRequest.
 */
package com.valribex.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.AirCharterCommonV2Adapter;
import com.valribex.mobile.adapter.AirCharterOrderConfirmV2Adapter;
import com.valribex.mobile.api.CharteredPlaneAPI;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.bean.SubmitPassengerBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.AppUtils;
import com.valribex.mobile.util.ShareUtils;
import com.valribex.mobile.util.SharedPreferencesUtil;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.CustomListView;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.bravafen.library.utils.CollectionUtil;
import com.bravafen.library.utils.SystemIntentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 包机订单确定v2
 */
public class AirCharterOrderConfirmV2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Both come from intent extras and default to 0 when absent. order_id is sent with every API
     * call here; is_new == 1 makes a successful load send two refresh broadcasts.
     */
    private int order_id, is_new;

    private CustomListView flight_lv;
    /**
     * Adapter for the route rows on the confirm layout. It gets an AddPassenger listener, so each
     * row's add-passenger control reports its route index through its view tag.
     */
    private AirCharterOrderConfirmV2Adapter airCharterOrderConfirmV2Adapter;

    /**
     * Footer view inflated without a parent and attached below flight_lv's rows. It holds the
     * total price, contact, state, confirm/cancel actions and payment details.
     */
    private View include_order_confirm;
    private TextView confirm_passenger_tv, total_price_tv, contact_tv, tel_tv, remark_tv,
            order_state_tv, pay_name_tv, pay_way_tv, pay_price_tv, pay_time_tv;
    private ImageView cancel_iv, confirm_iv;
    private LinearLayout order_layout, pay_layout;

    /**
     * Views prefixed com_ belong to the simpler panel used for statuses 1, 2 and 4; the others
     * belong to the confirm layout used for statuses 3, 5, 6 and 7.
     */
    private CustomListView com_flight_lv;
    private AirCharterCommonV2Adapter airCharterComV2Adapter;
    private TextView com_contact_tv, com_tel_tv, com_remark_tv, com_order_state_tv;
    private ImageView com_order_cancel_iv;

    /**
     * Share controller obtained once per activity under a fixed descriptor. setShareContent fills
     * its media in initView, and onRightAction opens it.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    @Override
    protected void initView(View contentView) {
        initLeftActionView("", R.drawable.ic_back);
        // The right toolbar action is the share button, handled in onRightAction.
        initRightActionView("", R.drawable.ic_details_share);

        order_id = getIntent().getIntExtra("order_id", 0);
        is_new = getIntent().getIntExtra("is_new", 0);

        // Footer widgets must be looked up on include_order_confirm itself, since they live in the
        // inflated footer rather than the activity layout.
        include_order_confirm = LayoutInflater.from(this).inflate(R.layout.include_order_confirm, null);
        flight_lv = (CustomListView) findViewById(R.id.flight_lv);
        airCharterOrderConfirmV2Adapter = new AirCharterOrderConfirmV2Adapter(this, new AddPassenger());
        // The footer is added before the adapter is set, so it sits after all route rows.
        flight_lv.addFooterView(include_order_confirm);
        flight_lv.setAdapter(airCharterOrderConfirmV2Adapter);

        confirm_passenger_tv = (TextView) include_order_confirm.findViewById(R.id.confirm_passenger_tv);
        total_price_tv = (TextView) include_order_confirm.findViewById(R.id.total_price_tv);
        contact_tv = (TextView) include_order_confirm.findViewById(R.id.contact_tv);
        tel_tv = (TextView) include_order_confirm.findViewById(R.id.tel_tv);
        remark_tv = (TextView) include_order_confirm.findViewById(R.id.remark_tv);

        order_state_tv = (TextView) include_order_confirm.findViewById(R.id.order_state_tv);
        order_layout = (LinearLayout) include_order_confirm.findViewById(R.id.order_layout);
        cancel_iv = (ImageView) include_order_confirm.findViewById(R.id.cancel_iv);
        confirm_iv = (ImageView) include_order_confirm.findViewById(R.id.confirm_iv);

        pay_layout = (LinearLayout) include_order_confirm.findViewById(R.id.pay_layout);
        pay_name_tv = (TextView) include_order_confirm.findViewById(R.id.pay_name_tv);
        pay_way_tv = (TextView) include_order_confirm.findViewById(R.id.pay_way_tv);
        pay_price_tv = (TextView) include_order_confirm.findViewById(R.id.pay_price_tv);
        pay_time_tv = (TextView) include_order_confirm.findViewById(R.id.pay_time_tv);

        confirm_passenger_tv.setOnClickListener(this);
        cancel_iv.setOnClickListener(this);
        confirm_iv.setOnClickListener(this);
        // contact_iv is looked up on the activity rather than on the footer.
        findViewById(R.id.contact_iv).setOnClickListener(this);

        com_flight_lv = (CustomListView) findViewById(R.id.com_flight_lv);
        airCharterComV2Adapter = new AirCharterCommonV2Adapter(this);
        com_flight_lv.setAdapter(airCharterComV2Adapter);

        com_contact_tv = (TextView) findViewById(R.id.com_contact_tv);
        com_tel_tv = (TextView) findViewById(R.id.com_tel_tv);
        com_remark_tv = (TextView) findViewById(R.id.com_remark_tv);
        com_order_state_tv = (TextView) findViewById(R.id.com_order_state_tv);
        com_order_cancel_iv = (ImageView) findViewById(R.id.com_order_cancel_iv);
        com_order_cancel_iv.setOnClickListener(this);

        // Loading starts only after every view field is assigned, because bindData writes to all
        // of them when the response arrives.
        doRequest();

        // Platforms are configured before setShareContent registers the two share media on
        // mController.
        ShareUtils.ConfigPlatforms(this);
        setShareContent();
    }

    private void setShareContent() {
        // Registers two share media on the controller; onRightAction later limits the share panel
        // to the matching WEIXIN and WEIXIN_CIRCLE platforms.
        mController.setShareMedia(ShareUtils.getWeiXinShare(this));
        mController.setShareMedia(ShareUtils.getCircleShare(this));
    }


    @Override
    protected void onRightAction() {
        super.onRightAction();
        // Restricts the share panel to these two platforms on every tap, then opens it without
        // forcing a login.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        mController.openShare(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the picker leaves requestBean unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.PASSENGER_CODE:
                        // passengerPosition must already hold the route index set by AddPassenger
                        // before the picker was launched.
                        List<PassengerBean> select_go_passenger_list = (List<PassengerBean>) data.getSerializableExtra("select_passenger_list");

                        // The route's list is cleared and refilled rather than replaced, so the
                        // adapter and requestBean keep sharing the same list object.
                        requestBean.route.get(passengerPosition).go_passenger.clear();
                        requestBean.route.get(passengerPosition).go_passenger.addAll(select_go_passenger_list);

                        // Fill-forward example: with three routes where route 1 is empty and route
                        // 2 already has C, picking A and B for route 0 gives route 1 A and B and
                        // leaves route 2 as C. The copied entries are references to the same
                        // PassengerBean objects.
                        if (passengerPosition == 0) {// 第一个如果有乘客了，那么自动把后面为空的乘客填充成第一个乘客
                            for (int i = 1; i < requestBean.route.size(); i++) {
                                if (CollectionUtil.isEmpty(requestBean.route.get(i).go_passenger)) {
                                    requestBean.route.get(i).go_passenger.addAll(requestBean.route.get(passengerPosition).go_passenger);
                                }
                            }
                        }

                        // The whole route list is pushed back to the adapter so every row,
                        // including the auto-filled ones, redraws.
                        airCharterOrderConfirmV2Adapter.setDataSource(requestBean.route);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void doRequest() {
        // The progress dialog is dismissed on both success and failure. On failure nothing else
        // changes, so the previous data stays on screen.
        showProgressDialog();
        CharteredPlaneAPI.getOrderInfoV2(order_id, new ObjectHttpCallback<OrderBean>() {
            @Override
            protected void onSuccess(OrderBean bean) {
                super.onSuccess(bean);
                // Opening a new order sends broadcasts so the home message count and the charter
                // list can refresh.
                if (is_new == 1) {
                    sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);
                    sendBroadcast(BroadcastCode.CHARTER_LIST_IS_NEW_CODE);
                }
                // requestBean is stored before bindData, because later clicks and the picker
                // result read routes from it rather than from the views.
                requestBean = bean;
                bindData(bean);
                dismissProgressDialog();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Latest order loaded by doRequest; it stays null until the first successful load. Every
     * reload replaces it, which also discards any unsubmitted passenger picks.
     */
    private OrderBean requestBean;

    private void bindData(OrderBean bean) {
        if (bean != null) {
            // Status chooses the layout. 1, 2 and 4 use com_layout; 3, 5, 6 and 7 use
            // confirm_layout. Any other value changes no view.
            switch (bean.order.status) {
                case 1:
                case 2:
                case 4:
                    findViewById(R.id.com_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.confirm_layout).setVisibility(View.GONE);
                    // An empty or null route list leaves the adapter's current rows as they are.
                    if (!CollectionUtil.isEmpty(bean.route)) {
                        airCharterComV2Adapter.setDataSource(bean.route);
                    }
                    com_contact_tv.setText("联系人：" + bean.order.contact_name);
                    com_tel_tv.setText("联系方式：" + bean.order.contact_info);
                    if (!TextUtils.isEmpty(bean.order.remark)) {
                        com_remark_tv.setText("备注：" + bean.order.remark);
                    } else {
                        com_remark_tv.setText("备注：暂无");
                    }

                    // Cancel is offered only for statuses 1 and 2. Status 4 shows the cancelled
                    // label and hides the button.
                    if (bean.order.status == 1) {
                        com_order_state_tv.setText("等待客服联系");
                        com_order_cancel_iv.setVisibility(View.VISIBLE);
                    } else if (bean.order.status == 2) {
                        com_order_state_tv.setText("客服联系中");
                        com_order_cancel_iv.setVisibility(View.VISIBLE);
                    } else if (bean.order.status == 4) {
                        com_order_state_tv.setText("取消包机");
                        com_order_cancel_iv.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                case 5:
                case 6:
                case 7:
                    findViewById(R.id.com_layout).setVisibility(View.GONE);
                    findViewById(R.id.confirm_layout).setVisibility(View.VISIBLE);

                    // Each branch sets footer visibility and adapter flags. submitState controls
                    // whether rows accept passenger editing, and setPassengerState is false only
                    // for status 6.
                    switch (bean.order.status) {
                        case 3:
                            // Status 3 shows payment details and hides the confirm/cancel actions
                            // and the submit text.
                            pay_layout.setVisibility(View.VISIBLE);
                            order_layout.setVisibility(View.GONE);
                            confirm_passenger_tv.setVisibility(View.GONE);
                            airCharterOrderConfirmV2Adapter.submitState(false);
                            airCharterOrderConfirmV2Adapter.setPassengerState(true);
                            order_state_tv.setText("包机成功");
                            break;
                        case 5:
                            pay_layout.setVisibility(View.GONE);
                            order_layout.setVisibility(View.GONE);
                            // Only route 0 is checked. If it has no passengers, the submit text
                            // and row editing are enabled; otherwise passengers count as already
                            // submitted.
                            if (CollectionUtil.isEmpty(bean.route.get(0).go_passenger)) {// 没填写乘客，展示提交按钮
                                confirm_passenger_tv.setVisibility(View.VISIBLE);
                                airCharterOrderConfirmV2Adapter.submitState(true);
                            } else {
                                confirm_passenger_tv.setVisibility(View.GONE);
                                airCharterOrderConfirmV2Adapter.submitState(false);
                            }
                            airCharterOrderConfirmV2Adapter.setPassengerState(true);
                            order_state_tv.setText("包机已经确认");
                            break;
                        case 6:
                            pay_layout.setVisibility(View.GONE);
                            // Status 6 shows both confirm and cancel actions; it is the only
                            // branch that shows them.
                            order_layout.setVisibility(View.VISIBLE);
                            confirm_iv.setVisibility(View.VISIBLE);
                            cancel_iv.setVisibility(View.VISIBLE);
                            confirm_passenger_tv.setVisibility(View.GONE);
                            airCharterOrderConfirmV2Adapter.submitState(false);
                            airCharterOrderConfirmV2Adapter.setPassengerState(false);
                            order_state_tv.setText("等待确认");
                            break;
                        case 7:
                            // Status 7 shows payment details like status 3, but leaves submitState
                            // as it was.
                            pay_layout.setVisibility(View.VISIBLE);
                            order_layout.setVisibility(View.GONE);
                            confirm_passenger_tv.setVisibility(View.GONE);
                            airCharterOrderConfirmV2Adapter.setPassengerState(true);
                            order_state_tv.setText("已执行");
                            break;
                    }

                    // The adapter flags are set before the data, so rows bind with the current
                    // state.
                    if (!CollectionUtil.isEmpty(bean.route)) {
                        airCharterOrderConfirmV2Adapter.setDataSource(bean.route);
                    }

                    total_price_tv.setText("包机总价格：¥" + bean.order.total_price);
                    contact_tv.setText("联系人：" + bean.order.contact_name);
                    tel_tv.setText("联系电话：" + bean.order.contact_info);
                    if (!TextUtils.isEmpty(bean.order.remark)) {
                        remark_tv.setText("备注：" + bean.order.remark);
                    } else {
                        remark_tv.setText("备注：暂无");
                    }

                    // Payment labels are filled only when the response includes a payment object;
                    // otherwise they keep their earlier text.
                    if (bean.payment != null) {
                        pay_name_tv.setText("付款人：" + bean.payment.remark);
                        pay_way_tv.setText("付款方式：" + bean.payment.pay_type);
                        pay_price_tv.setText("付款金额：¥" + bean.payment.price);
                        pay_time_tv.setText("支付时间：" + TimeUtils.getJiafenqiMessaTimeRules(bean.payment.c_time));
                    }


                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_air_charter_order_confirm_v2;
    }

    @Override
    protected void doOnDestory() {

    }

    @Override
    public void onClick(View v) {
        // Dispatch for the footer actions, the com panel cancel button, the contact icon and the
        // submit text. Unknown ids are ignored.
        switch (v.getId()) {
            case R.id.com_order_cancel_iv://取消订单
                // Cancelling from the com panel updates the label and hides the button locally
                // instead of reloading the order.
                new AlertDialog.Builder(mContext).setTitle("确定要取消此订单？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CharteredPlaneAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject object) {
                                        super.onSuccess(object);
                                        com_order_state_tv.setText("取消包机");
                                        com_order_cancel_iv.setVisibility(View.GONE);
                                        // The broadcast tells other screens that this charter
                                        // order changed.
                                        sendBroadcast(BroadcastCode.ORDER_CHARTER_CODE);
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.confirm_iv:
                // Confirming does not edit the views directly. It reloads the order, so bindData
                // redraws from the new server status.
                new AlertDialog.Builder(mContext)
                        .setTitle("是否确认包机？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CharteredPlaneAPI.sendConfirmOrder(order_id, new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject object) {
                                        super.onSuccess(object);
                                        doRequest();
                                        sendBroadcast(BroadcastCode.ORDER_CHARTER_CODE);
                                    }
                                });
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.cancel_iv:
                // Cancelling from the footer hides confirm, cancel and submit locally without a
                // reload. Nothing is shown if the request fails.
                new AlertDialog.Builder(mContext)
                        .setTitle("确定要取消此订单？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CharteredPlaneAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject object) {
                                        super.onSuccess(object);
                                        order_state_tv.setText("取消包机");
                                        cancel_iv.setVisibility(View.GONE);
                                        // confirm_iv is found again through the activity here,
                                        // although the field was assigned from the footer in
                                        // initView.
                                        findViewById(R.id.confirm_iv).setVisibility(View.GONE);
                                        confirm_passenger_tv.setVisibility(View.GONE);
                                        sendBroadcast(BroadcastCode.ORDER_CHARTER_CODE);
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.contact_iv: {
                // Custom dialog showing the service phone number stored under the "other" key in
                // shared preferences. The number is read again when confirm is tapped.
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_tel_prompt, null);
                final Dialog dialog = new Dialog(this, R.style.Dialog_AlertDialog);
                dialog.setContentView(view);
                dialog.show();
                TextView tel_tv = (TextView) view.findViewById(R.id.tel_tv);
                tel_tv.setText(SharedPreferencesUtil.getInstance(this).getOther("other").service_tel);
                view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system dialer with the number, then closes the dialog.
                        SystemIntentUtil.gotoDailUI(AirCharterOrderConfirmV2Activity.this, SharedPreferencesUtil.getInstance(AirCharterOrderConfirmV2Activity.this).getOther("other").service_tel);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            break;
            case R.id.confirm_passenger_tv:
                doSubmitPassenger();
                break;
            default:
                break;
        }
    }

    /**
     * Route index of the row whose add-passenger control was tapped last. It is boxed because it
     * comes from a view tag, and it is read back in onActivityResult.
     */
    private Integer passengerPosition;

    private class AddPassenger implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The adapter must tag each add-passenger view with its Integer route index; any other
            // tag type fails this cast.
            passengerPosition = (Integer) v.getTag();

            Intent intent = new Intent(AirCharterOrderConfirmV2Activity.this, PassengerListActivity.class);
            // The route's current passengers are passed so the picker can start with them
            // selected. The cast relies on go_passenger being serializable.
            intent.putExtra("passenger_list", (Serializable) requestBean.route.get(passengerPosition).go_passenger);
            startActivityForResult(intent, ActivityRequestCode.PASSENGER_CODE);
        }
    }

    private void doSubmitPassenger() {
        if (requestBean != null) {
            // 验证乘客数量
            for (int i = 0; i < requestBean.route.size(); i++) {
                if (requestBean.route.get(i).go_passenger.size() == 0) {
                    ToastUtil.showToast(this, "请添加航程" + (i + 1) + "的乘客");
                    return;
                } else if (requestBean.route.get(i).go_passenger.size() > 0 && requestBean.route.get(i).go_passenger.size() > requestBean.route.get(i).go_passenger_num) {
                    ToastUtil.showToast(this, "航程" + (i + 1) + "选择的乘客数不能大于出发乘客数");
                    return;
                }
            }
            // Builds one SubmitPassengerBean per route, in route order, pairing the route's
            // sub-order id with its passenger ids.
            List<SubmitPassengerBean> items = new ArrayList<>();
            for (int i = 0; i < requestBean.route.size(); i++) {
                StringBuffer sb = new StringBuffer();
                // passenger_ids would stay null for an empty route, but the validation above
                // already rejects empty routes.
                String passenger_ids = null;
                // Ids are joined with commas. Passengers 11 and 12 build "11,12," and the trailing
                // comma is removed, giving "11,12".
                for (PassengerBean passengerBean : requestBean.route.get(i).go_passenger) {
                    sb.append(passengerBean.passenger_id).append(",");
                }

                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.lastIndexOf(","));
                    passenger_ids = sb.toString();
                }

                SubmitPassengerBean passengerBean = new SubmitPassengerBean();
                passengerBean.passenger_ids = passenger_ids;
                passengerBean.sub_order_id = requestBean.route.get(i).sub_order_id;
                items.add(passengerBean);
            }

            // The list is sent as a JSON array built by Gson. On success the order is reloaded so
            // bindData can hide the submit text once route 0 has passengers.
            CharteredPlaneAPI.sendAddPassengerV2(order_id, new Gson().toJson(items), new SimpleHttpCallback() {
                @Override
                protected void onSuccess(JSONObject object) {
                    super.onSuccess(object);
                    doRequest();
                    sendBroadcast(BroadcastCode.ORDER_CHARTER_CODE);
                }
            });
        }
    }


    @Override
    protected String getTitleContent() {
        return "订单详情";
    }

    @Override
    public void finish() {
        super.finish();
        if (!AppUtils.isRunningForeground()) {
            startIntent(MainActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics calls are paired: resume here and pause in onPause, both keyed by this class.
        statisticsOnResume(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsOnPause(getClass());
    }
}
