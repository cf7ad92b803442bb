/*
 * Shows the user's wallet balance and links to coupons, bills, recharge, withdrawal and another
 * wallet screen. onCreate shows the balance cached in AppConfig.currentUser. onResume fetches
 * fresh wallet data each time the screen comes to the front, writes the balance and binding fields
 * back into currentUser, saves it and redraws the amount. A failed reply flagged as logged in on
 * another device logs the user out instead. The withdrawal day from the reply is kept for the
 * withdrawal screen.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.MyWalletParams;
import com.valribex.mobile.usercenter.mywallet.http.MyWalletResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.text.DecimalFormat;

@ContentView(R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_layout)
    private RelativeLayout titleLayout;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.money_label)
    private TextView moneyLabel;
    @ViewInject(R.id.title_bottom_line)
    private View titleBottomLine;
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.my_ticket_container)
    private RelativeLayout ticketContainer;
    @ViewInject(R.id.my_bill_container)
    private RelativeLayout billContainer;
    @ViewInject(R.id.cash_container)
    private RelativeLayout cashContainer;
    @ViewInject(R.id.recharge_container)
    private RelativeLayout rechargeContainer;
    @ViewInject(R.id.gw_container)
    private RelativeLayout gwContainer;
    @ViewInject(R.id.money)
    private TextView moneyView;

    // 提现天数
    private String withdrawDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTextColor(0xffffffff);
        titleView.setText("我的钱包");
        titleBottomLine.setVisibility(View.GONE);
        // A color of 0 is fully transparent. Together with the white title text and white back
        // icon, this lets the header sit over the screen's own background.
        titleLayout.setBackgroundColor(0);
        backButton.setImageResource(R.mipmap.backpage_white_icon);
        backButton.setOnClickListener(this);
        ticketContainer.setOnClickListener(this);
        billContainer.setOnClickListener(this);
        rechargeContainer.setOnClickListener(this);
        cashContainer.setOnClickListener(this);
        gwContainer.setOnClickListener(this);

        moneyView.setText(formatMoney(AppConfig.currentUser.Balance));

    }

    /**
     * Groups thousands and keeps at most two decimals with none padded. Example: 12345.5 shows
     * "12,345.5" and 1000 shows "1,000".
     */
    private String formatMoney(float money) {
        return new DecimalFormat("#,###.##").format(money);
    }


    @Override
    protected void onResume() {
        super.onResume();
        User user = AppConfig.currentUser;
        final MyWalletParams params = new MyWalletParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        // Runs on every resume, so the balance updates after returning from recharge or
        // withdrawal.
        x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((MyWalletResponse) response);
            }

            public void handleResponse(MyWalletResponse response) {
                // The shared user object is updated and then persisted, so other screens see the
                // new balance and binding state.
                if (response.successed) {
                    User user = AppConfig.currentUser;
                    user.Balance = response.Balance;
                    user.WxgOpenId = response.WxgOpenId;
                    user.IsBindWxg = response.IsBindWxg;
                    withdrawDay = response.WithdrawDay;
                    moneyView.setText(formatMoney(response.Balance));
                    CommonUtils.saveCurrentUser();
                } else if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(MyWalletActivity.this, response.msg);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;

            case R.id.recharge_container:
                // 充值
                startActivity(new Intent(this, RechargeActivity.class));
                break;

            case R.id.cash_container:
                // 提现
                CashActivity.start(this, (int)AppConfig.currentUser.Balance,withdrawDay);
                
                break;
            case R.id.my_bill_container:
                // 我的账单
                startActivity(new Intent(this, MyBillActivity.class));
                break;
            case R.id.my_ticket_container:
                startActivity(new Intent(this, MyTicketsActivity.class));
                // 我的优惠券
                break;
            case R.id.gw_container:
                startActivity(new Intent(this, GWActivity.class));
                break;
        }
    }

}
