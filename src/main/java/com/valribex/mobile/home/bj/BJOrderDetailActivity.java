/*
 * Shows a charter order's deposit payment page. It reads the amount and order number from the
 * launching intent, fetches the order's details from the server with the current user's id and
 * token, then fills the views and shows or hides the payment sections by order state. Four
 * mutually exclusive check boxes choose the payment channel that the pay button starts through
 * PFJPay. Each success path, whether a PayResultListener callback or a "success" pay_result in
 * onActivityResult, relaunches this activity with the same extras and finishes.
 * createOrderResponse is filled in onCreate before the detail request, and later payment, result
 * and itinerary code reads it.
 */
package com.valribex.mobile.home.bj;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.valribex.mobile.home.bj.http.BJOrderDetailParams;
import com.valribex.mobile.home.bj.http.BJOrderDetailResponse;
import com.valribex.mobile.home.bj.http.BJOrderDetailVO;
import com.valribex.mobile.home.bj.http.CreateBJOrderResponse;
import com.valribex.mobile.home.bj.http.CreateBJOrderVO;
import com.valribex.mobile.home.pfj.PFJListActivity;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.home.pfj.http.GetOrderInfoVO;
import com.valribex.mobile.pay.PFJPay;
import com.valribex.mobile.pay.PayResultListener;
import com.valribex.mobile.usercenter.commoninfo.address.http.AddressResponse;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.InvoiceResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.MyTicketsResponse;
import com.valribex.mobile.utils.AppData;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;

