/*
 * Shows the number and amount from the extras at once, then fills every field from the server's
 * order. A signed-in user is required: without one it opens login and closes before any request.
 * loadDetail fetches the order, and show replaces the number, amount and all other fields; on
 * failure a toast appears and the extra-based values stay.
 */
package com.valribex.mobile.home.pfj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.pfj.http.PFJOrderDetailParams;
import com.valribex.mobile.home.pfj.http.PFJOrderDetailResponse;
import com.valribex.mobile.home.pfj.http.PFJOrderDetailVO;
import com.valribex.mobile.home.pfj.http.PassengerVO;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * [拼机订单详情] A seat order (拼机 / 空中巴士) as the server has it (1066), from the order screen after
 * paying and from 我的订单. Extras: "Order_number", "Amount".
 */
@ContentView(R.layout.pfj_order_detail)
public class PFJOrderDetailActivity extends BaseActivity {
    @ViewInject(R.id.back_txt)
    private FrameLayout backLayout;
    @ViewInject(R.id.pfj_od_state)
    private TextView stateText;
    @ViewInject(R.id.pfj_od_number)
    private TextView numberText;
    @ViewInject(R.id.pfj_od_route)
    private TextView routeText;
    @ViewInject(R.id.pfj_od_time)
    private TextView timeText;
    @ViewInject(R.id.pfj_od_plane)
    private TextView planeText;
    @ViewInject(R.id.pfj_od_seats)
    private TextView seatsText;
    @ViewInject(R.id.pfj_od_passengers)
    private TextView passengersText;
    @ViewInject(R.id.pfj_od_contact)
    private TextView contactText;
    @ViewInject(R.id.pfj_od_amount)
    private TextView amountText;

    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderNumber = getIntent().getStringExtra("Order_number");
        numberText.setText("订单号：" + orderNumber);
        // Provisional; show replaces it with actual_amount under a different label.
        amountText.setText("订单金额：" + getIntent().getStringExtra("Amount") + "元");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checked after the listeners are set but before loadDetail, which reads the user's id and
        // token from AppConfig.currentUser.
        if (AppConfig.currentUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        loadDetail();
    }

    private void loadDetail() {
        PFJOrderDetailParams params = new PFJOrderDetailParams();
        params.user_id = AppConfig.currentUser.User_id;
        params.user_token = AppConfig.currentUser.User_token;
        params.order_number = orderNumber;
        x.http().get(this, params, new Callback.CommonCallback<PFJOrderDetailResponse>() {
            @Override
            public void onSuccess(PFJOrderDetailResponse response) {
                if (response.successed) {
                    show(response.data);
                } else if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(PFJOrderDetailActivity.this, response.msg);
                } else {
                    Toast.makeText(PFJOrderDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The number and amount from the extras remain on screen.
                Toast.makeText(PFJOrderDetailActivity.this, "获取订单失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void show(PFJOrderDetailVO order) {
        // Order states as in 我的订单: 2 待支付, 3 待付尾款, 4 已支付, 5 已完成, 6 已失效.
        String[] states = {"", "", "待支付", "待付尾款", "已支付", "已完成", "已失效"};
        int state = 0;
        try {
            // A null or non-numeric State throws NumberFormatException, and state stays 0.
            state = Integer.parseInt(order.State);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only states 1 through 6 pick a label. For example, "9", "-1" or an unparseable value all
        // show an empty label.
        stateText.setText(state > 0 && state < states.length ? states[state] : "");
        numberText.setText("订单号：" + order.Order_number);
        // For example, two cities with their airports read "City(Airport) — City(Airport)".
        routeText.setText(order.Departure_city + "(" + order.Departure_city_airport + ") — "
                + order.Arrival_city + "(" + order.Arrival_city_airport + ")");
        timeText.setText(order.Departure_date_plan + " " + order.Departure_time_plan + " 起飞");
        planeText.setText("机型：" + order.Plane_type);
        seatsText.setText("座位：" + order.Charis_str);
        StringBuilder names = new StringBuilder();
        // A null passenger list gives an empty name string.
        if (order.Passengerlist != null) {
            for (PassengerVO p : order.Passengerlist) {
                // Names are joined with a full-width comma and none before the first, so
                // passengers A and B read "A，B".
                names.append(names.length() == 0 ? "" : "，").append(p.Passengername);
            }
        }
        passengersText.setText("乘客：" + names);
        contactText.setText("联系人：" + order.Contect_name + "  " + order.Contect_moblie);
        amountText.setText("实付金额：" + order.actual_amount + "元");
    }
}
