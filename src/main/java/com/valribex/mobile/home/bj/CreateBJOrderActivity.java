/*
 * Order form for a discount charter offer passed in the serialized "data" extra; the whole plane
 * is booked, so only contact name and phone are asked for. submitOrder checks login and the
 * contact fields, then sends the create-order request with the offer's deposit as the amount. On
 * success it passes the server's returned amount and order number to PFJPay.payBy, which opens
 * BJOrderTeHuiDetailActivity with them whatever the payment outcome and closes this form. A
 * progress dialog covers the request and is dismissed in onFinished on every outcome.
 */
package com.valribex.mobile.home.bj;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.http.BJDetilVO;
import com.valribex.mobile.home.bj.http.CreateBJOrderParams;
import com.valribex.mobile.home.bj.http.CreateBJOrderResponse;
import com.valribex.mobile.pay.PFJPay;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 特惠包机下单: the whole plane of an offer for its deposit (1062), then the deposit payment.
 */
@ContentView(R.layout.sc_create_order)
public class CreateBJOrderActivity extends BaseActivity {

    @ViewInject(R.id.back_txt)
    private FrameLayout backButton;
    @ViewInject(R.id.sc_title_txt)
    private TextView titleText;
    @ViewInject(R.id.sc_route_txt)
    private TextView routeText;
    @ViewInject(R.id.sc_flight_txt)
    private TextView flightText;
    @ViewInject(R.id.sc_price_txt)
    private TextView priceText;
    @ViewInject(R.id.xuanzuo_lyout)
    private LinearLayout seatLayout;
    @ViewInject(R.id.add_chengke_lyout)
    private LinearLayout addPassengerLayout;
    @ViewInject(R.id.lxr_name_edt)
    private EditText contactNameEdit;
    @ViewInject(R.id.lxr_phone_edt)
    private EditText contactPhoneEdit;
    @ViewInject(R.id.sc_pay_group)
    private RadioGroup payGroup;
    @ViewInject(R.id.sf_je_txt)
    private TextView amountText;
    @ViewInject(R.id.btn)
    private TextView submitButton;

    /**
     * Read from the "data" extra, and onCreate dereferences it at once, so the launching screen
     * must supply it.
     */
    private BJDetilVO charter;
    /**
     * Passed to the server unchanged as order_type.
     */
    private String orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        charter = (BJDetilVO) getIntent().getSerializableExtra("data");
        orderType = getIntent().getStringExtra("order_type");
        // Seat choice and passenger entry are hidden because a charter books the whole plane.
        seatLayout.setVisibility(View.GONE);
        addPassengerLayout.setVisibility(View.GONE);
        titleText.setText("特惠包机订单");
        routeText.setText(charter.Departure_city + "-" + charter.Arrival_city);
        flightText.setText(charter.Departure_date_plan + " " + charter.Departure_time_plan + "  " + charter.Plane_type
                + "  " + charter.Seats_number + "座");
        priceText.setText("特惠价：¥" + charter.Preferential_price + "  原价：¥" + charter.Original_price);
        // The payable amount shown is the deposit, the same value sent as params.amount.
        amountText.setText("订金：¥" + charter.Deposit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    private void submitOrder() {
        String contactName = contactNameEdit.getText().toString().trim();
        String contactPhone = contactPhoneEdit.getText().toString().trim();
        // Without a user it opens login but keeps this form open, so the entered contact stays for
        // the next submit.
        if (AppConfig.currentUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Both values are trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(contactPhone)) {
            showToast("请填写联系人信息");
            return;
        }
        CreateBJOrderParams params = new CreateBJOrderParams();
        params.user_id = AppConfig.currentUser.User_id;
        params.user_token = AppConfig.currentUser.User_token;
        params.business_id = charter.Charter_id;
        params.order_type = orderType;
        params.contect_name = contactName;
        params.contect_moblie = contactPhone;
        // The order is created for the deposit, not the discount price.
        params.amount = charter.Deposit;
        // Coupon, invoice and shipping fields go out empty, and the invoice flag is "0".
        params.couponeid = "";
        params.isinvoice = "0";
        params.invoice_name = "";
        params.invoice_contect = "";
        params.invoice_mobile = "";
        params.shipping_address = "";
        params.addressinfo = "";
        // Dismissed in onFinished, which runs after success, error and cancel alike.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在提交订单...");
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<CreateBJOrderResponse>() {
            @Override
            public void onSuccess(CreateBJOrderResponse response) {
                if (response.successed) {
                    // Payment uses the server's Amount and Order_number, not local values. The
                    // checked option is read when the response arrives, so a change made while
                    // waiting still applies.
                    PFJPay.payBy(payGroup.getCheckedRadioButtonId(), CreateBJOrderActivity.this, response.data.Amount,
                            response.data.Order_number, "特惠包机订单", BJOrderTeHuiDetailActivity.class);
                } else if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(CreateBJOrderActivity.this, response.msg);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The form stays open, so the user can submit again.
                showToast("提交订单失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }
}
