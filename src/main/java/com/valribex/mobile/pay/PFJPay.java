package com.valribex.mobile.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valribex.mobile.R;
import com.valribex.mobile.http.BaseResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Pays an order (seat order, charter deposit, member card deposit, top-up) by the way the user
 * chose. Only the balance route can answer paid; the outside payment providers answer unpaid:
 * <ul>
 * <li>Balance (YE): the server pays the order from the wallet (1106) and lowers the balance.</li>
 * <li>WeChat Pay: the prepay parameters come from the server (1102) and are handed to the WeChat
 * app through the WeChat OpenSDK. WeChat reports the outcome to a {@code wxapi.WXPayEntryActivity},
 * which this app does not have, so the route answers onCancel once WeChat has been opened (the
 * order page then shows the server's state) and onError when WeChat is missing.</li>
 * <li>UnionPay: the transaction number comes from the server (1103); the UnionPay payment control
 * is not part of this build, so the route answers onError.</li>
 * <li>Alipay: the Alipay SDK is not part of this build, so the route answers onError.</li>
 * </ul>
 * The progress dialog handed in by the WeChat and UnionPay callers is closed here.
 */
public class PFJPay {

	/**
	 * Pays by the way checked in the order form's pay group (layout sc_create_order); paid or not,
	 * the order screen then shows the order's state and the form closes.
	 */
	public static void payBy(int payWayId, final Activity activity, final String amount, final String orderNumber,
							 String description, final Class<? extends Activity> orderScreen) {
		// All three outcomes lead to the same screen; only the toast shown before it differs.
		PayResultListener listener = new PayResultListener() {
			@Override
			public void onSuccess() {
				openOrder();
			}

			@Override
			public void onCancel() {
				openOrder();
			}

			@Override
			public void onError() {
				openOrder();
			}

			private void openOrder() {
				// These extra keys must match what orderScreen reads.
				Intent intent = new Intent(activity, orderScreen);
				intent.putExtra("Amount", amount);
				intent.putExtra("Order_number", orderNumber);
				activity.startActivity(intent);
				// Finished after starting the order screen, so back from there does not return to
				// this form.
				activity.finish();
			}
		};
		// WeChat and UnionPay get their dialog here and close it themselves; the balance route
		// opens its own after its login check.
		if (payWayId == R.id.sc_pay_wx) {
			doWXPay(ProgressDialog.show(activity, null, "正在支付..."), activity, amount, orderNumber, description, listener);
		} else if (payWayId == R.id.sc_pay_yl) {
			doYLPay(ProgressDialog.show(activity, null, "正在支付..."), activity, amount, orderNumber, description, listener);
		} else if (payWayId == R.id.sc_pay_ye) {
			doYEPay(activity, amount, orderNumber, listener);
		} else {
			// Any other id, including no checked button, falls through to Alipay, which always
			// answers onError.
			doAliPay(activity, amount, orderNumber, description, listener);
		}
	}

	public static void doAliPay(Activity activity, String amount, String orderNumber, String description,
								PayResultListener listener) {
		Toast.makeText(activity, "暂不支持支付宝支付，请选择其他支付方式", Toast.LENGTH_SHORT).show();
		listener.onError();
	}

	public static void doWXPay(final ProgressDialog dialog, final Activity activity, String amount,
							   String orderNumber, String description, final PayResultListener listener) {
		User user = AppConfig.currentUser;
		if (user == null) {
			// The caller already showed the dialog and no request will run to close it, so it is
			// closed here.
			notLoggedIn(dialog, activity, listener);
			return;
		}
		GetWXOrderPayParams params = new GetWXOrderPayParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		params.description = description;
		params.amount = amount;
		params.order_number = orderNumber;
		// onFinished follows onSuccess, onError or onCancelled, so the dialog is closed on every
		// path.
		x.http().get(activity, params, new Callback.CommonCallback<GetWXOrderPayResponse>() {
			@Override
			public void onSuccess(GetWXOrderPayResponse response) {
				if (!response.successed) {
					refused(activity, response, listener);
				} else {
					// sendToWeChat answers onError or onCancel, never onSuccess.
					sendToWeChat(activity, response.data, listener);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(activity, "获取支付信息失败", Toast.LENGTH_SHORT).show();
				listener.onError();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				listener.onCancel();
			}

			@Override
			public void onFinished() {
				dismiss(dialog);
			}
		});
	}

	public static void doYLPay(final ProgressDialog dialog, final Activity activity, String amount,
							   String orderNumber, String description, final PayResultListener listener) {
		User user = AppConfig.currentUser;
		if (user == null) {
			notLoggedIn(dialog, activity, listener);
			return;
		}
		GetYLOrderPayParams params = new GetYLOrderPayParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		params.description = description;
		params.amount = amount;
		params.order_number = orderNumber;
		x.http().get(activity, params, new Callback.CommonCallback<GetYLOrderPayResponse>() {
			@Override
			public void onSuccess(GetYLOrderPayResponse response) {
				if (!response.successed) {
					refused(activity, response, listener);
				} else {
					// response.data is the transaction number the UnionPay control would take.
					Toast.makeText(activity, "暂不支持银联支付，请选择其他支付方式", Toast.LENGTH_SHORT).show();
					listener.onError();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(activity, "获取支付信息失败", Toast.LENGTH_SHORT).show();
				listener.onError();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				listener.onCancel();
			}

			@Override
			public void onFinished() {
				dismiss(dialog);
			}
		});
	}

	/**
	 * Pays from the wallet balance; onSuccess once the server has paid the order.
	 */
	public static void doYEPay(final Activity activity, String amount, String orderNumber,
							   final PayResultListener listener) {
		User user = AppConfig.currentUser;
		if (user == null) {
			// No dialog exists yet, so null is passed; dismiss() ignores null.
			notLoggedIn(null, activity, listener);
			return;
		}
		// Shown only after the login check, so the early return leaves nothing on screen.
		final ProgressDialog dialog = ProgressDialog.show(activity, null, "正在支付...");
		YEPayParams params = new YEPayParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		params.amount = amount;
		params.order_number = orderNumber;
		x.http().get(activity, params, new Callback.CommonCallback<YEPayResponse>() {
			@Override
			public void onSuccess(YEPayResponse response) {
				// Closed before the listener opens the order screen and finishes the activity; the
				// later dismiss in onFinished finds it closed and does nothing.
				dismiss(dialog);
				if (response.successed) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					listener.onSuccess();
				} else {
					refused(activity, response, listener);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismiss(dialog);
				Toast.makeText(activity, "支付失败，请检查网络", Toast.LENGTH_SHORT).show();
				listener.onError();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dismiss(dialog);
				listener.onCancel();
			}

			@Override
			public void onFinished() {
				dismiss(dialog);
			}
		});
	}

	/**
	 * Hands the prepay parameters (JSON with appid, partnerid, prepayid, package, noncestr,
	 * timestamp, sign) to the WeChat app.
	 */
	private static void sendToWeChat(Activity activity, String data, PayResultListener listener) {
		PayReq req = new PayReq();
		try {
			JSONObject json = new JSONObject(data);
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			// package falls back to the fixed value WeChat app pay uses; every other field is
			// required, and a missing one lands in the catch.
			req.packageValue = json.optString("package", "Sign=WXPay");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "支付信息有误", Toast.LENGTH_SHORT).show();
			listener.onError();
			return;
		}
		// The API uses the appId from the server's reply, so the WeChat app id comes with each
		// order.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "未安装微信，无法使用微信支付", Toast.LENGTH_SHORT).show();
			listener.onError();
			return;
		}
		// WeChat only accepts the request once the app id is registered, so this must come before
		// sendReq.
		api.registerApp(req.appId);
		// false means WeChat was not opened, which is reported as an error rather than a cancel.
		if (!api.sendReq(req)) {
			Toast.makeText(activity, "调起微信支付失败", Toast.LENGTH_SHORT).show();
			listener.onError();
			return;
		}
		// WeChat's answer would go to a WXPayEntryActivity, which this app lacks: unpaid here.
		listener.onCancel();
	}

	/**
	 * The server refused: Result 3 signs the user out, anything else shows the server message.
	 */
	private static void refused(Activity activity, BaseResponse response, PayResultListener listener) {
		// Signed in elsewhere: the user is logged out with the server message instead of a toast;
		// the listener still gets onError.
		if (response.isLoginedOnOtherDevice) {
			CommonUtils.logoutAndShowMessage(activity, response.msg);
		} else {
			// An empty server message falls back to a generic failure text.
			Toast.makeText(activity, TextUtils.isEmpty(response.msg) ? "支付失败" : response.msg,
					Toast.LENGTH_SHORT).show();
		}
		listener.onError();
	}

	private static void notLoggedIn(ProgressDialog dialog, Activity activity, PayResultListener listener) {
		dismiss(dialog);
		Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
		listener.onError();
	}

	private static void dismiss(ProgressDialog dialog) {
		// Accepts null and repeated calls, so every callback path may call it without tracking
		// state.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
