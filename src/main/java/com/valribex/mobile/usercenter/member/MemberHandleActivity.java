/*
 * Collects the applicant's name, ID number, phone, address and remark for a membership of the type
 * passed to launch, and submits them to create an order. The pay button is enabled only while
 * name, ID number and phone are all non-empty, and this is re-checked after every edit in any of
 * the five fields. A successful reply opens MemberDetailActivity with the entered contact details
 * plus the server's order number, deposit, total and creation time. When that screen finishes with
 * RESULT_OK, this one passes RESULT_OK on and closes.
 */
package com.valribex.mobile.usercenter.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.member.http.ApplyParams;
import com.valribex.mobile.usercenter.member.http.ApplyResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;

/**
 * 办理会员
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_member_handle)
public class MemberHandleActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {
	private static final String KEY_TYPE = "type";

	/**
	 * Sent unchanged as vip_category in submitApply.
	 */
	private int memberType;

	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.left)
	private ImageView leftImage;

	@ViewInject(R.id.name)
	private EditText nameEdit;
	@ViewInject(R.id.id)
	private EditText idEdit;
	@ViewInject(R.id.phone)
	private EditText phoneEdit;
	@ViewInject(R.id.address)
	private EditText addressEdit;
	@ViewInject(R.id.remark)
	private EditText remarkEdit;

	@ViewInject(R.id.pay)
	private Button payButton;

	public static void launch(Activity activity, int type) {
		Intent intent = new Intent(activity, MemberHandleActivity.class);
		intent.putExtra(KEY_TYPE, type);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView.setText("办理订单");

		// Falls back to 1 when the launcher gives no type.
		memberType = getIntent().getIntExtra(KEY_TYPE, 1);

		leftImage.setOnClickListener(this);
		payButton.setOnClickListener(this);

		nameEdit.addTextChangedListener(this);
		idEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
		addressEdit.addTextChangedListener(this);
		remarkEdit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.pay:
			submitApply();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK, which MemberDetailActivity sets after a successful payment, closes this
		// form; backing out of the detail screen leaves the entries here for another attempt.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void submitApply() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,"正在生成订单...");

		User user = AppConfig.currentUser;

		// Final so the callback can reuse the same values when launching the detail screen.
		final ApplyParams params = new ApplyParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		params.vip_category = memberType;
		// Values are taken as typed, without trimming, so a field of only spaces counts as filled
		// for the button and is sent as is.
		params.contacts_address = addressEdit.getText().toString();
		params.contacts_telephone = phoneEdit.getText().toString();
		params.id_number = idEdit.getText().toString();
		params.real_name = nameEdit.getText().toString();
		params.remarks = remarkEdit.getText().toString();

		org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
					@Override
					public void onSuccess(Object result) {
						handleApplyResponse((ApplyResponse) result);
					}

					public void handleApplyResponse(ApplyResponse response) {
						// The other-device flag is checked before success here, so such a response
						// logs out even if successed is also set.
						if (response.isLoginedOnOtherDevice) {
							CommonUtils.logoutAndShowMessage(
									MemberHandleActivity.this, response.msg);
						} else if (response.successed) {
							// Contact details come from the submitted params, not the response,
							// and the ID number is not passed on; only order number, deposit,
							// total and creation time come from the server.
							MemberDetailActivity.launch(MemberHandleActivity.this,
									params.real_name, params.contacts_telephone, params.contacts_address, params.remarks, response.Order_number,
									response.Deposit, response.Total_amount, response.Create_time);
						} else {
							MemberHandleActivity.this.showToast("获取办理信息失败！");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						MemberHandleActivity.this.showToast("生成订单失败！");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						// Dismissed here rather than in each branch because onFinished follows
						// success, error and cancel alike.
						progressDialog.dismiss();
					}
				});
	}

	private void updateButtonState() {
		// Address and remark are optional; before the first edit, the button keeps whatever state
		// the layout gives it.
		if (nameEdit.getText().length() == 0
				|| idEdit.getText().length() == 0
				|| phoneEdit.getText().length() == 0 ) {
			payButton.setEnabled(false);
		} else {
			payButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change in any of the five fields, though only three of them affect the
		// result.
		updateButtonState();
	}

}
