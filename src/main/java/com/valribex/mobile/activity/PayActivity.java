/*
 * Payment screen for one order. initView reads the order id, order type and deposit flag from the
 * Intent, lists a single preselected WeChat option, and calls loadOrder. loadOrder fetches the
 * order from the API that matches its type and shows its number and amount. The pay button opens
 * the WeChat app when the package is installed, and otherwise only shows a toast.
 * onReceiveBroadcast turns the result codes into either PaySuccessActivity, with the same order
 * type and id, or a toast that leaves this screen open.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valribex.mobile.R;
import com.valribex.mobile.adapter.PayWayAdapter;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.bean.PayWayBean;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付: shows an order ("order_id", of type "extra:order_type", 1 group flight by default, 2 medical,
 * 3 tourism; "deposit" picks the deposit over the full amount) and pays it by WeChat Pay. The
 * WeChat app answers through the in-app broadcast (BroadcastCode 1 paid, 2 failed, 3 cancelled);
 * without the WeChat app the order stays unpaid. Only a paid answer opens PaySuccessActivity.
 */
public class PayActivity extends BaseActivity {

	private int order_id;
	private int order_type;
	private boolean deposit;
	private TextView order_tv, amount_tv;
	private PayWayAdapter payWayAdapter;

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		// 0 when the caller passed no id; the value is still sent to the API as is.
		order_id = getIntent().getIntExtra("order_id", 0);
		// A missing type falls back to OrderType.SPELL, the same branch loadOrder uses for any
		// type other than medical and tourism.
		order_type = getIntent().getIntExtra("extra:order_type", OrderType.SPELL.getType());
		// Only changes which amount is shown: cash_deposit when true, total_money otherwise.
		deposit = getIntent().getBooleanExtra("deposit", false);
		order_tv = (TextView) findViewById(R.id.ev_pay_order_tv);
		amount_tv = (TextView) findViewById(R.id.ev_pay_amount_tv);

		List<PayWayBean> ways = new ArrayList<PayWayBean>();
		PayWayBean wx = new PayWayBean();
		// The only option starts checked.
		wx.isCheck = true;
		wx.typeName = "微信支付";
		wx.typeDesc = "使用微信客户端支付";
		wx.typeImage = R.drawable.ic_no_payment;
		ways.add(wx);
		payWayAdapter = new PayWayAdapter(this);
		((ListView) findViewById(R.id.ev_pay_way_lv)).setAdapter(payWayAdapter);
		payWayAdapter.setDataSource(ways);

		findViewById(R.id.ev_pay_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks for the WeChat package before creating the API object; without the
				// package the order stays unpaid, and only a toast is shown.
				if (isWeChatInstalled()) {
					// The outcome comes back as broadcast 1-3.
					IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, null);
					api.openWXApp();
				} else {
					ToastUtil.showToast(PayActivity.this, "未安装微信客户端，订单未支付");
				}
			}
		});
		loadOrder();
	}

	private boolean isWeChatInstalled() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that
			// exception is the only signal used here.
			getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void loadOrder() {
		// The dialog is dismissed in both callbacks, on success and on failure.
		showProgressDialog();
		ObjectHttpCallback<OrderBean> callback = new ObjectHttpCallback<OrderBean>() {
			@Override
			protected void onSuccess(OrderBean bean) {
				super.onSuccess(bean);
				dismissProgressDialog();
				// A null body only hides the dialog and leaves both text views unchanged.
				if (bean == null) {
					return;
				}
				// The order comes from bean.order when present and otherwise from the bean itself,
				// so both reply shapes display the same way.
				OrderBean order = bean.order != null ? bean.order : bean;
				order_tv.setText("订单号：" + order.order_no);
				// For example, with deposit true the label is followed by cash_deposit; with
				// deposit false it is followed by total_money.
				amount_tv.setText((deposit ? "支付定金：￥" + order.cash_deposit : "支付金额：￥" + order.total_money));
			}

			@Override
			protected void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				dismissProgressDialog();
			}
		};
		// The type chooses the API: medical and tourism have their own, and every other value goes
		// to GroupPlaneAPI.
		if (order_type == OrderType.MEDICAL.getType()) {
			MedicalAPI.getOrderInfo(order_id, callback);
		} else if (order_type == OrderType.TOURISM.getType()) {
			TravelAPI.getOrderInfo(order_id, callback);
		} else {
			GroupPlaneAPI.getOrderInfo(order_id, callback);
		}
	}

	@Override
	protected void onReceiveBroadcast(int type) {
		switch (type) {
		// Only success leaves this screen. It passes the order type and id to PaySuccessActivity
		// and finishes, so Back does not return to the pay screen.
		case BroadcastCode.WXPAY_SUCCESS_CODE:
			Intent intent = new Intent(this, PaySuccessActivity.class);
			intent.putExtra("extra:order_type", order_type);
			intent.putExtra("order_id", order_id);
			startActivity(intent);
			finish();
			break;
		// Failure and cancel only show a toast and keep the screen open for another try; any other
		// code is ignored.
		case BroadcastCode.WXPAY_ERR_CODE:
			ToastUtil.showToast(this, "支付失败，订单未支付");
			break;
		case BroadcastCode.WXPAY_CANCEL_CODE:
			ToastUtil.showToast(this, "支付已取消");
			break;
		}
	}

	@Override
	protected String getTitleContent() {
		return "支付";
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ev_activity_pay;
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen by class on resume, paired with statisticsOnPause in onPause.
		statisticsOnResume(getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
