/*
 * Login screen. It validates phone and password, then calls UserAPI.login. On success it
 * initializes the push SDK, broadcasts HOME_MSG_COUNT_CODE and stores the user through
 * LoginInfoKeeper. If "citys" and "airline" are already cached in SharedPreferences it finishes
 * with RESULT_OK. Otherwise it first fetches the app config, caches five entries, then finishes
 * the same way. Links open password recovery or registration. Two static helpers start this screen
 * from elsewhere: one with an isExit flag, the other after logging out.
 */
package com.valribex.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valribex.mobile.R;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.api.SystemAPI;
import com.valribex.mobile.api.UserAPI;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.SharedPreferencesUtil;
import com.valribex.mobile.util.ToastUtil;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone_et, pwd_et;
	private int login_code;

	@Override
	protected int getContentViewId() {
		return R.layout.ev_activity_login;
	}

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		login_code = getIntent().getIntExtra("login", -1);
		init();
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	private void init() {
		phone_et = (EditText) findViewById(R.id.phone_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		findViewById(R.id.forget_pwd_tv).setOnClickListener(this);
		findViewById(R.id.register_tv).setOnClickListener(this);
		findViewById(R.id.login_iv).setOnClickListener(this);
	}

	@Override
	protected String getTitleContent() {
		return "登录";
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.forget_pwd_tv:
			intent = new Intent(this, FindPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.register_tv:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_iv:
			doLogin();
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		String uname = phone_et.getText().toString().trim();
		String pwd = pwd_et.getText().toString().trim();
		if (TextUtils.isEmpty(uname)) {
			ToastUtil.showToast(this, "请输入手机号码");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, "请输入密码");
		} else {

			// Every later path dismisses this dialog: login failure, the cached-config branch, and
			// both config callbacks.
			showProgressDialog();
			UserAPI.login(uname, pwd, new ObjectHttpCallback<UserBean>() {

				@Override
				protected void onSuccess(UserBean bean) {
					super.onSuccess(bean);

					PushManager.getInstance().initialize(
							getApplicationContext());
					sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);

					dismissProgressDialog();
					// The session is stored before the config check, so a login stands even if the
					// config fetch fails; in that case the screen stays open with no result set.
					LoginInfoKeeper.login(bean);

					// Fetch the app config only when it isn't cached yet
					if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(
							LoginActivity.this).getString("citys"))
							&& !TextUtils
									.isEmpty(SharedPreferencesUtil
											.getInstance(LoginActivity.this)
											.getString("airline"))) {
						// Both entries must be non-empty; if either is missing, the whole config
						// is fetched again.
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						SystemAPI
								.getAppConfig(new SimpleHttpCallback() {

									@Override
									protected void onSuccess(JSONObject object) {
										super.onSuccess(object);
										dismissProgressDialog();
										// optString yields an empty string for an absent key, so a
										// missing "citys" or "airline" is cached empty and the
										// next login fetches the config again.
										String citysJson = object
												.optString("citys");
										String airlineJson = object
												.optString("airline");
										String url_config = object
												.optString("url_config");
										String other = object
												.optString("other");
										String banners = object
												.optString("banners");
										SharedPreferencesUtil
												.getInstance(mContext)
												.putString("citys",
														citysJson);
										SharedPreferencesUtil
												.getInstance(mContext)
												.putString("airline",
														airlineJson);
										SharedPreferencesUtil
												.getInstance(mContext)
												.putString("url_config",
														url_config);
										SharedPreferencesUtil
												.getInstance(mContext)
												.putString("other",
														other);
										SharedPreferencesUtil.getInstance(mContext).putString("banners", banners);
										// RESULT_OK is set only after all five entries are
										// written, so the caller can read the config as soon as it
										// gets the result.
										setResult(Activity.RESULT_OK);
										
										finish();
									}

									@Override
									protected void onFailure(int errCode,
											String errMsg) {
										super.onFailure(errCode, errMsg);
										dismissProgressDialog();
									}
								});
					}
				}

				@Override
				protected void onFailure(int errCode, String errMsg) {
					super.onFailure(errCode, errMsg);
					dismissProgressDialog();
				}
			});

		}
	}

	public static void exitApp(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// With CLEAR_TOP, an existing LoginActivity in the task has everything above it finished,
		// and it receives isExit true.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isExit", true);
		context.startActivity(intent);
	}

	public static void goLoginActivity(Context context) {
		// The session is cleared before the screen opens; NEW_TASK allows starting from a context
		// that is not an activity.
		LoginInfoKeeper.logout();
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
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
