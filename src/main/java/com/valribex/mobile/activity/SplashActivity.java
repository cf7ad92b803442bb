/*
 * Runs the launch screen. If no device is stored yet, the device is registered first; on success
 * it is saved, then the app config is fetched and the fade-in starts. If registration fails, a
 * toast is shown and the activity closes. getAppConfig caches five JSON sections of the config
 * response as strings in shared preferences. The animation does not wait for that response. When
 * the 2-second fade ends, the user goes to GuideActivity while the is_first flag is still true,
 * and to MainActivity otherwise.
 */
package com.valribex.mobile.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valribex.mobile.R;
import com.valribex.mobile.api.SystemAPI;
import com.valribex.mobile.bean.DeviceBean;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.Logger;
import com.valribex.mobile.util.SharedPreferencesUtil;
import com.valribex.mobile.util.ToastUtil;
import com.bravafen.library.loopj.AsyncHttpClient;
import com.bravafen.library.loopj.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private AlphaAnimation start_anima;
	private View splashView;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initView(View contentView) {
		splashView = contentView;
		if (DeviceBean.getInstance(mContext) == null) {
			registerDevice();
		} else {
			getAppConfig();
			startAnimation();
		}
	}

	/**
	 * Requests a status document and shows a blocking dialog only when its status is exactly
	 * "fail"; any other status is ignored.
	 */
	private void doCheck() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.aviation.example/check_network.php", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = null;
				try {
					content = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Logger.e(e);
					// An encoding failure is routed to onFailure, which is empty, so the check
					// then ends silently.
					onFailure(statusCode, headers, responseBody, e);
					return;
				}
				try {
					JSONObject object = new JSONObject(content);
					String status = object.optString("status");
					String msg = object.optString("msg");
					if (!TextUtils.isEmpty(status) && status.equals("fail")) {
						showDialog(msg);
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; no dialog appears.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});
	}

	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		builder.setMessage("123");
		// The dialog cannot be cancelled and no buttons are added, so it stays over the splash
		// screen.
		builder.setCancelable(false);
		builder.show();
	}

	private void startAnimation() {
		// Fades from 30% to full opacity over 2000 ms; navigation waits for the end of the
		// animation.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);
		splashView.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// is_first defaults to true and is not written here, so a fresh install goes to
				// the guide.
				if (SharedPreferencesUtil.getInstance(SplashActivity.this).getBoolean("is_first", true)) {
					startIntent(GuideActivity.class);
				} else {
					startIntent(MainActivity.class);
				}
			}
		});
	}

	/**
	 * 注册设备
	 */
	private void registerDevice() {
		SystemAPI.registerDevice(new ObjectHttpCallback<DeviceBean>() {

			@Override
			protected void onSuccess(DeviceBean bean) {
				super.onSuccess(bean);
				// The device is saved before the config request, so that request runs after
				// registration has completed.
				DeviceBean.updateDevice(mContext, bean);
				getAppConfig();
				startAnimation();
			}

			@Override
			protected void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				ToastUtil.showToast(mContext, "设备需要联网注册！");
				finish();
			}

		});
	}

	private void getAppConfig() {
		SystemAPI.getAppConfig(new SimpleHttpCallback() {

			@Override
			protected void onSuccess(JSONObject object) {
				super.onSuccess(object);
				// Each section is stored as raw JSON text; optString replaces a missing key with
				// its default, which then overwrites the cached value.
				String citysJson = object.optString("citys");
				String airlineJson = object.optString("airline");
				String url_config = object.optString("url_config");
				String other = object.optString("other");
				String banners = object.optString("banners");
				SharedPreferencesUtil.getInstance(mContext).putString("citys", citysJson);
				SharedPreferencesUtil.getInstance(mContext).putString("airline", airlineJson);
				SharedPreferencesUtil.getInstance(mContext).putString("url_config", url_config);
				SharedPreferencesUtil.getInstance(mContext).putString("other", other);
				SharedPreferencesUtil.getInstance(mContext).putString("banners", banners);
			}
		});
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onActivityCreate();
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		// No custom transition is used, which is why the mode below can be null.
		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}

	@Override
	protected boolean isNeedTitle() {
		// The launch screen has no title bar.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		statisticsOnResume(getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}

}
