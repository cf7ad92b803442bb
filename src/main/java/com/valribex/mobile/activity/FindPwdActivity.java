/*
 * Two-step password reset inside one screen. Step one takes a phone number and verification code:
 * doVerificationCode requests a code and starts a once-per-second countdown on the send button,
 * seeded from the server's expired_time. doNext needs a phone, a typed code and at least one
 * successful send. It stores mobile and code, then swaps to the password layout. doConfirm checks
 * that both password entries match and sends mobile, new password and stored code to
 * UserAPI.findPsw, closing the screen on success. The countdown shares expired_time, mHandler and
 * runnable across the send callback and each tick.
 */
package com.valribex.mobile.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.OtherAPI;
import com.valribex.mobile.api.UserAPI;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.ToastUtil;

import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout verify_layout, pwd_setting_layout;
	private EditText phone_et, verification_code_et, pwd_et, pwd_again_et;
	private TextView verification_code_tv;
	/**
	 * Captured in doNext and read only in doConfirm, so the reset uses the phone and code as they
	 * were when Next was pressed.
	 */
	private String mobile, code;
	/**
	 * Seconds left before another code can be requested; set from the response and decremented by
	 * runnable.
	 */
	private int expired_time;
	/**
	 * Becomes true after the first successful code request and is never reset; doNext refuses to
	 * advance until then.
	 */
	private boolean isTrue = false;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_find_pwd;
	}

	@Override
	protected String getTitleContent() {
		return "找回密码";
	}

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		verify_layout = (LinearLayout) findViewById(R.id.verify_layout);
		phone_et = (EditText) findViewById(R.id.phone_et);
		verification_code_tv = (TextView) findViewById(R.id.verification_code_tv);
		verification_code_et = (EditText) findViewById(R.id.verification_code_et);
		pwd_setting_layout = (LinearLayout) findViewById(R.id.pwd_setting_layout);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		pwd_again_et = (EditText) findViewById(R.id.pwd_again_et);

		verification_code_tv.setOnClickListener(this);
		findViewById(R.id.next_iv).setOnClickListener(this);
		findViewById(R.id.confirm_iv).setOnClickListener(this);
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
	protected void doOnDestory() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verification_code_tv:
			doVerificationCode();
			break;
		case R.id.next_iv:
			doNext();
			break;
		case R.id.confirm_iv:
			doConfirm();
			break;
		}
	}

	private void doConfirm() {
		String pwd = pwd_et.getText().toString().trim();
		String pwd_again = pwd_again_et.getText().toString().trim();
		// Checks run in order (empty, empty repeat, mismatch) and only the first failing one shows
		// a toast; both values are trimmed, so surrounding spaces are ignored.
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, "请输入密码");
		} else if (TextUtils.isEmpty(pwd_again)) {
			ToastUtil.showToast(this, "请再次输入密码");
		} else if (!pwd.equals(pwd_again)) {
			ToastUtil.showToast(this, "两次输入的密码不一致");
		} else {
			UserAPI.findPsw(mobile, pwd, code, new SimpleHttpCallback() {

				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					// Success closes the screen; failure shows the server's errMsg and keeps step
					// two open for another try.
					ToastUtil.showToast(FindPwdActivity.this, "密码修改成功");
					finish();
				}

				@Override
				protected void onFailure(int errCode, String errMsg) {
					super.onFailure(errCode, errMsg);
					ToastUtil.showToast(FindPwdActivity.this, errMsg);
				}

			});
		}
	}

	private void doVerificationCode() {
		String phone = phone_et.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, "请输入手机号码");
		} else {
			OtherAPI.getVerifyCode(phone, new SimpleHttpCallback() {

				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					expired_time = object.optInt("expired_time");
					// The button stays unclickable while counting, so taps cannot start a second
					// chain on the same runnable.
					verification_code_tv.setClickable(false);
					verification_code_tv.setText(expired_time + "秒");
					// First tick comes one second later; e.g. expired_time 60 shows "60秒", then
					// 59, and after 60 ticks it reaches 0 and the button is restored.
					mHandler.postDelayed(runnable, 1000);
					isTrue = true;
				}
			});
		}
	}

	private Handler mHandler = new Handler();
	// Counts the resend countdown down once per second
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			expired_time--;
			verification_code_tv.setText(expired_time + "秒");
			// Rescheduling stops exactly at 0; initVcode then re-enables the send button and
			// resets its label.
			if (expired_time == 0) {
				initVcode();
			} else {
				mHandler.postDelayed(runnable, 1000);
			}
		}
	};

	private void initVcode() {
		verification_code_tv.setClickable(true);
		verification_code_tv.setText("发送验证码");
	}

	private void doNext() {
		String phone = phone_et.getText().toString().trim();
		String verification_code = verification_code_et.getText().toString()
				.trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, "请输入手机号码");
		} else if (TextUtils.isEmpty(verification_code) || isTrue == false) {
			ToastUtil.showToast(this, "验证码未操作");
		} else {
			this.mobile = phone;
			this.code = verification_code;
			// Swapping layouts moves to step two without a new activity, so mobile and code stay
			// in the fields above.
			verify_layout.setVisibility(View.GONE);
			pwd_setting_layout.setVisibility(View.VISIBLE);
		}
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
