/*
 * Runs the checkout screen for a shared flight. It shows the flight passed in the launching Intent
 * under "data" and lets the user pick seats, passengers, a coupon, invoice details and one of four
 * payment types, then creates and pays for an order. Sub-screens are opened with
 * startActivityForResult, and their results come back through onActivityResult into string fields
 * and the chairs, chairIds and passengers lists, which submitOrder later serialises into request
 * parameters. updatePrice recomputes the shown amount after each change to seats, coupon,
 * insurance flag or free-equity count. Once an order is created it is cached, so a second submit
 * goes straight to payment.
 */
package com.valribex.mobile.home.pfj;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.SelectChairActivity;
import com.valribex.mobile.home.http.GetChairsResponse;
import com.valribex.mobile.home.http.PFJDetilVO;
import com.valribex.mobile.home.pfj.http.CreatePFJOrderParams;
import com.valribex.mobile.home.pfj.http.CreatePFJOrderResponse;
import com.valribex.mobile.home.pfj.http.GetOrderInfoParams;
import com.valribex.mobile.home.pfj.http.GetOrderInfoResponse;
import com.valribex.mobile.home.pfj.http.GetOrderInfoVO;
import com.valribex.mobile.pay.PFJPay;
import com.valribex.mobile.pay.PayResultListener;
import com.valribex.mobile.usercenter.AddressActivity;
import com.valribex.mobile.usercenter.InvioceActivity;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.commoninfo.address.http.AddressResponse;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.InvoiceResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.PassengerActivity;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.MyTicketsActivity;
import com.valribex.mobile.usercenter.mywallet.http.MyTicketsResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.suke.widget.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Views are injected by field annotation and used right after super.onCreate, so injection must
 * already have run by then. Result code 7 is set on back, on the back button and on a failed order
 * creation, so the caller can tell those exits apart from a normal finish.
 */