/**
 * 包机订单
 * 订金付款页
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_detail_bj_order)
public class BJOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clicking this row opens the deposit agreement page; showOrderDetail hides it when the order
     * state is "6".
     */
    @org.xutils.view.annotation.ViewInject(R.id.xieyi_lyout)
    private LinearLayout agreementLayout;
    @org.xutils.view.annotation.ViewInject(R.id.back_txt)
    private FrameLayout backButton;
    @org.xutils.view.annotation.ViewInject(R.id.yhq_img)
    private ImageView couponImage;
    @org.xutils.view.annotation.ViewInject(R.id.youhuiquan_fenge_view)
    private View couponDivider;
    @org.xutils.view.annotation.ViewInject(R.id.youhuiquan_lyout)
    private LinearLayout couponLayout;
    @org.xutils.view.annotation.ViewInject(R.id.pjxy_box)
    private CheckBox agreementCheck;
    @org.xutils.view.annotation.ViewInject(R.id.bj_type_txt)
    private TextView charterTypeText;
    @org.xutils.view.annotation.ViewInject(R.id.type_lyout)
    private LinearLayout charterTypeLayout;
    @org.xutils.view.annotation.ViewInject(R.id.wx_pay_box)
    private CheckBox wechatCheck;
    @org.xutils.view.annotation.ViewInject(R.id.wx_pay_lyout)
    private LinearLayout wechatLayout;
    @org.xutils.view.annotation.ViewInject(R.id.zhifu_lyout)
    private LinearLayout paymentLayout;

    @org.xutils.view.annotation.ViewInject(R.id.bottom_lyout)
    private LinearLayout bottomLayout;

    @org.xutils.view.annotation.ViewInject(R.id.weikuan_txt)
    private TextView unpaidText;

    /**
     * A new dialog is created on every payment start. startPayment dismisses it at once for
     * channels 1 and 4 and hands it to PFJPay for channels 2 and 3.
     */
    ProgressDialog progressDialog;

    /**
     * Built by hand in loadIntentData from intent extras, not from a server reply. Its Amount and
     * Order_number feed the detail request, every payment call, the itinerary screen and every
     * relaunch intent.
     */
    private CreateBJOrderResponse createOrderResponse;
    private GetOrderInfoVO orderInfo;
    /**
     * Set to "1" or "0" by showOrderDetail from the server's Isinvoice value.
     */
    private String isInvoice = "0";//是否开具发票
    /**
     * Stays null until the detail request succeeds, so showOrderDetail must only run after that
     * assignment.
     */
    private BJOrderDetailVO orderDetail;
    /**
     * contactName, contactAddress and contactPhone are filled from an address picked through
     * requestCodeAddress, and invoiceName from an invoice picked through requestCodeInvoice.
     */
    private String contactName = "";
    private String contactAddress = "";
    private String invoiceName = "";
    private String contactPhone = "";

    /**
     * couponId and couponAmount are filled from a coupon returned for requestCodeCoupon. They stay
     * empty strings until then.
     */
    private String couponId = "";
    private String couponAmount = "";
    private String extraFee = "0";

    private String limitAmount = "1000";

    private String departureInfo = "";
    private String arrivalInfo = "";
    private String remarkInfo = "";
    private String extraInfo = "";
    @org.xutils.view.annotation.ViewInject(R.id.btn)
    private TextView payButton;
    @org.xutils.view.annotation.ViewInject(R.id.cfd_txt)
    private TextView departureCityText;
    @org.xutils.view.annotation.ViewInject(R.id.mdd_txt)
    private TextView arrivalCityText;
    @org.xutils.view.annotation.ViewInject(R.id.name_cfd_txt)
    private TextView departureAirportText;
    @org.xutils.view.annotation.ViewInject(R.id.name_jl_txt)
    private TextView flightDurationText;
    @org.xutils.view.annotation.ViewInject(R.id.name_mdd_txt)
    private TextView arrivalAirportText;
    @org.xutils.view.annotation.ViewInject(R.id.jx_txt)
    private TextView planeTypeText;
    @org.xutils.view.annotation.ViewInject(R.id.zw_txt)
    private TextView seatsText;
    @org.xutils.view.annotation.ViewInject(R.id.cf_time_txt)
    private TextView departureTimeText;
    @org.xutils.view.annotation.ViewInject(R.id.cf_jh_date_txt)
    private TextView departurePlanDateText;
    @org.xutils.view.annotation.ViewInject(R.id.cf_sj_date_txt)
    private TextView departureActualDateText;
    @org.xutils.view.annotation.ViewInject(R.id.dd_time_txt)
    private TextView arrivalTimeText;
    @org.xutils.view.annotation.ViewInject(R.id.dd_jh_date_txt)
    private TextView arrivalPlanDateText;
    @org.xutils.view.annotation.ViewInject(R.id.dd_sj_date_txt)
    private TextView arrivalActualDateText;
    @org.xutils.view.annotation.ViewInject(R.id.cf_hzl)
    private TextView departureTerminalText;
    @org.xutils.view.annotation.ViewInject(R.id.dd_hzl)
    private TextView arrivalTerminalText;
    @org.xutils.view.annotation.ViewInject(R.id.xuanzuo_lyout)
    private LinearLayout seatSelectLayout;
    @org.xutils.view.annotation.ViewInject(R.id.xuanzuo_txt)
    private TextView seatSelectText;
    @org.xutils.view.annotation.ViewInject(R.id.yuzuo_txt)
    private TextView reservedSeatText;
    @org.xutils.view.annotation.ViewInject(R.id.lxr_name_edt)
    private EditText contactNameEdit;
    @org.xutils.view.annotation.ViewInject(R.id.lxr_phone_edt)
    private EditText contactPhoneEdit;
    @org.xutils.view.annotation.ViewInject(R.id.add_chengke_lyout)
    private LinearLayout addPassengerLayout;
    @org.xutils.view.annotation.ViewInject(R.id.chengke_lyout)
    private LinearLayout passengerLayout;
    @org.xutils.view.annotation.ViewInject(R.id.ck_count_txt)
    private TextView passengerCountText;
    @org.xutils.view.annotation.ViewInject(R.id.cy_txt)
    private TextView cateringText;
    @org.xutils.view.annotation.ViewInject(R.id.jsj_txt)
    private TextView shuttleText;


    @org.xutils.view.annotation.ViewInject(R.id.bx_lyout)
    private LinearLayout invoiceLayout;
    @org.xutils.view.annotation.ViewInject(R.id.taitou_lyout)
    private LinearLayout invoiceTitleLayout;
    @org.xutils.view.annotation.ViewInject(R.id.fpt_txt)
    private TextView invoiceTitleText;
    @org.xutils.view.annotation.ViewInject(R.id.fpxmdh_txt)
    private TextView invoiceContactText;
    @org.xutils.view.annotation.ViewInject(R.id.address_lyout)
    private LinearLayout addressLayout;
    @org.xutils.view.annotation.ViewInject(R.id.fpdz_txt)
    private TextView invoiceAddressText;

    @org.xutils.view.annotation.ViewInject(R.id.mfqy_lyout)
    private LinearLayout freeLayout;
    @org.xutils.view.annotation.ViewInject(R.id.mfqy_count_txt)
    private TextView freeCountText;
    @org.xutils.view.annotation.ViewInject(R.id.mfzxqy_lyout)
    private LinearLayout freeDetailLayout;
    @org.xutils.view.annotation.ViewInject(R.id.pjzxq_lyout)
    private LinearLayout insuranceLayout;
    @org.xutils.view.annotation.ViewInject(R.id.pjzxq_img)
    private CheckBox insuranceCheck;
    @org.xutils.view.annotation.ViewInject(R.id.zfb_pay_box)
    private CheckBox alipayCheck;
    @org.xutils.view.annotation.ViewInject(R.id.zfb_pay_lyout)
    private LinearLayout alipayLayout;

    @org.xutils.view.annotation.ViewInject(R.id.yl_pay_lyout)
    private LinearLayout unionPayLayout;
    @org.xutils.view.annotation.ViewInject(R.id.yl_pay_box)
    private CheckBox unionPayCheck;

    @org.xutils.view.annotation.ViewInject(R.id.ye_pay_lyout)
    private LinearLayout balanceLayout;
    @org.xutils.view.annotation.ViewInject(R.id.ye_pay_box)
    private CheckBox balanceCheck;
    @org.xutils.view.annotation.ViewInject(R.id.youhuiquan_txt)
    private TextView couponText;
    @org.xutils.view.annotation.ViewInject(R.id.sf_je_txt)
    private TextView depositText;
    @org.xutils.view.annotation.ViewInject(R.id.mSwitchButton)
    private SwitchButton switchButton;
    @org.xutils.view.annotation.ViewInject(R.id.yuanjia_txt)
    private TextView originalPriceText;
    @org.xutils.view.annotation.ViewInject(R.id.tehuijia_txt)
    private TextView discountPriceText;
    @org.xutils.view.annotation.ViewInject(R.id.dingjin_txt)
    private TextView depositAmountText;
    @org.xutils.view.annotation.ViewInject(R.id.plus_baojidetail_fralyout)
    private FrameLayout increaseButton;
    @org.xutils.view.annotation.ViewInject(R.id.reduce_baojidetail_fralyout)
    private FrameLayout decreaseButton;
    @org.xutils.view.annotation.ViewInject(R.id.count_txt)
    private TextView countText;
    @org.xutils.view.annotation.ViewInject(R.id.bz_txt)
    private TextView remarkText;

    private int count = 1;
    private boolean isFirst = true;

    private String seatCodes = "12#,9#";
    private String[] specialCodes = {"88", "99"};


    /**
     * Mirrors the rows added to passengerLayout: each returned passenger is added here and to the
     * layout, and its delete icon removes it from both.
     */
    private ArrayList<PassengerResponse.Passenger> passengers = new ArrayList<PassengerResponse.Passenger>();


    /**
     * onActivityResult compares these request codes against the incoming result to decide how to
     * read the returned "data" extra.
     */
    public static int requestCodeAddress = 1003;
    public static int requestCodePassenger = 1005;
    public static int requestCodeInvoice = 1004;
    public static int requestCodeCoupon = 1006;

    /**
     * The selected channel: 1 for the zfb box (doAliPay), 2 for wx (doWXPay), 3 for yl (doYLPay),
     * 4 for ye (doYEPay). It starts at 1, so channel 1 is used if the user never touches a box.
     */
    private int payType = 1;

    private boolean flagLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadIntentData already writes to depositText, so the annotated views must be bound once
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        // Must precede requestOrderDetail and the pay button, which both read
        // createOrderResponse.data.Order_number.
        loadIntentData();

        setupListeners();
        setupPayCheckBoxes();
        // requestOrderDetail reads User_id and User_token straight from this object, so a
        // logged-in user is a precondition of opening the page.
        requestOrderDetail(AppData.currentUser);
    }

    /**
     * Wraps the "Amount" and "Order_number" extras in a fresh CreateBJOrderResponse. A missing
     * extra stays null, and string concatenation then renders the deposit label as "订金：null元".
     */
    private void loadIntentData() {
        createOrderResponse = new CreateBJOrderResponse();
        createOrderResponse.data = new CreateBJOrderVO();

        createOrderResponse.data.Amount = getIntent().getStringExtra("Amount");
        createOrderResponse.data.Order_number = getIntent().getStringExtra("Order_number");

        // Provisional deposit label from the intent amount; showOrderDetail overwrites it with the
        // server's Deposit once details arrive.
        depositText.setText("订金：" + createOrderResponse.data.Amount + "元");
    }

    /**
     * Makes the four payment boxes behave like a radio group. Checking one records its payType and
     * unchecks the other three. Those programmatic unchecks fire the listeners with checked=false,
     * which do nothing, so there is no recursion. Unchecking the active box by hand leaves payType
     * at its last value.
     */
    private void setupPayCheckBoxes() {
        alipayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    payType = 1;
                    wechatCheck.setChecked(false);
                    unionPayCheck.setChecked(false);
                    balanceCheck.setChecked(false);
                }
            }
        });

        wechatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    payType = 2;
                    alipayCheck.setChecked(false);
                    unionPayCheck.setChecked(false);
                    balanceCheck.setChecked(false);
                }
            }
        });

        unionPayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    payType = 3;
                    alipayCheck.setChecked(false);
                    wechatCheck.setChecked(false);
                    balanceCheck.setChecked(false);
                }
            }
        });

        balanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    payType = 4;
                    alipayCheck.setChecked(false);
                    wechatCheck.setChecked(false);
                    unionPayCheck.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends an xUtils GET with user id, token and order number. On a reply whose successed flag is
     * true it stores the data and renders it.
     */
    private void requestOrderDetail(User user) {
        BJOrderDetailParams params = new BJOrderDetailParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.order_number = createOrderResponse.data.Order_number;

        org.xutils.x.http().get(this, params, new org.xutils.common.Callback.CommonCallback<BJOrderDetailResponse>() {
            @Override
            public void onSuccess(BJOrderDetailResponse response) {
                // A reply without successed, an error or a cancel leaves the page showing only the
                // intent's deposit text and the layout's defaults.
                if (response.successed) {
                    orderDetail = response.data;
                    showOrderDetail();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Starts payment for the order held in response, which is the intent-built object. The amount
     * charged is therefore the intent's Amount, not orderDetail.Deposit. Every channel's success
     * callback relaunches this page and finishes the current one. Cancel and error callbacks only
     * log, so the user stays here and can retry.
     */
    private void startPayment(CreateBJOrderResponse response) {
        progressDialog = ProgressDialog.show(this, null, "正在支付...");
        // Channels 1 and 4 get no dialog, so it is dismissed right away. Channels 2 and 3 receive
        // it and leave dismissing it to PFJPay.
        if (payType == 1) {
            progressDialog.dismiss();
            PFJPay.doAliPay(this, response.data.Amount, response.data.Order_number, "包机订单", new PayResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("devuser", "PayResultListener----------onSuccess");
                    // Reopening the page with the same amount and order number re-runs the detail
                    // request, so the order's new state decides what the fresh page shows.
                    Intent intent = new Intent(BJOrderDetailActivity.this, BJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel() {
                    Log.e("devuser", "PayResultListener----------onCancel");
                }

                @Override
                public void onError() {
                    Log.e("devuser", "PayResultListener----------onError");
                }
            });
        } else if (payType == 2) {
            PFJPay.doWXPay(progressDialog, this, response.data.Amount, response.data.Order_number, "包机订单", new PayResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("devuser", "PayResultListener----------onSuccess");
                    Intent intent = new Intent(BJOrderDetailActivity.this, BJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel() {
                    Log.e("devuser", "PayResultListener----------onCancel");
                }

                @Override
                public void onError() {
                    Log.e("devuser", "PayResultListener----------onError");
                }
            });
        } else if (payType == 3) {
            PFJPay.doYLPay(progressDialog, this, response.data.Amount, response.data.Order_number, "包机订单", new PayResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("devuser", "PayResultListener----------onSuccess");
                    Intent intent = new Intent(BJOrderDetailActivity.this, BJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel() {
                    Log.e("devuser", "PayResultListener----------onCancel");
                }

                @Override
                public void onError() {
                    Log.e("devuser", "PayResultListener----------onError");
                }
            });
        } else if (payType == 4) {
            progressDialog.dismiss();
            // The doYEPay call takes no description string, unlike the other three channels.
            PFJPay.doYEPay(this, response.data.Amount, response.data.Order_number, new PayResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("devuser", "PayResultListener----------onSuccess");
                    Intent intent = new Intent(BJOrderDetailActivity.this, BJOrderDetailActivity.class);
                    intent.putExtra("Amount", createOrderResponse.data.Amount);
                    intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel() {
                    Log.e("devuser", "PayResultListener----------onCancel");
                }

                @Override
                public void onError() {
                    Log.e("devuser", "PayResultListener----------onError");
                }
            });
        }
    }

    /**
     * Renders orderDetail and picks sections by State. For "2", the bottom bar and payment choices
     * show and the weikuan text hides. For "3", both hide and the weikuan text shows. Any other
     * state hides all three, and "6" also hides the agreement row. For example, State "3" gives
     * bottomLayout GONE and unpaidText VISIBLE.
     */
    private void showOrderDetail() {
        if ("2".equals(orderDetail.State)) {
            bottomLayout.setVisibility(View.VISIBLE);
            paymentLayout.setVisibility(View.VISIBLE);

            unpaidText.setVisibility(View.GONE);
        } else if ("3".equals(orderDetail.State)) {
            bottomLayout.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);

            unpaidText.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);

            unpaidText.setVisibility(View.GONE);
            if ("6".equals(orderDetail.State)) {
                agreementLayout.setVisibility(View.GONE);
            }
        }
        // Charter_type "1" hides the trip-type row, while "2" labels it 往返 and "3" labels it 多程.
        // Any other value leaves the row as the layout file set it.
        if ("1".equals(orderDetail.Charter_type)) {
            charterTypeLayout.setVisibility(View.GONE);
        } else if ("2".equals(orderDetail.Charter_type)) {
            charterTypeLayout.setVisibility(View.VISIBLE);
            charterTypeText.setText("往返");
        } else if ("3".equals(orderDetail.Charter_type)) {
            charterTypeLayout.setVisibility(View.VISIBLE);
            charterTypeText.setText("多程");
        }
        // Registered whatever the type, but it can only be clicked while the row is visible. It
        // passes the order number under the lowercase key "order_number".
        charterTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BJOrderDetailActivity.this, BJXingChengListActivity.class);
                intent.putExtra("order_number", createOrderResponse.data.Order_number);
                startActivity(intent);
            }
        });
        departureCityText.setText(orderDetail.Departure_city);
        arrivalCityText.setText(orderDetail.Arrival_city);
        departureAirportText.setText(orderDetail.Departure_city_airport);
        // Joins the two fields as "time(short)", for example values A and B show as "A(B)".
        flightDurationText.setText(orderDetail.Totalflight_time + "(" + orderDetail.Flight_short + ")");
        arrivalAirportText.setText(orderDetail.Arrival_city_airport);
        planeTypeText.setText(orderDetail.Plane_type);
        seatsText.setText(orderDetail.Seats_number + "座");
        departureTimeText.setText(orderDetail.Departure_time_plan);
        departurePlanDateText.setText(orderDetail.Departure_date_plan);
        arrivalTimeText.setText(orderDetail.Arrival_time_plan);
        arrivalPlanDateText.setText(orderDetail.Arrival_data_plan);

        departureTerminalText.setText(orderDetail.Departure_gate_name);
        arrivalTerminalText.setText(orderDetail.Arrival_gate_name);
        // Total and deposit come from the server. The deposit label in the bottom bar switches
        // from the intent amount to Deposit here.
        discountPriceText.setText("¥" + orderDetail.Total_amount + "元");
        depositAmountText.setText("¥" + orderDetail.Deposit + "元");
        depositText.setText("订金：" + orderDetail.Deposit + "元");

        // Filled from the server, but setupListeners disabled both fields, so they are
        // display-only.
        contactNameEdit.setText(orderDetail.Contect_name);
        contactPhoneEdit.setText(orderDetail.Contect_moblie);
        passengerCountText.setText(orderDetail.Passenger_num);
        //"0":"无","1":"中餐",2":"西餐
        if ("0".equals(orderDetail.Catering_type)) {
            // Catering_type values other than "0", "1" and "2" leave the text as the layout set
            // it; the same holds for Shuttle_type outside "0" to "3" below.
            cateringText.setText("无");
        } else if ("1".equals(orderDetail.Catering_type)) {
            cateringText.setText("中餐");
        } else if ("2".equals(orderDetail.Catering_type)) {
            cateringText.setText("西餐");
        }
        //"Shuttle_type": "0",  0：无,  1：接机 2：送机 3：接送机
        if ("0".equals(orderDetail.Shuttle_type)) {
            shuttleText.setText("无");
        } else if ("1".equals(orderDetail.Shuttle_type)) {
            shuttleText.setText("接机");
        } else if ("2".equals(orderDetail.Shuttle_type)) {
            shuttleText.setText("送机");
        } else if ("3".equals(orderDetail.Shuttle_type)) {
            shuttleText.setText("接送机");
        }

        remarkText.setText(orderDetail.Charter_remark);

        // INVISIBLE keeps the switch's space in the layout, unlike GONE.
        switchButton.setVisibility(View.INVISIBLE);
        // Only "1" shows the invoice section, filled from the order's saved invoice title,
        // address, contact and phone. Anything else, including null, hides it.
        if ("1".equals(orderDetail.Isinvoice)) {
            invoiceLayout.setVisibility(View.VISIBLE);
            isInvoice = "1";

            invoiceTitleText.setText(orderDetail.Invoice_name);
            invoiceAddressText.setText(orderDetail.Addressinfo);
            invoiceContactText.setText(orderDetail.Invoice_contect + "  " + orderDetail.Invoice_mobile);
        } else {
            isInvoice = "0";
            invoiceLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Fixes the static parts of the page: it hides the coupon row, divider and image, makes the
     * contact fields read-only, and wires the agreement, back and pay buttons.
     */
    private void setupListeners() {
        couponLayout.setVisibility(View.GONE);
        couponDivider.setVisibility(View.GONE);

        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebViewHTMLActivity receives the page title, the isXY flag set to true, and the
                // page address under "data".
                Intent intent = new Intent(BJOrderDetailActivity.this, WebViewHTMLActivity.class);
                intent.putExtra("title", "包机订金协议");
                intent.putExtra("isXY", true);
                intent.putExtra("data", "http://admin.example/Common/Home/DetailPreview?id=dcd69cd9-cf13-4577-89bf-7def45a7e785");
                startActivity(intent);
            }
        });

        couponDivider.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
        couponImage.setVisibility(View.GONE);

        contactNameEdit.setEnabled(false);
        contactPhoneEdit.setEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Pays with the intent-built createOrderResponse. The pay button is only visible in state
        // "2", but the click works as soon as onCreate ends, even before details load.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayment(createOrderResponse);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-null result goes through the UnionPay result check first, whatever the request
        // code. An intent with no pay_result extra shows nothing there.
        if (data != null) {
            handlePayResult(data);


            // resultCode is never checked, so any non-null data whose request code matches is
            // applied.
            if (requestCode == requestCodeAddress) {
                // The address fills both the invoice contact line and the invoice address.
                // Province, City, Aera and Address are joined with no separator and kept in
                // contactAddress.
                AddressResponse.Address address = (AddressResponse.Address) data.getSerializableExtra("data");
                if (address != null) {
                    invoiceContactText.setText(address.Contacts + "   " + address.Contacts_telephone);
                    invoiceAddressText.setText(address.Province + address.City + address.Aera + address.Address);
                    contactName = address.Contacts;
                    contactAddress = address.Province + address.City + address.Aera + address.Address;
                    contactPhone = address.Contacts_telephone;
                }
            } else if (requestCode == requestCodeInvoice) {
                InvoiceResponse.Invoice invoice = (InvoiceResponse.Invoice) data.getSerializableExtra("data");
                if (invoice != null) {
                    invoiceTitleText.setText(invoice.Invoice_name);
                    invoiceName = invoice.Invoice_name;
                }
            } else if (requestCode == requestCodePassenger) {
                // Declared final so the delete listener below can remove this exact object. The
                // row reads the first certificate, so the passenger must carry a non-empty
                // Certificatelist.
                final PassengerResponse.Passenger passenger = (PassengerResponse.Passenger) data.getSerializableExtra("data");
                if (passenger != null) {
                    passengerLayout.setVisibility(View.VISIBLE);
                    passengers.add(passenger);
                    final View itemView = LayoutInflater.from(BJOrderDetailActivity.this).inflate(R.layout.cke_list_item, null);
                    TextView cke_name_txt = (TextView) itemView.findViewById(R.id.cke_name_txt);
                    TextView cke_sfz_txt = (TextView) itemView.findViewById(R.id.cke_sfz_txt);
                    ImageView cke_delete_img = (ImageView) itemView.findViewById(R.id.cke_delete_img);

                    cke_name_txt.setText(passenger.Real_name);
                    cke_sfz_txt.setText(passenger.Certificatelist.get(0).Certificate_type + "  " + passenger.Certificatelist.get(0).Certificate_num);

                    // Removes this row and this passenger, with remove(Object) matching by equals.
                    // When the list becomes empty, the container is hidden again.
                    cke_delete_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passengerLayout.removeView(itemView);
                            passengers.remove(passenger);
                            if (passengers.size() == 0) {
                                passengerLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    passengerLayout.addView(itemView);
                }
            } else if (requestCode == requestCodeCoupon) {
                // The coupon sum is shown as plain text and stored with its id for later use.
                MyTicketsResponse.Ticket ticket = (MyTicketsResponse.Ticket) data.getSerializableExtra("data");
                if (ticket != null) {
                    couponText.setText(ticket.Coupon_sum);
                    couponAmount = ticket.Coupon_sum;
                    couponId = ticket.Coupon_id;

                }
            }
        }
    }

    /**
     * 接受银联的支付结果返回，进行提示
     */
    private void handlePayResult(Intent data) {
        // msg stays null for any pay_result other than success, fail or cancel, compared
        // case-insensitively.
        String msg = null;
        /*
         * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getStringExtra("pay_result");
        if (str != null) {
            if (str.equalsIgnoreCase("success")) {
                // A success relaunches the page with the same extras and finishes, like the
                // PayResultListener success paths. The toast still shows from this instance.
                Intent intent = new Intent(BJOrderDetailActivity.this, BJOrderDetailActivity.class);
                intent.putExtra("Amount", createOrderResponse.data.Amount);
                intent.putExtra("Order_number", createOrderResponse.data.Order_number);
                startActivity(intent);
                finish();

                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            Log.e("devuser", "银联支付结果===========" + msg);
            Toast.makeText(BJOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles clicks routed to the activity itself. Only the btn id is matched, and it opens
     * PFJListActivity; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn: {
                startActivity(new Intent(BJOrderDetailActivity.this, PFJListActivity.class));
                break;
            }
        }
    }
}
