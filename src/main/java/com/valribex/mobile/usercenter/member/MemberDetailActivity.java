/*
 * Shows an order's contact details and deposit, lets the user pick one of four payment channels,
 * and starts the deposit payment for that order. launch packs the order into Intent extras, and
 * onCreate reads them back into fields. onClick changes selectedContainerId and selectedIcon
 * together as the one chosen channel, and startPayment dispatches on that id. The progress dialog
 * opened by startPayment is closed by whichever of onActivityResult, onSuccess, onCancel or
 * onError arrives. On success it opens MemberHandlingActivity and finishes with RESULT_OK, which
 * MemberHandleActivity uses to close itself too.
 */
package com.valribex.mobile.usercenter.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.pay.PFJPay;
import com.valribex.mobile.pay.PayResultListener;

import java.text.NumberFormat;

import org.xutils.view.annotation.ViewInject;

/**
 * 会员卡订购
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_member_detail)
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener, PayResultListener {
	/**
	 * Extra keys shared by launch and onCreate; each value must be written and read under the same
	 * constant.
	 */
	private static final String KEY_NAME = "Name";
	private static final String KEY_PHONE = "Phone";
	private static final String KEY_ADDRESS = "Address";
	private static final String KEY_REMARK = "Remark";
	private static final String KEY_ORDER_NUMBER = "Order_number";
	private static final String KEY_DEPOSIT = "Deposit";
	private static final String KEY_TOTAL_AMOUNT = "Total_amount";
	private static final String KEY_CREATE_TIME = "Create_time";
	private String name;
	private String phone;
	private String address;
	private String remark;
	private String orderNumber;
	/**
	 * Deposit is carried as an int, unlike totalAmount, so it can be formatted for display and
	 * also turned into the amount string sent to payment.
	 */
	private int deposit;
	private String totalAmount;
	private String createTime;

	/**
	 * Id of the chosen payment row and its tick icon; they are changed together, so startPayment
	 * and the highlighted icon agree.
	 */
	private int selectedContainerId;
	private ImageView selectedIcon;

	/**
	 * Held as a field so the listener callbacks and onActivityResult can dismiss the dialog that
	 * startPayment opened.
	 */
	private ProgressDialog progressDialog;

	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.left)
	private ImageView leftImage;

	@ViewInject(R.id.weixin_container)
	private RelativeLayout weixinContainer;
	@ViewInject(R.id.alipay_container)
	private RelativeLayout alipayContainer;
	@ViewInject(R.id.unionpay_container)
	private RelativeLayout unionpayContainer;
	@ViewInject(R.id.balance_container)
	private RelativeLayout balanceContainer;

	@ViewInject(R.id.weixin_selected)
	private ImageView weixinSelected;
	@ViewInject(R.id.alipay_selected)
	private ImageView alipaySelected;
	@ViewInject(R.id.unionpay_selected)
	private ImageView unionpaySelected;
	@ViewInject(R.id.balance_selected)
	private ImageView balanceSelected;

	@ViewInject(R.id.pay)
	private Button payButton;

	@ViewInject(R.id.name)
	private TextView nameView;
	@ViewInject(R.id.phone)
	private TextView phoneView;
	@ViewInject(R.id.address)
	private TextView addressView;
	@ViewInject(R.id.remark)
	private TextView remarkView;
	@ViewInject(R.id.total_money)
	private TextView totalMoneyView;
	@ViewInject(R.id.deposit)
	private TextView depositView;
	@ViewInject(R.id.money)
	private TextView moneyView;

	public static void launch(Activity activity, String name, String phone, String address, String remark, String orderNumber,
							  int deposit, String totalAmount, String createTime) {
		Intent intent = new Intent(activity, MemberDetailActivity.class);
		intent.putExtra(KEY_NAME, name);
		intent.putExtra(KEY_PHONE, phone);
		intent.putExtra(KEY_ADDRESS, address);
		intent.putExtra(KEY_REMARK, remark);
		intent.putExtra(KEY_ORDER_NUMBER, orderNumber);
		intent.putExtra(KEY_DEPOSIT, deposit);
		intent.putExtra(KEY_TOTAL_AMOUNT, totalAmount);
		intent.putExtra(KEY_CREATE_TIME, createTime);
		// Request code 0; MemberHandleActivity receives the result in its onActivityResult and
		// finishes itself on RESULT_OK.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView.setText("订单详情");

		Intent intent=getIntent();
		name = intent.getStringExtra(KEY_NAME);
		address=intent.getStringExtra(KEY_ADDRESS);
		phone=intent.getStringExtra(KEY_PHONE);
		remark=intent.getStringExtra(KEY_REMARK);
		orderNumber = intent.getStringExtra(KEY_ORDER_NUMBER);
		// A missing deposit extra reads as 0.
		deposit = intent.getIntExtra(KEY_DEPOSIT, 0);
		totalAmount = intent.getStringExtra(KEY_TOTAL_AMOUNT);
		createTime = intent.getStringExtra(KEY_CREATE_TIME);

		nameView.setText(name);
		addressView.setText(address);
		phoneView.setText(phone);
		remarkView.setText(remark);
		totalMoneyView.setText(totalAmount+"元");
		// Display uses the default locale's grouping, so a deposit of 12000 may show as 12,000元,
		// while startPayment sends the plain String.valueOf form, 12000.
		String depositPrice= NumberFormat.getNumberInstance().format(deposit);
		depositView.setText(depositPrice+"元");
		moneyView.setText("订金："+depositPrice+"元");

		leftImage.setOnClickListener(this);

		weixinContainer.setOnClickListener(this);
		alipayContainer.setOnClickListener(this);
		unionpayContainer.setOnClickListener(this);
		balanceContainer.setOnClickListener(this);

		payButton.setOnClickListener(this);

		// Alipay is preselected, so paying without touching a row uses that channel.
		selectedContainerId = R.id.alipay_container;
		selectedIcon = alipaySelected;
		alipaySelected.setImageResource(R.mipmap.member_detail_selected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left://返回
			finish();
			break;

		case R.id.weixin_container://微信支付
		case R.id.alipay_container://支付宝
		case R.id.unionpay_container://银联
		case R.id.balance_container:
			// Clear the previous tick before moving the selection so only one row looks chosen.
			if (selectedIcon != null) {
				selectedIcon.setImageResource(R.mipmap.member_detail_unselected);
			}
			selectedContainerId = v.getId();
			if (selectedContainerId == R.id.weixin_container) {
				selectedIcon = weixinSelected;
			} else if (selectedContainerId == R.id.alipay_container) {
				selectedIcon = alipaySelected;
			} else if (selectedContainerId == R.id.unionpay_container) {
				selectedIcon = unionpaySelected;
			} else if (selectedContainerId == R.id.balance_container) {
				selectedIcon = balanceSelected;
			}
			// The four cases above cover every id that reaches here, so selectedIcon now points at
			// the clicked row's icon.
			selectedIcon.setImageResource(R.mipmap.member_detail_selected);
			break;

		case R.id.pay:
			startPayment();
			break;
		}
	}

	/**
	 * 调用支付
	 */
	private void startPayment() {
		// Shown before dispatch and dismissed by the result callbacks and onActivityResult below.
		progressDialog = ProgressDialog.show(this, null, "正在支付...");
		switch (selectedContainerId) {
		case R.id.alipay_container://支付宝
			// Each channel receives the deposit as a plain integer string and the server order
			// number; only the WeChat and UnionPay calls also receive the progress dialog, and the
			// balance call takes no description text.
			PFJPay.doAliPay(this, String.valueOf(deposit), orderNumber, "订购会员卡", this);
			break;
		case R.id.weixin_container://微信
			PFJPay.doWXPay(progressDialog,this, String.valueOf(deposit), orderNumber, "订购会员卡", this);
			break;
		case R.id.unionpay_container://银联
			PFJPay.doYLPay(progressDialog,this, String.valueOf(deposit), orderNumber, "订购会员卡", this);
			break;
		case R.id.balance_container://余额
			PFJPay.doYEPay(this, String.valueOf(deposit), orderNumber, this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any returning result closes the dialog, even one without data.
		dismissProgress();
		if (intent != null) {
			showPayResult(intent);
		}
	}

	/**
	 * 支付结果显示
	 */
	private void showPayResult(Intent intent){
		Bundle bundle = intent.getExtras();
		// A missing extras bundle, key or null value becomes an empty string, so the comparisons
		// below run on a non-null value; matching ignores case, so SUCCESS counts as success.
		String result = bundle == null ? "" : bundle.getString("pay_result", "");
		String str = null;
		if (result.equalsIgnoreCase("success")) {
			str = "支付成功！";
		} else if (result.equalsIgnoreCase("fail")) {
			str = "支付失败！";
		} else if (result.equalsIgnoreCase("cancel")) {
			str = "您取消了支付!";
		}
		showToast(str);
	}

	@Override
	public void onSuccess() {
		dismissProgress();
		/**
		 * 页面跳转
		 */
		Intent intent = new Intent(this, MemberHandlingActivity.class);
		startActivity(intent);
		// RESULT_OK reaches MemberHandleActivity, which then finishes too, so going back from
		// MemberHandlingActivity skips both the form and this payment screen.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onCancel() {
		// Cancel and failure only close the dialog, leaving the user here to retry or pick another
		// channel.
		dismissProgress();
	}

	@Override
	public void onError() {
		dismissProgress();
	}

	private void dismissProgress() {
		// Covers a callback arriving before any payment created the dialog, or after it was
		// already dismissed.
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
