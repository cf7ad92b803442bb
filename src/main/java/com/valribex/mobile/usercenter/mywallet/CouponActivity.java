/*
 * Redeems a code the user types. The code and the current user's id and token from AppGlobals form
 * a CouponParams that xUtils sends as a GET, and the CouponResponse decides whether to move on.
 * The layout and views are bound by xUtils through @ContentView and @ViewInject. A single onClick
 * dispatches on view id for back, the redemption terms page and the exchange button.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.CouponParams;
import com.valribex.mobile.usercenter.mywallet.http.CouponResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

// 兑换码
@ContentView(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate uses these fields right after super.onCreate, so it relies on xUtils injection
     * having filled them by then.
     */
    @ViewInject(R.id.left)
    private ImageView backView;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.et_coupon_code)
    private EditText couponCodeInput;
    @ViewInject(R.id.exchange)
    private Button exchangeButton;
    @ViewInject(R.id.tv_coupon_role)
    private TextView couponRoleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is the listener for all three views, so a new clickable view needs both a
        // registration here and a case in onClick.
        backView.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        couponRoleView.setOnClickListener(this);

        titleView.setText("兑换码");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.tv_coupon_role: {
                // Opens the terms page in WebViewHTMLActivity, passing the URL as "data", a true
                // "isXY" flag and the page title as extras.
                Intent intent = new Intent(this, WebViewHTMLActivity.class);
                intent.putExtra("data", "http://admin.example/Common/Home/DetailPreview?id=d6430f15-308d-4f38-9310-114fc6435f52");
                intent.putExtra("isXY", true);
                intent.putExtra("title", "兑换条款");
                startActivity(intent);
            }
            break;
            case R.id.exchange: {
                // The user is read at tap time and dereferenced without a check, so currentUser
                // must be set before exchange is pressed.
                User user = com.valribex.mobile.utils.AppGlobals.currentUser;
                CouponParams params = new CouponParams();
                params.user_id = user.User_id;
                params.user_token = user.User_token;

                String exchangeCode = couponCodeInput.getText().toString();
                // An empty field shows a prompt and sends nothing; text made only of spaces passes
                // this check and is sent as the code.
                if (null == exchangeCode || exchangeCode.length() == 0) {
                    showToast("请输入兑换码");
                    return;
                }

                params.awardCode = exchangeCode;

                // The reply arrives as a plain Object and is cast to CouponResponse, so the params
                // class must be bound to that response type.
                x.http().get(this, params, new CommonCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        onResponse((CouponResponse) o);
                    }

                    // The server's msg is shown; only a redeemed code leads to the coupon list and
                    // closes this screen, a refused one stays for another try.
                    public void onResponse(CouponResponse result) {
                        CouponActivity.this.showToast(result.msg);
                        if (!result.successed) {
                            return;
                        }
                        Intent intent = new Intent(CouponActivity.this, MyTicketsActivity.class);
                        // The receiving screen gets "couponScene" as the string "0", not an int.
                        intent.putExtra("couponScene", "0");
                        startActivity(intent);
                        CouponActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // If the exception has no message, getMessage returns null and the toast
                        // ends in "null".
                        CouponActivity.this.showToast("兑换失败" + ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        CouponActivity.this.showToast("请求取消");
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
            break;
        }
    }
}
