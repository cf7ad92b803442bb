/*
 * Shows the group-flight application form: the route, date, time slot and passenger count arrive
 * as intent extras, are displayed read-only, and contact and phone are prefilled from the stored
 * user. The user can change the passenger count, and a TextWatcher on count_tv keeps the cash line
 * in step with it. doConfirm checks the contact, phone and terms checkbox, sends sendApplyV2, and
 * opens PayActivity for the returned order as a deposit payment.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;

import org.json.JSONObject;

/**
 * 发起拼机申请
 * 
 */
public class SpellPlaneApplyActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private TextView flight_date_tv, flight_time_tv, count_tv, cash_tv;
	private EditText contact_et, tel_et;
	private CheckBox service_cb;
	private long go_day;
	/**
	 * go_day holds the date as the seconds value sent by the caller; go_time uses the same 1–4
	 * slot codes as the search screen.
	 */
	private int go_time, to_city_id, from_city_id, passenger_num, flight_id;
	private String from_city_name, to_city_name;
	private int count = 2;

	@Override
	protected void initView(View targetView) {
		// flight_id defaults to 0 when the extra is absent, as it is when SpellPlaneActivity
		// starts this screen.
		flight_id = getIntent().getIntExtra("flight_id", 0);
		initLeftActionView("", R.drawable.ic_back);
		from_city_id = getIntent().getIntExtra("from_city_id", 0);
		to_city_id = getIntent().getIntExtra("to_city_id", 0);
		go_time = getIntent().getIntExtra("go_time", 0);
		go_day = getIntent().getLongExtra("go_day", 0L);
		passenger_num = getIntent().getIntExtra("passenger_num", 2);
		// count starts from the passed passenger number, so the plus and minus buttons continue
		// from it.
		count = passenger_num;
		from_city_name = getIntent().getStringExtra("from_city_name");
		to_city_name = getIntent().getStringExtra("to_city_name");
		flight_date_tv = (TextView) findViewById(R.id.flight_date_tv);
		flight_time_tv = (TextView) findViewById(R.id.flight_time_tv);
		count_tv = (TextView) findViewById(R.id.count_tv);
		contact_et = (EditText) findViewById(R.id.contact_et);
		tel_et = (EditText) findViewById(R.id.tel_et);
		service_cb = (CheckBox) findViewById(R.id.service_cb);
		cash_tv = (TextView) findViewById(R.id.cash_tv);
		// This first cash text uses whatever count_tv holds from the layout; once the watcher is
		// attached below, setting count_tv to passenger_num rewrites cash_tv through
		// afterTextChanged.
		cash_tv.setText(getString(R.string.cash_format, count_tv.getText()
				.toString()));
		count_tv.addTextChangedListener(this);
		findViewById(R.id.pin_iv).setOnClickListener(this);
		findViewById(R.id.minus_iv).setOnClickListener(this);
		findViewById(R.id.add_iv).setOnClickListener(this);
		findViewById(R.id.tos_tv).setOnClickListener(this);
		findViewById(R.id.product_rule_tv).setOnClickListener(this);
		mTitleTv.setText(new StringBuilder(String.valueOf(from_city_name)).append("-")
				.append(to_city_name).toString());
		// Codes 1–4 map to the same four labels as the search screen; any other value leaves the
		// layout's text.
		if (go_time > 0) {
			if (go_time == 1) {
				flight_time_tv.setText("00:00-6:00");
			} else if (go_time == 2) {
				flight_time_tv.setText("6:00-12:00");
			} else if (go_time == 3) {
				flight_time_tv.setText("12:00-18:00");
			} else if (go_time == 4) {
				flight_time_tv.setText("18:00-24:00");
			}
		}
		flight_date_tv.setText(TimeUtils.YMD(go_day));
		count_tv.setText(new StringBuilder(String.valueOf(passenger_num))
				.toString());
		// Contact and phone are filled only when a stored user exists; the user can still edit
		// both before submitting.
		if (UserBean.getInstance(this) != null) {
			contact_et.setText(UserBean.getInstance(this).truename);
			tel_et.setText(UserBean.getInstance(this).mobile);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_spell_plane_apply;
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.minus_iv:
			// The floor is 2, as on the search screen, and the check reads the displayed count.
			if (Integer.valueOf(count_tv.getText().toString().trim()) > 2) {
				count--;
				count_tv.setText(new StringBuilder(String.valueOf(count))
						.toString());
			}
			break;
		case R.id.add_iv:
			count++;
			count_tv.setText(new StringBuilder(String.valueOf(count)).toString());
			break;
		case R.id.tos_tv:
			Intent web2 = new Intent(this, WebViewActivity.class);
			web2.putExtra("web_type", 2);
			this.startActivity(web2);
			break;
		case R.id.product_rule_tv:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_type", 4);
			startActivity(intent);
			break;
		case R.id.pin_iv:
			doConfirm();
			break;
		default:
			break;
		}

	}

	/**
	 * Only the first failing check shows a toast, in the order contact, phone, terms; the request
	 * is sent only when all three pass.
	 */
	private void doConfirm() {
		String contact = contact_et.getText().toString().trim();
		String tel = tel_et.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			ToastUtil.showToast(this, "请输入联系人");
		} else if (TextUtils.isEmpty(tel)) {
			ToastUtil.showToast(this, "请输入联系电话");
		} else if (!service_cb.isChecked()) {
			ToastUtil.showToast(this, "请阅读拼机须知");
		} else {
			showProgressDialog();
			// The passenger count is read from count_tv, so it is the value currently shown after
			// any plus or minus presses.
			GroupPlaneAPI.sendApplyV2(from_city_id, to_city_id, go_day,
					go_time,
					Integer.valueOf(count_tv.getText().toString().trim()),
					contact, tel, flight_id,
					new SimpleHttpCallback() {

						@Override
						protected void onSuccess(JSONObject object) {
							super.onSuccess(object);
							dismissProgressDialog();
							int order_id = object.optInt("order_id");
							Intent intent = new Intent(
									SpellPlaneApplyActivity.this,
									PayActivity.class);
							intent.putExtra("order_id", order_id);
							// deposit is passed as true so PayActivity receives this order as a
							// deposit payment.
							intent.putExtra("deposit", true);
							startActivity(intent);
						}

						@Override
						protected void onFailure(int errCode, String errMsg) {
							super.onFailure(errCode, errMsg);
							dismissProgressDialog();
						}

					});
		}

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
	public void afterTextChanged(Editable s) {
		cash_tv.setText(getString(R.string.cash_format, s.toString()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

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