@ContentView(R.layout.activity_new_order)
public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {
    // 跳转的请求code
    public static int REQUEST_ADDRESS = 1003;
    /**
     * Each request code selects the branch of onActivityResult that reads the returned "data"
     * extra. They differ from 0, 1 and 7, which are used for the login and order-detail launches.
     */
    public static int REQUEST_PASSENGER = 1005;
    public static int REQUEST_INVOICE = 1004;
    public static int REQUEST_COUPON = 1006;
    public static int REQUEST_CHAIR = 1007;
    @ViewInject(R.id.yuzuo_txt)
    private TextView seatSelectedText;
    @ViewInject(R.id.add_chengke_lyout)
    private LinearLayout addPassengerLayout;
    @ViewInject(R.id.chengke_lyout)
    private LinearLayout passengerLayout;
    @ViewInject(R.id.lxr_name_edt)
    private EditText contactNameEdit;
    @ViewInject(R.id.lxr_phone_edt)
    private EditText contactPhoneEdit;
    @ViewInject(R.id.youhuiquan_txt)
    private TextView couponText;
    @ViewInject(R.id.youhuiquan_lyout)
    private LinearLayout couponLayout;
    @ViewInject(R.id.pjzxq_lyout)
    private LinearLayout insuranceLayout;
    @ViewInject(R.id.pjzxq_img)
    private CheckBox insuranceCheckBox;
    @ViewInject(R.id.mfqy_count_txt)
    private TextView freeEquityCountText;
    @ViewInject(R.id.zfb_pay_lyout)
    private LinearLayout aliPayLayout;
    @ViewInject(R.id.mfzxqy_lyout)
    private LinearLayout privateShareLayout;
    @ViewInject(R.id.zfb_pay_box)
    private CheckBox aliPayBox;
    @ViewInject(R.id.wx_pay_lyout)
    private LinearLayout wxPayLayout;
    @ViewInject(R.id.wx_pay_box)
    private CheckBox wxPayBox;
    @ViewInject(R.id.yl_pay_lyout)
    private LinearLayout unionPayLayout;
    @ViewInject(R.id.yl_pay_box)
    private CheckBox unionPayBox;
    @ViewInject(R.id.ye_pay_lyout)
    private LinearLayout balancePayLayout;
    @ViewInject(R.id.ye_pay_box)
    private CheckBox balancePayBox;
    @ViewInject(R.id.pjxy_box)
    private CheckBox agreementBox;
    @ViewInject(R.id.sf_je_txt)
    private TextView payAmountText;
    // 发票
    @ViewInject(R.id.mSwitchButton)
    private SwitchButton invoiceSwitch;
    @ViewInject(R.id.bx_lyout)
    private LinearLayout invoiceLayout;
    @ViewInject(R.id.address_lyout)
    private LinearLayout addressLayout;
    @ViewInject(R.id.mfqy_lyout)
    private LinearLayout freeEquityLayout;
    /**
     * Set only when order creation succeeds. submitOrder checks it first, so a retry after a
     * cancelled or failed payment reuses the same order number instead of creating a second order.
     */
    private CreatePFJOrderResponse createOrderResponse;
    // 选择抬头
    @ViewInject(R.id.taitou_lyout)
    private LinearLayout invoiceTitleLayout;
    @ViewInject(R.id.fpdz_txt)
    private TextView invoiceAddressText;
    @ViewInject(R.id.fpxmdh_txt)
    private TextView contactText;
    @ViewInject(R.id.fpt_txt)
    private TextView invoiceTitleText;
    @ViewInject(R.id.plus_baojidetail_fralyout)
    private FrameLayout plusFreeEquityLayout;
    @ViewInject(R.id.reduce_baojidetail_fralyout)
    private FrameLayout reduceFreeEquityLayout;
    @ViewInject(R.id.count_txt)
    private TextView countText;
    /**
     * Recomputed from scratch by updatePrice on each call and sent as the order amount unless
     * insuranceFlag is "1".
     */
    private double totalPrice;
    private boolean pendingFlag;
    /**
     * Null until the first successful loadOrderInfo reply; the free-equity plus button compares
     * against its Free_rights.
     */
    private GetOrderInfoVO orderInfo;
    /**
     * Read from the launching Intent; fillFlightInfo handles a null value by blanking the labels,
     * but the seat picker, loadOrderInfo and submitOrder read its fields directly.
     */
    private PFJDetilVO flightDetail;
    @ViewInject(R.id.back_txt)
    private FrameLayout backLayout;
    @ViewInject(R.id.xieyi_txt)
    private TextView agreementText;
    @ViewInject(R.id.btn)
    private TextView submitButton;
    @ViewInject(R.id.cfd_txt)
    private TextView departureCityText;
    @ViewInject(R.id.mdd_txt)
    private TextView arrivalCityText;
    @ViewInject(R.id.name_cfd_txt)
    private TextView departureAirportText;
    @ViewInject(R.id.name_jl_txt)
    private TextView flightDurationText;
    @ViewInject(R.id.name_mdd_txt)
    private TextView arrivalAirportText;
    @ViewInject(R.id.jx_txt)
    private TextView planeTypeText;
    @ViewInject(R.id.zw_txt)
    private TextView seatCountText;
    @ViewInject(R.id.cf_time_txt)
    private TextView departureTimeText;
    @ViewInject(R.id.cf_jh_date_txt)
    private TextView departurePlanDateText;
    @ViewInject(R.id.cf_sj_date_txt)
    private TextView departureActualDateText;
    @ViewInject(R.id.dd_time_txt)
    private TextView arrivalTimeText;
    @ViewInject(R.id.dd_jh_date_txt)
    private TextView arrivalPlanDateText;
    @ViewInject(R.id.dd_sj_date_txt)
    private TextView arrivalActualDateText;
    @ViewInject(R.id.cf_hzl)
    private TextView departureTerminalText;
    @ViewInject(R.id.dd_hzl)
    private TextView arrivalTerminalText;
    @ViewInject(R.id.xuanzuo_lyout)
    private LinearLayout selectSeatLayout;
    @ViewInject(R.id.xuanzuo_txt)
    private TextView selectedSeatsText;
    /**
     * "1" when the invoice switch is on. submitOrder sends it as-is, and the submit checks demand
     * the invoice name, receiver, mobile and address only while it is "1".
     */
    private String isInvoice = "0";
    private String invoiceReceiver = "";
    private String shippingAddress = "";
    private String invoiceName = "";
    private String invoiceMobile = "";
    /**
     * Empty until a coupon is applied. loadOrderInfo fills it from the server only while it is
     * still empty, so a coupon the user picked is not overwritten on the next onResume.
     */
    private String couponId = "";
    private String couponSum = "";
    /**
     * "1" while the insurance check box is ticked. updatePrice then forces the total to zero, and
     * submitOrder sends amount "0.0" and passes this flag as privatelyowned_shareing.
     */
    private String insuranceFlag = "0";
    private String contactName = "";
    private String contactPhone = "";
    /**
     * Set to "1" by loadOrderInfo when the server reports non-empty Free_rights, otherwise "". It
     * switches on the free-seat deduction in updatePrice and the freeequity_num parameter.
     */
    private String freeEquityFlag = "";
    private String freeRights = "";
    /**
     * 免费权益数量
     */
    private int freeEquityCount = 1;
    private boolean agreementChecked = true;
    /**
     * Comma-joined seat ids built in the seat-selection result. An empty value means no seats are
     * chosen, and both the add-passenger and submit handlers refuse to continue in that case.
     */
    private String seatIds = ""; // 座位id列表
    /**
     * Filled in the same loop and order as seatIds from the chairs' chair_id values; its size caps
     * how many passengers can be added.
     */
    private List<String> chairIds = new ArrayList<String>();
    /**
     * Current seat selection; it is handed back to SelectChairActivity so the picker opens with
     * it. updatePrice may sort this list in place by price, which changes its order but not
     * chairIds or seatIds.
     */
    private ArrayList<GetChairsResponse.Chair> chairs = new ArrayList<GetChairsResponse.Chair>();
    /**
     * Passengers added so far. The delete button on each row removes the same object, and
     * submitOrder sends only the first certificate of each.
     */
    private ArrayList<PassengerResponse.Passenger> passengers = new ArrayList<PassengerResponse.Passenger>();
    /**
     * 1 to 4, matching the four pay check boxes in initPayChecks. startPayment branches on this
     * value, and no branch runs for any other value.
     */
    private int payType = 1;

    /**
     * Order matters: listeners and pay checks are bound before fillFlightInfo calls updatePrice.
     * With no logged-in user the login screen is started at once with request code 0, and onResume
     * loads order info once a user is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flightDetail = (PFJDetilVO) getIntent().getSerializableExtra("data");
        bindListeners();
        initPayChecks();
        fillFlightInfo();
        if (AppConfig.currentUser == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), 0);
        }
    }

    /**
     * Makes the four pay check boxes behave as one radio group. Checking a box records its payType
     * and unchecks the others. Those unchecks re-enter the other listeners with isChecked false,
     * which do nothing, so there is no loop. Unticking a box on its own leaves payType at the last
     * checked method.
     */
    private void initPayChecks() {
        aliPayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    payType = 1;
                    wxPayBox.setChecked(false);
                    unionPayBox.setChecked(false);
                    balancePayBox.setChecked(false);
                }
            }
        });
        wxPayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    payType = 2;
                    aliPayBox.setChecked(false);
                    unionPayBox.setChecked(false);
                    balancePayBox.setChecked(false);
                }
            }
        });
        unionPayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    payType = 3;
                    aliPayBox.setChecked(false);
                    wxPayBox.setChecked(false);
                    balancePayBox.setChecked(false);
                }
            }
        });
        balancePayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    payType = 4;
                    aliPayBox.setChecked(false);
                    wxPayBox.setChecked(false);
                    unionPayBox.setChecked(false);
                }
            }
        });
    }

    /**
     * Runs after every return to this screen, including after onActivityResult from the coupon or
     * login screens, which the platform delivers before onResume, so order info is refreshed with
     * the latest state.
     */
    @Override
    public void onResume() {
        super.onResume();
        User user = AppConfig.currentUser;
        if (user != null) {
            loadOrderInfo(user);
        }
    }

    /**
     * Fetches order info for the current flight with coupontype "1". Cancellation, errors and
     * finish are ignored, so on failure the screen keeps its previous coupon and free-equity
     * state.
     */
    private void loadOrderInfo(User user) {
        GetOrderInfoParams params = new GetOrderInfoParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.flightid = flightDetail.Shareing_id;
        params.coupontype = "1";
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<GetOrderInfoResponse>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(GetOrderInfoResponse response) {
                // A failed reply only acts when the server says the account logged in on another
                // device. Any other failure is dropped silently.
                if (response.successed) {
                    orderInfo = response.data;
                    // The server's default coupon is applied only when none is set yet, then the
                    // price is recomputed with it.
                    if (TextUtils.isEmpty(couponId)) {
                        couponText.setText(orderInfo.Couponsum);
                        couponSum = orderInfo.Couponsum;
                        couponId = orderInfo.Couponid;
                        updatePrice();
                    }
                    // The free-equity section is shown only when the server returns a count.
                    // Clearing freeEquityFlag here also removes the free-seat deduction from later
                    // updatePrice calls.
                    if (TextUtils.isEmpty(orderInfo.Free_rights)) {
                        freeEquityLayout.setVisibility(View.GONE);
                        freeEquityFlag = "";
                    } else {
                        freeEquityLayout.setVisibility(View.VISIBLE);
                        freeEquityFlag = "1";
                        freeRights = orderInfo.Free_rights;
                        freeEquityCountText.setText(orderInfo.Free_rights + "次");
                    }
                    if (TextUtils.isEmpty(orderInfo.Private_shareing)) {
                        privateShareLayout.setVisibility(View.GONE);
                    } else {
                        privateShareLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response.isLoginedOnOtherDevice) {
                        CommonUtils.logoutAndShowMessage(CreateOrderActivity.this, response.msg);
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog, then pays the cached order if there is one, otherwise builds the
     * create-order request. That request's onFinished dismisses the dialog whatever the outcome;
     * the pay branches dismiss it or pass it on themselves.
     */
    private void submitOrder() {
        final ProgressDialog dialog = ProgressDialog.show(CreateOrderActivity.this, null,
                "正在支付...");
        if (createOrderResponse != null) {
            startPayment(dialog, createOrderResponse);
        } else {
            CreatePFJOrderParams params = new CreatePFJOrderParams();
            params.user_id = AppConfig.currentUser.User_id;
            params.user_token = AppConfig.currentUser.User_token;
            params.order_type = "1";
            params.business_id = flightDetail.Shareing_id;
            params.charis_str = seatIds;
            // chairlist becomes a JSON array of objects with one "chair_id" each, in chairIds
            // order; a failed put only logs and leaves that slot out.
            JSONArray array = new JSONArray();
            for (int i = 0; i < chairIds.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("chair_id", chairIds.get(i));
                    array.put(i, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.chairlist = array.toString();
            JSONArray array2 = new JSONArray();
            // Each passenger entry uses the first element of Certificatelist for id, type and
            // number, so every passenger must carry at least one certificate.
            for (int j = 0; j < passengers.size(); j++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("passengerid", passengers.get(j).Passenger_id);
                    obj.put("passengername", passengers.get(j).Real_name);
                    obj.put("certificateid", passengers.get(j).Certificatelist.get(0).Certificate_id);
                    obj.put("certificatetype", passengers.get(j).Certificatelist.get(0).Certificate_type);
                    obj.put("certificatenum", passengers.get(j).Certificatelist.get(0).Certificate_num);
                    array2.put(j, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.passengerlist = array2.toString();
            params.isinvoice = isInvoice;
            params.invoicename = invoiceName;
            params.invoice_contect = invoiceReceiver;
            params.shipping_address = shippingAddress;
            params.invoice_mobile = invoiceMobile;
            params.couponid = couponId;
            // With insuranceFlag "1" the amount sent is "0.0"; otherwise it is the last value
            // updatePrice computed, e.g. 1200.0 is sent as "1200.0".
            if ("1".equals(insuranceFlag)) {
                params.amount = "0.0";
            } else {
                params.amount = totalPrice + "";
            }
            params.contect_name = contactName;
            params.contect_moblie = contactPhone;
            params.privatelyowned_shareing = insuranceFlag;
            // The chosen free-equity count is sent only when free rights exist; otherwise "0" is
            // sent regardless of freeEquityCount.
            if ("1".equals(freeEquityFlag)) {
                params.freeequity_num = freeEquityCount + "";
            } else {
                params.freeequity_num = "0";
            }

            org.xutils.x.http().get(CreateOrderActivity.this, params, new Callback.CommonCallback<CreatePFJOrderResponse>() {
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // 请求接口失败
                }

                @Override
                public void onFinished() {
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(CreatePFJOrderResponse response) {
                    // The reply is stored before paying so later payment callbacks and
                    // handlePayResult can read the amount and order number from the field.
                    if (response.successed) {
                        createOrderResponse = response;
                        // 跳转支付页面
                        startPayment(dialog, response);
                    } else {
                        // Creation failure closes the screen with result 7 and shows the server
                        // message.
                        setResult(7);
                        CreateOrderActivity.this.finish();
                        Toast.makeText(CreateOrderActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Dispatches to PFJPay by payType. Types 1 and 4 dismiss the dialog before calling; types 2
     * and 3 receive the dialog, leaving its dismissal to PFJPay. Every listener outcome opens
     * PFJOrderDetailActivity with Amount and Order_number and finishes this screen, except type
     * 3's onError, which only logs.
     */
    private void startPayment(final ProgressDialog dialog, CreatePFJOrderResponse response) {
        if (payType == 1) {
            dialog.dismiss();
            // Callbacks read createOrderResponse rather than the response parameter; both paths
            // into this method set the field first, so they hold the same object.
            PFJPay.doAliPay(this, response.data.Amount, response.data.Order_number, "拼机订单", new PayResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("devtester", "PayResultListener----------onSuccess");
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                }

                @Override
                public void onCancel() {
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                    Log.e("devtester", "PayResultListener----------onCancel");
                }

                @Override
                public void onError() {
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                    Log.e("devtester", "PayResultListener----------onError");
                }
            });
        } else if (payType == 2) {
            PFJPay.doWXPay(dialog, this, response.data.Amount, response.data.Order_number, "拼机订单", new PayResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("devtester", "PayResultListener----------onSuccess");
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                }

                @Override
                public void onCancel() {
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    // This cancel path starts the detail screen with request code 7 instead of 1.
                    startActivityForResult(intent, 7);
                    finish();
                    Log.e("devtester", "PayResultListener----------onCancel");
                }

                @Override
                public void onError() {
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                    Log.e("devtester", "PayResultListener----------onError");
                }
            });
        } else if (payType == 3) {
            // Payment type 3 may also report its outcome through onActivityResult, where
            // handlePayResult reads the "pay_result" extra.
            PFJPay.doYLPay(dialog, this, response.data.Amount, response.data.Order_number, "拼机订单", new PayResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("devtester", "PayResultListener----------onSuccess");
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                }

                @Override
                public void onCancel() {
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                    Log.e("devtester", "PayResultListener----------onCancel");
                }

                @Override
                public void onError() {
                    Log.e("devtester", "PayResultListener----------onError");
                }
            });
        } else if (payType == 4) {
            dialog.dismiss();
            PFJPay.doYEPay(this, response.data.Amount, response.data.Order_number, new PayResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("devtester", "PayResultListener----------onSuccess");
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                }

                @Override
                public void onCancel() {
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                    Log.e("devtester", "PayResultListener----------onCancel");
                }

                @Override
                public void onError() {
                    Intent intent = new Intent(CreateOrderActivity.this, PFJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivityForResult(intent, 1);
                    finish();
                    Log.e("devtester", "PayResultListener----------onError");
                }
            });
        }
    }

    /**
     * updatePrice runs first so the amount label is filled even without seats, e.g. "实付：0.0元" with
     * nothing selected. With a null flightDetail every flight label is cleared instead.
     */
    private void fillFlightInfo() {
        updatePrice();
        if (flightDetail != null) {
            departureCityText.setText(flightDetail.Departure_city);
            arrivalCityText.setText(flightDetail.Arrival_city);
            departureAirportText.setText(flightDetail.Departure_city_airport);
            // Duration is shown as the total flight time with the short flight code in
            // parentheses.
            flightDurationText.setText(flightDetail.Totalflight_time + "(" + flightDetail.Flight_short + ")");
            arrivalAirportText.setText(flightDetail.Arrival_city_airport);
            planeTypeText.setText(flightDetail.Plane_type);
            // Seat count is shown with the 座 suffix.
            seatCountText.setText(flightDetail.Seats_number + "座");
            departureTimeText.setText(flightDetail.Departure_time_plan);
            departurePlanDateText.setText(flightDetail.Departure_date_plan);
            arrivalTimeText.setText(flightDetail.Arrival_time_plan);
            arrivalPlanDateText.setText(flightDetail.Arrival_date_plan);
            departureTerminalText.setText(flightDetail.Departure_gate_name);
            arrivalTerminalText.setText(flightDetail.Arrival_gate_name);
        } else {
            departureCityText.setText("");
            arrivalCityText.setText("");
            departureAirportText.setText("");
            flightDurationText.setText("");
            arrivalAirportText.setText("");
            planeTypeText.setText("");
            seatCountText.setText("");
            departureTimeText.setText("");
            departurePlanDateText.setText("");
            arrivalTimeText.setText("");
            arrivalPlanDateText.setText("");
            departureTerminalText.setText("");
            arrivalTerminalText.setText("");
        }
    }

    /**
     * Wires every interactive view. All handlers only update fields and views or start
     * sub-screens; the network work happens later in submitOrder.
     */
    private void bindListeners() {
        // 拼机协议
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateOrderActivity.this, WebViewHTMLActivity.class);
                intent.putExtra("title", "拼机须知，产品准则");
                intent.putExtra("isXY", true);
                intent.putExtra("data", "http://admin.example/Common/Home/DetailPreview?id=50f799ae-31f4-4333-8424-278222a6be61");
                startActivity(intent);
            }
        });
        selectSeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current chairs so the picker opens with the existing selection; the
                // result comes back under REQUEST_CHAIR.
                SelectChairActivity.start(CreateOrderActivity.this, flightDetail.Departure_city,
                        flightDetail.Arrival_city, flightDetail.Plane_type, flightDetail.Planeid,
                        flightDetail.Shareing_id, "1", chairs, REQUEST_CHAIR);
            }
        });
        // 阅读协议的事件
        agreementBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                agreementChecked = isChecked;
            }
        });
        // 权益
        plusFreeEquityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the count as a string with the server's Free_rights. With Free_rights
                // "3", clicks raise the count 1 to 2 to 3, and a further click only shows the
                // limit toast.
                if (!String.valueOf(freeEquityCount).equals(orderInfo.Free_rights)) {
                    freeEquityCount++;
                    updatePrice();
                    countText.setText(freeEquityCount + "");
                } else {
                    Toast.makeText(CreateOrderActivity.this, "达到免费拼机权益上线", Toast.LENGTH_SHORT).show();
                }
            }
        });
        reduceFreeEquityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; clicks at 1 are ignored.
                if (freeEquityCount != 1) {
                    freeEquityCount--;
                    updatePrice();
                    countText.setText(freeEquityCount + "");
                }
            }

        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(7);
                finish();
            }
        });

        // 发票
        invoiceSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Showing the invoice section and setting isInvoice to "1" switches on the four
                // invoice checks in the submit handler.
                if (isChecked) {
                    invoiceLayout.setVisibility(View.VISIBLE);
                    isInvoice = "1";
                } else {
                    isInvoice = "0";
                    invoiceLayout.setVisibility(View.GONE);
                }
            }
        });
        // 收成人地址
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateOrderActivity.this, AddressActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }

        });
        // 选择发票抬头
        invoiceTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateOrderActivity.this, InvioceActivity.class);
                startActivityForResult(intent, REQUEST_INVOICE);
            }

        });
        // 选择优惠券
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateOrderActivity.this, MyTicketsActivity.class);
                intent.putExtra("from", "order");
                startActivityForResult(intent, REQUEST_COUPON);
            }

        });
        // 添加乘客
        addPassengerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A passenger can be added only after seats are chosen and while there are fewer
                // passengers than seats, e.g. 2 seats allow at most 2 passengers.
                if (TextUtils.isEmpty(seatIds)) {
                    Toast.makeText(CreateOrderActivity.this, "请先选择座位", Toast.LENGTH_SHORT).show();
                } else if (passengers.size() == chairIds.size()) {
                    Toast.makeText(CreateOrderActivity.this, "请增加座位数", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CreateOrderActivity.this, PassengerActivity.class);
                    startActivityForResult(intent, REQUEST_PASSENGER);
                }
            }

        });

        insuranceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ticking sets the shown amount straight to "0.0" without the prefix updatePrice
                // writes; unticking restores it through updatePrice.
                if (isChecked) {
                    insuranceFlag = "1";
                    payAmountText.setText("0.0");
                } else {
                    insuranceFlag = "0";
                    updatePrice();
                }

            }
        });

        // 确认支付
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact fields are read at click time, so edits made after a failed check
                // are picked up on the next tap.
                contactName = contactNameEdit.getText().toString();
                contactPhone = contactPhoneEdit.getText().toString();

                // Checks run in order and only the first failure is reported. Invoice fields are
                // checked only with the invoice switch on, and the login check comes last, just
                // before submitOrder.
                if (TextUtils.isEmpty(seatIds)) {
                    Toast.makeText(CreateOrderActivity.this, "请选择座位", Toast.LENGTH_SHORT).show();
                } else if (passengers.isEmpty()) {
                    Toast.makeText(CreateOrderActivity.this, "请选择乘客", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(contactName)) {
                    Toast.makeText(CreateOrderActivity.this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(contactPhone)) {
                    Toast.makeText(CreateOrderActivity.this, "请输入联系人电话", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(isInvoice) && TextUtils.isEmpty(invoiceName)) {
                    Toast.makeText(CreateOrderActivity.this, "请选择发票头", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(isInvoice) && TextUtils.isEmpty(invoiceReceiver)) {
                    Toast.makeText(CreateOrderActivity.this, "请选择收件人", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(isInvoice) && TextUtils.isEmpty(invoiceMobile)) {
                    Toast.makeText(CreateOrderActivity.this, "请选择收件人电话", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(isInvoice) && TextUtils.isEmpty(shippingAddress)) {
                    Toast.makeText(CreateOrderActivity.this, "请选择收件人地址", Toast.LENGTH_SHORT).show();
                } else if (!agreementChecked) {
                    Toast.makeText(CreateOrderActivity.this, "请同意拼机须知,产品准则", Toast.LENGTH_SHORT).show();
                } else if (AppConfig.currentUser == null) {
                    startActivityForResult(new Intent(CreateOrderActivity.this, LoginActivity.class), 0);
                } else {
                    submitOrder();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(7);
        finish();
    }

    /**
     * Results without data are ignored. Every result with data first goes through handlePayResult,
     * which acts only when a "pay_result" extra is present, and then to the branch for its request
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            handlePayResult(data);
            // 收件人地址，
            if (requestCode == REQUEST_ADDRESS) {
                Serializable object = data.getSerializableExtra("data");
                AddressResponse.Address info = (AddressResponse.Address) object;
                if (info != null) {
                    contactText.setText(info.Contacts + "   " + info.Contacts_telephone);
                    // The address is built by joining province, city, area and street with no
                    // separator, and the same string is stored as shippingAddress.
                    invoiceAddressText.setText(info.Province + info.City + info.Aera + info.Address);
                    invoiceReceiver = info.Contacts;
                    shippingAddress = info.Province + info.City + info.Aera + info.Address;
                    invoiceMobile = info.Contacts_telephone;
                }
            } else if (requestCode == REQUEST_INVOICE) {
                // 发票
                Serializable object = data.getSerializableExtra("data");
                InvoiceResponse.Invoice info = (InvoiceResponse.Invoice) object;
                if (info != null) {
                    invoiceTitleText.setText(info.Invoice_name);
                    invoiceName = info.Invoice_name;
                }
            } else if (requestCode == REQUEST_PASSENGER) {
                // 乘客
                Serializable object = data.getSerializableExtra("data");
                final PassengerResponse.Passenger info = (PassengerResponse.Passenger) object;
                if (info != null) {
                    passengerLayout.setVisibility(View.VISIBLE);
                    // Duplicate check by first certificate number. The loop continues only when
                    // the new number is non-empty and differs, so an empty number counts as a
                    // duplicate of any passenger already present.
                    String certificate_num = info.Certificatelist.get(0).Certificate_num;
                    for (PassengerResponse.Passenger passenger : passengers) {
                        if (!TextUtils.isEmpty(certificate_num)
                                && !certificate_num.equals(passenger.Certificatelist.get(0).Certificate_num)) {
                            continue;
                        }
                        Toast.makeText(this, "添加旅客重复", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    passengers.add(info);
                    // Each passenger gets its own row. Its delete button removes both that row and
                    // that passenger object and hides the list once it is empty.
                    final View itemView = LayoutInflater.from(this).inflate(R.layout.cke_list_item, null);
                    TextView nameText = (TextView) itemView.findViewById(R.id.cke_name_txt);
                    TextView idText = (TextView) itemView.findViewById(R.id.cke_sfz_txt);
                    ImageView deleteImage = (ImageView) itemView.findViewById(R.id.cke_delete_img);

                    nameText.setText(info.Real_name);
                    idText.setText(info.Certificatelist.get(0).Certificate_type + "  " + info.Certificatelist.get(0).Certificate_num);
                    deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passengerLayout.removeView(itemView);
                            passengers.remove(info);
                            if (passengers.size() == 0) {
                                passengerLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    passengerLayout.addView(itemView);
                }
            } else if (requestCode == REQUEST_COUPON) {
                // 优惠券
                Serializable object = data.getSerializableExtra("data");
                MyTicketsResponse.Ticket info = (MyTicketsResponse.Ticket) object;
                if (info != null) {
                    couponText.setText(info.Coupon_sum);
                    couponSum = info.Coupon_sum;
                    couponId = info.Coupon_id;
                    // Picking a coupon replaces any default one from loadOrderInfo and reprices at
                    // once.
                    updatePrice();
                }
            } else if (requestCode == REQUEST_CHAIR) {
                // 座位信息
                ArrayList<GetChairsResponse.Chair> list = SelectChairActivity.getSelectedChairs(data);
                // A null list leaves the previous selection untouched; otherwise chairs, chairIds
                // and the label are rebuilt from the new list.
                if (list != null) {
                    chairs.clear();
                    chairs.addAll(list);
                    chairIds.clear();
                    StringBuffer array = new StringBuffer();
                    for (int i = 0; i < chairs.size(); i++) {
                        GetChairsResponse.Chair chair = chairs.get(i);
                        // Each seat contributes its id plus "#" and a comma; the trailing comma is
                        // dropped below, so seats 5 and 8 give "5#,8#".
                        array.append(chair.id + "#");
                        array.append(",");
                        chairIds.add(chair.chair_id);
                    }
                    // The label reports the seat count twice, once as seats chosen and once as the
                    // passenger limit, since one passenger is allowed per seat.
                    seatSelectedText.setText("已选中" + chairs.size() + "座，最多可添加" + chairs.size() + "人");
                    updatePrice();
                    seatIds = array.deleteCharAt(array.length() - 1).toString();
                    selectedSeatsText.setText(seatIds);
                }
            }
        }
    }

    /**
     * Derives the payable amount: the sum of seat prices, minus the coupon, zeroed when insurance
     * is on. With free equity, the freeEquityCount most expensive seats are then deducted, and the
     * result is clamped at zero before it is shown.
     */
    private void updatePrice() {
        totalPrice = 0.0;
        for (GetChairsResponse.Chair chair : chairs) {
            totalPrice += chair.price;
        }
        // couponSum must parse as a double; an empty value means no coupon.
        if (!TextUtils.isEmpty(couponSum)) {
            totalPrice -= Double.parseDouble(couponSum);
        }
        if ("1".equals(insuranceFlag)) {
            totalPrice = 0;
        }
        if ("1".equals(freeEquityFlag)) {
            // 使用权益：按价格从高到低排序，减去最贵的几个座位
            Collections.sort(chairs, new Comparator<GetChairsResponse.Chair>() {
                @Override
                public int compare(GetChairsResponse.Chair first, GetChairsResponse.Chair second) {
                    return first.price > second.price ? -1 : (first.price == second.price ? 0 : 1);
                }
            });
            // Example: seats 1200, 800 and 500 with coupon 100 give 2400; one free seat removes
            // 1200, leaving 1200. If free seats cover every seat, e.g. count 3 with 3 seats, the
            // total is set to 0.
            if (chairs.size() > freeEquityCount) {
                for (int i = 0; i < freeEquityCount; i++) {
                    GetChairsResponse.Chair chair = chairs.get(i);
                    totalPrice -= chair.price;
                }
            } else {
                totalPrice = 0;
            }
        }
        // The clamp stops a coupon larger than the seat total from producing a negative amount,
        // e.g. 300 in seats with a 500 coupon shows 0.0.
        if (totalPrice < 0) {
            totalPrice = 0;
        }
        payAmountText.setText("实付：" + totalPrice + "元");
    }

    /**
     * The value is matched without regard to case. Each of the three known values opens the order
     * detail for the cached order and finishes this screen. The log line and toast run for any
     * non-null value.
     */
    private void handlePayResult(Intent data) {
        /*
        * 处理返回值 "success" - 表示支付成功 "fail" - 表示支付失败 "cancel" - 表示用户取消了支付
        */
        String str = data.getExtras().getString("pay_result");
        if (str != null) {
            String msg = null;
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                Intent intent = new Intent(this, PFJOrderDetailActivity.class);
                intent.putExtra("Amount", createOrderResponse.data.Amount);
                intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                startActivityForResult(intent, 1);
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
                Intent intent = new Intent(this, PFJOrderDetailActivity.class);
                intent.putExtra("Amount", createOrderResponse.data.Amount);
                intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                startActivityForResult(intent, 1);
                finish();
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
                Intent intent = new Intent(this, PFJOrderDetailActivity.class);
                intent.putExtra("Amount", createOrderResponse.data.Amount);
                intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                startActivityForResult(intent, 1);
                finish();
            }
            Log.e("devtester", "银联支付结果===========" + msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only views that register this activity as their listener. A click with id btn opens
     * PFJListActivity; every other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                startActivity(new Intent(this, PFJListActivity.class));
                break;

            default:
                break;
        }
    }

}
