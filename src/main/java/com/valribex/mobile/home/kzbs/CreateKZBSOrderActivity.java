/*
 * Order form for an air-bus flight passed in the serialized "data" extra. Seats come from
 * SelectChairActivity and passengers from PassengerActivity, and onActivityResult keeps chairs,
 * passengers and totalPrice in step with the screen. submitOrder checks login, seats, passengers
 * and contact, builds a JSON seat list, a JSON passenger list and a seat-label string, and sends
 * the order with totalPrice as the amount. On success PFJPay.payBy pays with the server's amount
 * and order number and then opens PFJOrderDetailActivity, closing this form.
 */
package com.valribex.mobile.home.kzbs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.SelectChairActivity;
import com.valribex.mobile.home.http.GetChairsResponse;
import com.valribex.mobile.home.kzbs.http.ZKBSDetilVO;
import com.valribex.mobile.home.pfj.PFJOrderDetailActivity;
import com.valribex.mobile.home.pfj.http.CreatePFJOrderParams;
import com.valribex.mobile.home.pfj.http.CreatePFJOrderResponse;
import com.valribex.mobile.pay.PFJPay;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.commoninfo.pasenger.PassengerActivity;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 空中巴士下单: seats, passengers and contact, then the seat order (1061) and its payment.
 */
