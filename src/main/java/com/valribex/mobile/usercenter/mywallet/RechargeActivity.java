/*
 * Lets the user pick one of three payment containers, enter an amount and top up the wallet.
 * Submitting sends a RechargeParams request through xUtils. The parsed RechargeResponse supplies
 * the order number and amount, and startPayment hands them to the PFJPay call that matches
 * selectedPayId. selectedPayId and selectedIcon track the current choice and change together, so
 * only one icon shows as selected. payDialog opens before payment and is closed by whichever path
 * reports back: the PayResultListener callbacks or onActivityResult.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.pay.PFJPay;
import com.valribex.mobile.pay.PayResultListener;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.RechargeParams;
import com.valribex.mobile.usercenter.mywallet.http.RechargeResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;
import org.xutils.x;

@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity implements View.OnClickListener, PayResultListener {
	@ViewInject(R.id.left)
	private ImageView backButton;
	@ViewInject(R.id.weixin_container)
	private RelativeLayout weixinContainer;
	@ViewInject(R.id.alipay_container)
	private RelativeLayout alipayContainer;
	@ViewInject(R.id.unionpay_container)
	private RelativeLayout unionpayContainer;
	@ViewInject(R.id.weixin_selected)
	private ImageView weixinSelected;
	@ViewInject(R.id.alipay_selected)
	private ImageView alipaySelected;
	@ViewInject(R.id.unionpay_selected)
	private ImageView unionpaySelected;
	@ViewInject(R.id.recharge_money)
	private EditText amountInput;
	@ViewInject(R.id.submit)
	private Button submitButton;

	/**
	 * Holds a container ID, not an icon ID; startPayment switches on it, so it must be one of the
	 * three container IDs for any payment to start.
	 */
	private int selectedPayId; // 当前被选中的支付方式对应的控件ID
	private ImageView selectedIcon; // 当前被选中的支付方式对应的图标控件

	@ViewInject(R.id.title)
	private TextView titleView;

	/**
	 * Kept as a field so the listener callbacks and onActivityResult can close the dialog that
	 * startPayment opened.
	 */
	private ProgressDialog payDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("充值");
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		weixinContainer.setOnClickListener(this);
		alipayContainer.setOnClickListener(this);
		unionpayContainer.setOnClickListener(this);

		// The default choice matches the icon marked on the next lines, so submitting before any
		// tap still reaches a known case in startPayment.
		selectedPayId = R.id.alipay_container;
		selectedIcon = alipaySelected;
		alipaySelected.setImageResource(R.mipmap.member_detail_selected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.submit:
			submitRecharge();
			break;
		case R.id.alipay_container:
		case R.id.weixin_container:
		case R.id.unionpay_container:
			onPayTypeChanged(v);
			break;
		default:
			break;
		}
	}

	// 支付宝、微信、银联支付方式，何种方式被选中
	private void onPayTypeChanged(View v) {
		// Clears the previous mark first so only one icon stays selected.
		if (selectedIcon != null) {
			selectedIcon.setImageResource(R.mipmap.member_detail_unselected);
		}
		selectedPayId = v.getId();
		// onClick sends only these three IDs here, so selectedIcon is always reassigned before the
		// next line uses it.
		if (selectedPayId == R.id.weixin_container) {
			selectedIcon = weixinSelected;
		} else if (selectedPayId == R.id.alipay_container) {
			selectedIcon = alipaySelected;
		} else if (selectedPayId == R.id.unionpay_container) {
			selectedIcon = unionpaySelected;
		}
		selectedIcon.setImageResource(R.mipmap.member_detail_selected);
	}

	// 提交充值请求
	private void submitRecharge() {
		String amount = amountInput.getText().toString();
		// Empty input stops here with a toast, and no dialog or request is created.
		if (TextUtils.isEmpty(amount)) {
			showToast("请输入充值金额");
		} else if (Integer.parseInt(amount) == 0) { // 不能充值0元
			showToast("不能充值0元");
		} else {
			// Declared final so the callback can close it in onFinished, which xUtils calls after
			// success, error or cancel alike.
			final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在生成订单...");
			RechargeParams params = new RechargeParams();
			User user = AppConfig.currentUser;
			// With no logged-in user, user_id and user_token keep their empty-string defaults from
			// RechargeParams.
			if (user != null) {
				params.user_id = user.User_id;
				params.user_token = user.User_token;
			}
			params.amount = amount;
			// onSuccess casts the result to RechargeResponse, the type whose parser fills
			// Order_number and Amount.
			x.http().get(this, params, new Callback.CommonCallback() {
				@Override
				public void onSuccess(Object result) {
					handleRechargeResponse((RechargeResponse) result);
				}

				public void handleRechargeResponse(RechargeResponse response) {
					// Only a successful order moves on to payment, and it uses the server's Amount
					// rather than the typed text.
					if (response.successed) {
						startPayment(response.Amount, response.Order_number);
					} else if (response.isLoginedOnOtherDevice) {
						CommonUtils.logoutAndShowMessage(RechargeActivity.this, response.msg);
					} else {
						showToast("生成订单失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					showToast("生成订单失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
					progressDialog.dismiss();
				}
			});
		}
	}

	// 根据用户选择的支付方式，调起相应的支付模块进行支付
	private void startPayment(String orderSum, String orderNumber) {
		String amount = amountInput.getText().toString();
		// Opened before the pay call so the listener callbacks have a dialog to close; two of the
		// calls also receive it directly.
		payDialog = ProgressDialog.show(this, null, "正在支付...");
		// Picks the call by the stored container ID; any other value starts no payment.
		switch (selectedPayId) {
		case R.id.alipay_container: // 支付宝支付
			PFJPay.doAliPay(this, orderSum, orderNumber, "充值", this);
			break;
		case R.id.weixin_container: // 微信支付
			PFJPay.doWXPay(payDialog, this, orderSum, orderNumber, "充值", this);
			break;
		case R.id.unionpay_container: // 中国银联支付
			PFJPay.doYLPay(payDialog, this, orderSum, orderNumber, "充值", this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning result closes the pay dialog, even when no data comes back.
		dismissPayDialog();
		if (data != null) {
			handlePayResult(data);
		}
	}

	// 处理调用第三方支付后返回的支付结果
	private void handlePayResult(Intent data) {
		Bundle bundle = data.getExtras();
		// A missing bundle or key becomes an empty string, so the comparisons below never see
		// null.
		String result = bundle == null ? "" : bundle.getString("pay_result", "");
		String toastMessage = null;
		if (result.equalsIgnoreCase("success")) {
			toastMessage = "支付成功！";
		} else if (result.equalsIgnoreCase("fail")) {
			toastMessage = "支付失败！";
		} else if (result.equalsIgnoreCase("cancel")) {
			toastMessage = "您取消了支付!";
		}
		// A result other than the three known ones reaches showToast as null.
		showToast(toastMessage);
	}

	@Override
	public void onSuccess() {
		dismissPayDialog();
		finish();
	}

	@Override
	public void onCancel() {
		dismissPayDialog();
	}

	@Override
	public void onError() {
		dismissPayDialog();
	}

	private void dismissPayDialog() {
		// Guarded because several paths call this, and payDialog stays null until the first
		// payment starts.
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
	}
}
