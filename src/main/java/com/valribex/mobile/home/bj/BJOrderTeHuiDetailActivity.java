/*
 * Shows one discount charter order as the server reports it and lets the user pay its deposit
 * while the order is unpaid. onCreate first fills the order number and deposit from the
 * "Order_number" and "Amount" extras and wires both buttons. With no signed-in user it opens login
 * and closes; otherwise loadOrder fetches the order and showOrder replaces the fields, including
 * amount. pay hands amount and orderNumber to PFJPay by the checked option, and a successful
 * payment reopens this screen with the same extras so the new state loads.
 */
package com.valribex.mobile.home.bj;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.http.BJOrderTeHuiDetailParams;
import com.valribex.mobile.home.bj.http.BJOrderTeHuiDetailResponse;
import com.valribex.mobile.home.bj.http.BJOrderTeHuiDetailVO;
import com.valribex.mobile.pay.PFJPay;
import com.valribex.mobile.pay.PayResultListener;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 特惠包机订单详情 (1067); an unpaid order pays its deposit here.
 */
@ContentView(R.layout.sc_tehui_order_detail)
public class BJOrderTeHuiDetailActivity extends BaseActivity {

    /**
     * Indexed by the numeric order state. Indices 0 and 1 have empty labels, and showOrder shows
     * an empty label for any state at or past the end.
     */
    private static final String[] STATE_NAMES = {"", "", "待支付", "已付订金，待付尾款", "已支付", "已完成", "已失效"};

    @ViewInject(R.id.back_txt)
    private FrameLayout backButton;
    @ViewInject(R.id.sc_state_txt)
    private TextView stateText;
    @ViewInject(R.id.sc_order_no_txt)
    private TextView orderNumberText;
    @ViewInject(R.id.sc_route_txt)
    private TextView routeText;
    @ViewInject(R.id.sc_flight_txt)
    private TextView flightText;
    @ViewInject(R.id.sc_airport_txt)
    private TextView airportText;
    @ViewInject(R.id.yuanjia_txt)
    private TextView originalPriceText;
    @ViewInject(R.id.tehuijia_txt)
    private TextView discountPriceText;
    @ViewInject(R.id.dingjin_txt)
    private TextView depositText;
    @ViewInject(R.id.sc_contact_txt)
    private TextView contactText;
    @ViewInject(R.id.sc_remaining_txt)
    private TextView remainingText;
    @ViewInject(R.id.zhifu_lyout)
    private LinearLayout paymentLayout;
    @ViewInject(R.id.sc_pay_group)
    private RadioGroup payGroup;
    @ViewInject(R.id.btn)
    private TextView payButton;

    /**
     * Starts as the "Amount" extra and is replaced by the server's actual_amount in showOrder, so
     * pay sends whichever value arrived last.
     */
    private String amount;
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amount = getIntent().getStringExtra("Amount");
        orderNumber = getIntent().getStringExtra("Order_number");
        orderNumberText.setText("订单号：" + orderNumber);
        depositText.setText("订金：¥" + amount);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // This check comes after the listeners are set but before loadOrder, because loadOrder
        // reads the user's id and token from AppConfig.currentUser.
        if (AppConfig.currentUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        loadOrder();
    }

    private void loadOrder() {
        BJOrderTeHuiDetailParams params = new BJOrderTeHuiDetailParams();
        params.user_id = AppConfig.currentUser.User_id;
        params.user_token = AppConfig.currentUser.User_token;
        params.order_number = orderNumber;
        // Failure and cancel callbacks are empty, so on a network error the screen keeps the
        // values taken from the extras and shows no message.
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<BJOrderTeHuiDetailResponse>() {
            @Override
            public void onSuccess(BJOrderTeHuiDetailResponse response) {
                // A refused response signs the user out when it reports a login on another device;
                // otherwise the server message is shown.
                if (response.successed) {
                    showOrder(response.data);
                } else if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(BJOrderTeHuiDetailActivity.this, response.msg);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showOrder(BJOrderTeHuiDetailVO order) {
        // An empty or non-digit state becomes 0. For example, "3" picks index 3, while "" or "2a"
        // picks index 0 and shows an empty label.
        int state = !TextUtils.isEmpty(order.State) && TextUtils.isDigitsOnly(order.State) ? Integer.parseInt(order.State) : 0;
        stateText.setText(state < STATE_NAMES.length ? STATE_NAMES[state] : "");
        routeText.setText(order.Departure_city + "-" + order.Arrival_city);
        flightText.setText(order.Departure_date_plan + " " + order.Departure_time_plan + "  " + order.Plane_type
                + "  " + order.Seats_number + "座");
        airportText.setText(order.Departure_city_airport + " → " + order.Arrival_city_airport);
        originalPriceText.setText("原价：¥" + order.Original_price);
        discountPriceText.setText("特惠价：¥" + order.Preferential_price);
        // The server's amount replaces the extra, so a later payment uses it.
        amount = order.actual_amount;
        depositText.setText("订金：¥" + amount);
        contactText.setText("联系人：" + order.Contect_name + "  " + order.Contect_moblie);
        // Only state 2 shows the payment area and countdown. Every other state hides them and
        // clears the countdown text.
        if (state == 2) {
            paymentLayout.setVisibility(View.VISIBLE);
            // Remaining_time is taken as seconds; an empty value counts as 0.
            long seconds = TextUtils.isEmpty(order.Remaining_time) ? 0 : Long.parseLong(order.Remaining_time);
            // For example, "125" seconds shows as 2 minutes 5 seconds, and 0 as 0 and 0.
            remainingText.setText("剩余支付时间：" + seconds / 60 + "分" + seconds % 60 + "秒");
        } else {
            paymentLayout.setVisibility(View.GONE);
            remainingText.setText("");
        }
    }

    /**
     * Paid: the page opens again with the order's new state.
     */
    private void pay() {
        PayResultListener listener = new PayResultListener() {
            @Override
            public void onSuccess() {
                // Reopens this screen with the same extras and finishes the current copy, so the
                // server's new state is loaded fresh.
                Intent intent = new Intent(BJOrderTeHuiDetailActivity.this, BJOrderTeHuiDetailActivity.class);
                intent.putExtra("Amount", amount);
                intent.putExtra("Order_number", orderNumber);
                startActivity(intent);
                finish();
            }

            // Cancel and error leave the screen as it is.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
            }
        };
        // With no button checked the id is -1, which falls through to the Alipay branch.
        int checked = payGroup.getCheckedRadioButtonId();
        if (checked == R.id.sc_pay_wx) {
            // WeChat and UnionPay take a progress dialog created here, which PFJPay dismisses. The
            // balance route shows its own dialog.
            PFJPay.doWXPay(ProgressDialog.show(this, null, "正在支付..."), this, amount, orderNumber, "特惠包机订单", listener);
        } else if (checked == R.id.sc_pay_yl) {
            PFJPay.doYLPay(ProgressDialog.show(this, null, "正在支付..."), this, amount, orderNumber, "特惠包机订单", listener);
        } else if (checked == R.id.sc_pay_ye) {
            PFJPay.doYEPay(this, amount, orderNumber, listener);
        } else {
            PFJPay.doAliPay(this, amount, orderNumber, "特惠包机订单", listener);
        }
    }
}