@ContentView(R.layout.sc_create_order)
public class CreateKZBSOrderActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which child screen answered.
     */
    public static int REQUEST_PASSENGER = 1005;
    public static int REQUEST_CHAIR = 1007;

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
    @ViewInject(R.id.xuanzuo_txt)
    private TextView seatText;
    @ViewInject(R.id.add_chengke_lyout)
    private LinearLayout addPassengerLayout;
    @ViewInject(R.id.chengke_lyout)
    private LinearLayout passengerLayout;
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

    private ZKBSDetilVO flight;
    private String orderType;
    /**
     * Replaced as a whole on each seat result and handed to SelectChairActivity.start along with
     * the flight.
     */
    private ArrayList<GetChairsResponse.Chair> chairs = new ArrayList<GetChairsResponse.Chair>();
    /**
     * Grows one passenger per PassengerActivity result. A Passenger_id already in the list is
     * rejected, and each row's delete button removes its entry.
     */
    private ArrayList<PassengerResponse.Passenger> passengers = new ArrayList<PassengerResponse.Passenger>();
    /**
     * Sum of chair.price over the current seat selection, recomputed on each seat result and sent
     * as the order amount.
     */
    private int totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flight = (ZKBSDetilVO) getIntent().getSerializableExtra("data");
        orderType = getIntent().getStringExtra("order_type");
        titleText.setText("空中巴士订单");
        routeText.setText(flight.Departure_city + "-" + flight.Arrival_city);
        flightText.setText(flight.Departure_date_plan + " " + flight.Departure_time_plan + "  " + flight.Plane_type);
        priceText.setText("¥" + flight.Lowest_price + "/座  剩余" + flight.Surplus_setas + "座");
        // Stays at 0 until seats are picked in onActivityResult.
        amountText.setText("应付：¥0");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectChairActivity.start(CreateKZBSOrderActivity.this, flight.Departure_city, flight.Arrival_city,
                        flight.Plane_type, flight.Planeid, flight.Airbus_id, "2", chairs, REQUEST_CHAIR);
            }
        });
        addPassengerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passengers need seats first and cannot outnumber them. For example, with 2 seats
                // and 2 passengers the picker does not open and a toast asks for more seats.
                if (chairs.isEmpty()) {
                    showToast("请先选择座位");
                } else if (passengers.size() == chairs.size()) {
                    showToast("请增加座位数");
                } else {
                    // The chosen passenger returns in the "data" extra under REQUEST_PASSENGER.
                    startActivityForResult(new Intent(CreateKZBSOrderActivity.this, PassengerActivity.class), REQUEST_PASSENGER);
                }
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
        // Without a user it opens login and keeps the form, so the seats and passengers stay
        // selected.
        if (AppConfig.currentUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The seat, passenger and contact checks run in this order, and only the first failing one
        // shows its toast.
        if (chairs.isEmpty()) {
            showToast("请先选择座位");
            return;
        }
        if (passengers.isEmpty()) {
            showToast("请添加乘机人");
            return;
        }
        if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(contactPhone)) {
            showToast("请填写联系人信息");
            return;
        }
        CreatePFJOrderParams params = new CreatePFJOrderParams();
        params.user_id = AppConfig.currentUser.User_id;
        params.user_token = AppConfig.currentUser.User_token;
        params.order_type = orderType;
        params.business_id = flight.Airbus_id;
        JSONArray chairList = new JSONArray();
        JSONArray passengerList = new JSONArray();
        StringBuilder seats = new StringBuilder();
        try {
            for (GetChairsResponse.Chair chair : chairs) {
                // Each seat is sent as an object holding only its chair_id.
                chairList.put(new JSONObject().put("chair_id", chair.chair_id));
                // Each id gets a trailing "#" and ids are joined with commas. For example, two
                // chairs with ids X and Y give "X#,Y#".
                seats.append(seats.length() == 0 ? "" : ",").append(chair.id).append("#");
            }
            for (PassengerResponse.Passenger p : passengers) {
                // Only each passenger's first certificate is sent, so Certificatelist must hold at
                // least one entry or get(0) throws.
                PassengerResponse.Certificate cert = p.Certificatelist.get(0);
                passengerList.put(new JSONObject().put("passengerid", p.Passenger_id).put("passengername", p.Real_name)
                        .put("certificateid", cert.Certificate_id).put("certificatetype", cert.Certificate_type)
                        .put("certificatenum", cert.Certificate_num));
            }
        } catch (JSONException e) {
            // On a JSON error the lists keep the entries built so far, and the request is still
            // sent.
            e.printStackTrace();
        }
        params.charis_str = seats.toString();
        params.chairlist = chairList.toString();
        params.passengerlist = passengerList.toString();
        params.isinvoice = "0";
        params.invoicename = "";
        params.invoice_contect = "";
        params.invoice_mobile = "";
        params.shipping_address = "";
        params.couponid = "";
        // The amount is the locally summed seat price.
        params.amount = totalPrice + "";
        params.contect_name = contactName;
        params.contect_moblie = contactPhone;
        params.privatelyowned_shareing = "0";
        params.freeequity_num = "0";
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在提交订单...");
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<CreatePFJOrderResponse>() {
            @Override
            public void onSuccess(CreatePFJOrderResponse response) {
                if (response.successed) {
                    // Payment uses the server's Amount and Order_number, which may differ from
                    // totalPrice.
                    PFJPay.payBy(payGroup.getCheckedRadioButtonId(), CreateKZBSOrderActivity.this, response.data.Amount,
                            response.data.Order_number, "空中巴士订单", PFJOrderDetailActivity.class);
                } else if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(CreateKZBSOrderActivity.this, response.msg);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving a child screen without a result leaves seats and passengers as they were.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CHAIR) {
            ArrayList<GetChairsResponse.Chair> list = SelectChairActivity.getSelectedChairs(data);
            if (list != null) {
                // The copy is taken before chairs is cleared, so even if the returned list were
                // chairs itself, clear would not empty the new selection.
                list = new ArrayList<GetChairsResponse.Chair>(list);
                chairs.clear();
                chairs.addAll(list);
                // The total restarts at 0 for each new selection. For example, seats priced 500
                // and 800 give 1300, and the label reads 2 seats with "X# Y#".
                totalPrice = 0;
                StringBuilder seats = new StringBuilder();
                for (GetChairsResponse.Chair chair : chairs) {
                    totalPrice += chair.price;
                    seats.append(chair.id).append("# ");
                }
                // trim drops the space left after the last "#".
                seatText.setText("已选" + chairs.size() + "座 " + seats.toString().trim());
                amountText.setText("应付：¥" + totalPrice);
            }
        } else if (requestCode == REQUEST_PASSENGER) {
            final PassengerResponse.Passenger passenger = (PassengerResponse.Passenger) data.getSerializableExtra("data");
            if (passenger == null) {
                return;
            }
            // Duplicates are matched by Passenger_id, not by object, so choosing the same person
            // twice shows a toast and adds nothing.
            for (PassengerResponse.Passenger p : passengers) {
                if (p.Passenger_id.equals(passenger.Passenger_id)) {
                    showToast("添加旅客重复");
                    return;
                }
            }
            passengers.add(passenger);
            // The row is inflated against passengerLayout for its layout parameters but attached
            // later by addView.
            final View itemView = LayoutInflater.from(this).inflate(R.layout.cke_list_item, passengerLayout, false);
            ((TextView) itemView.findViewById(R.id.cke_name_txt)).setText(passenger.Real_name);
            ((TextView) itemView.findViewById(R.id.cke_sfz_txt)).setText(passenger.Certificatelist.get(0).Certificate_num);
            itemView.findViewById(R.id.cke_delete_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view and the list entry are removed together, so the passenger count
                    // used by the add check and by submitOrder stays in step with the rows shown.
                    passengerLayout.removeView(itemView);
                    passengers.remove(passenger);
                }
            });
            passengerLayout.addView(itemView);
        }
    }
}
