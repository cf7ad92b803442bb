/*
 * Withdrawal screen. start() passes the balance and an expected arrival day, onCreate shows them,
 * and onClick routes the back, get-code and submit buttons. sendCode asks for an SMS code for the
 * logged-in user's phone. submit checks the form locally against the balance, then sends the
 * amount, bank details and code in one CashParams request. The server decides the outcome, and
 * only a success closes the screen.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.http.GetCaptchaParams;
import com.valribex.mobile.usercenter.http.GetCaptchaResponse;
import com.valribex.mobile.usercenter.mywallet.http.CashParams;
import com.valribex.mobile.usercenter.mywallet.http.CashResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现: amount up to the balance, bank account and the SMS code sent to the user's phone (1002, 1108).
 */
@ContentView(R.layout.wallet_activity_cash)
public class CashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by start() and onCreate; both must use the same names.
     */
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_WITHDRAW_DAY = "withdrawDay";

    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.wallet_cash_hint)
    private TextView hintView;
    @ViewInject(R.id.wallet_cash_amount)
    private EditText amountInput;
    @ViewInject(R.id.wallet_cash_realname)
    private EditText realnameInput;
    @ViewInject(R.id.wallet_cash_bankname)
    private EditText banknameInput;
    @ViewInject(R.id.wallet_cash_card)
    private EditText cardInput;
    @ViewInject(R.id.wallet_cash_code)
    private EditText codeInput;
    @ViewInject(R.id.wallet_cash_get_code)
    private Button getCodeButton;
    @ViewInject(R.id.submit)
    private Button submitButton;

    /**
     * Balance from the intent (0 if absent), used as the upper limit in submit.
     */
    private int balance;

    public static void start(Activity activity, int balance, String withdrawDay) {
        Intent intent = new Intent(activity, CashActivity.class);
        intent.putExtra(KEY_BALANCE, balance);
        intent.putExtra(KEY_WITHDRAW_DAY, withdrawDay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("提现");
        balance = getIntent().getIntExtra(KEY_BALANCE, 0);
        String withdrawDay = getIntent().getStringExtra(KEY_WITHDRAW_DAY);
        // With no withdrawDay only the amount text is shown; a day appends the expected-arrival
        // text.
        hintView.setText("可提现金额" + balance + "元" + (TextUtils.isEmpty(withdrawDay) ? "" : "，预计" + withdrawDay + "到账"));
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.wallet_cash_get_code:
                sendCode();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    private void sendCode() {
        GetCaptchaParams params = new GetCaptchaParams();
        // The phone number comes from AppConfig.currentUser, so a user must be logged in before
        // the code button is pressed.
        params.moblie_number = AppConfig.currentUser.Moblie_number;
        params.type = "3";
        params.client_ip = CommonUtils.getLocalIpAddress();
        x.http().get(this, params, new Callback.CommonCallback<GetCaptchaResponse>() {
            @Override
            public void onSuccess(GetCaptchaResponse response) {
                // A reply that arrives but reports failure shows the server's message; only
                // request errors reach onError.
                showToast(response.successed ? "验证码已发送" : response.msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取验证码失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void submit() {
        String amount = amountInput.getText().toString();
        // Empty or non-numeric text parses to -1 and gets the same prompt as an amount of 0 or
        // less.
        if (TextUtils.isEmpty(amount) || parseAmount(amount) <= 0) {
            showToast("请输入提现金额");
        } else if (parseAmount(amount) > balance) {
            showToast("提现金额超过可用余额");
        } else if (TextUtils.isEmpty(realnameInput.getText()) || TextUtils.isEmpty(banknameInput.getText())
                || TextUtils.isEmpty(cardInput.getText())) {
            showToast("请填写完整的银行卡信息");
        } else if (TextUtils.isEmpty(codeInput.getText())) {
            showToast("请输入验证码");
        } else {
            // Dismissed in onFinished, which runs after success, error or cancel alike.
            final ProgressDialog dialog = ProgressDialog.show(this, null, "正在提交...");
            User user = AppConfig.currentUser;
            CashParams params = new CashParams();
            params.user_id = user.User_id;
            params.user_token = user.User_token;
            // The raw text is sent, not the parsed number, so "50.00" goes exactly as typed.
            params.amount = amount;
            params.realname = realnameInput.getText().toString();
            params.bankname = banknameInput.getText().toString();
            params.card_num = cardInput.getText().toString();
            params.checkcode = codeInput.getText().toString();
            x.http().get(this, params, new Callback.CommonCallback<CashResponse>() {
                @Override
                public void onSuccess(CashResponse response) {
                    // A session taken over on another device logs the user out before any other
                    // handling.
                    if (response.isLoginedOnOtherDevice) {
                        CommonUtils.logoutAndShowMessage(CashActivity.this, response.msg);
                    } else if (response.successed) {
                        showToast("提现申请已提交");
                        finish();
                    } else {
                        // On a server refusal the screen stays open with the form still filled, so
                        // the user can try again.
                        showToast(response.msg);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("提现失败");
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

    /**
     * Returns -1 for text that Double cannot parse; the first check in submit treats that as no
     * amount.
     */
    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
