/*
 * Shows the booking form for a medical or tourism group trip whose details arrive in the starting
 * Intent, lets the user set a headcount, and submits the application. initView reads the extras,
 * fills in the route, dates and contact fields, and picks the labels by order_type. The count text
 * drives the deposit line through the TextWatcher. The pin button runs doConfirm, which checks the
 * inputs, calls MedicalAPI or TravelAPI depending on order_type and, on success, opens PayActivity
 * for the returned order. count is the state shared by the plus and minus buttons, the shown
 * number and the request.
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
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;

import org.json.JSONObject;

public class MedicalTourismApplyActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private TextView from_airport_name_tv, to_airport_name_tv, go_time_tv,
			back_time_tv, fly_time_tv, buy_seat_total_tv,
			com_subscription_count_tv, count_tv, cash_tv,
			com_subscription_tv, tos_tv;
	private EditText contact_et, tel_et;
	private CheckBox service_cb;

	/**
	 * Order kind from the "extra:order_type" extra, compared with OrderType.TOURISM and
	 * OrderType.MEDICAL. A value matching neither keeps the layout's own labels.
	 */
	private int order_type;
	/**
	 * Trip details. initView reads its cities directly, so this extra has to be present.
	 */
	private MedicalBean medicalBean;
	/**
	 * Total of people already joined; it is only displayed.
	 */
	private int buy_seat_total;
	/**
	 * Headcount to order. It starts at 1, the minus button never takes it below 1, and it is sent
	 * as the quantity in the apply request.
	 */
	private int count = 1;

	@Override
	protected void initView(View contentView) {
		order_type = getIntent().getIntExtra("extra:order_type", 0);
		medicalBean = (MedicalBean) getIntent().getSerializableExtra(
				"medicalBean");
		buy_seat_total = getIntent().getIntExtra("buy_seat_total", 0);
		initLeftActionView("", R.drawable.ic_back);

		from_airport_name_tv = (TextView) findViewById(R.id.from_airport_name_tv);
		to_airport_name_tv = (TextView) findViewById(R.id.to_airport_name_tv);
		go_time_tv = (TextView) findViewById(R.id.go_time_tv);
		back_time_tv = (TextView) findViewById(R.id.back_time_tv);
		fly_time_tv = (TextView) findViewById(R.id.fly_time_tv);
		buy_seat_total_tv = (TextView) findViewById(R.id.buy_seat_total_tv);
		com_subscription_count_tv = (TextView) findViewById(R.id.com_subscription_count_tv);
		count_tv = (TextView) findViewById(R.id.count_tv);
		contact_et = (EditText) findViewById(R.id.contact_et);
		tel_et = (EditText) findViewById(R.id.tel_et);
		service_cb = (CheckBox) findViewById(R.id.service_cb);

		cash_tv = (TextView) findViewById(R.id.cash_tv);
		// Sets the cash text from the layout's initial count text before the listener is attached.
		// The later setText on count_tv then fires afterTextChanged and refreshes it with the real
		// count.
		cash_tv.setText(getString(R.string.cash_format, count_tv.getText()
				.toString()));
		count_tv.addTextChangedListener(this);

		com_subscription_tv = (TextView) findViewById(R.id.com_subscription_tv);
		tos_tv = (TextView) findViewById(R.id.tos_tv);

		findViewById(R.id.pin_iv).setOnClickListener(this);
		findViewById(R.id.minus_iv).setOnClickListener(this);
		findViewById(R.id.add_iv).setOnClickListener(this);
		tos_tv.setOnClickListener(this);
		findViewById(R.id.product_rule_tv).setOnClickListener(this);

		// The title and both city labels need from_city and to_city to be non-null.
		mTitleTv.setText(medicalBean.from_city.city_name + "-"
				+ medicalBean.to_city.city_name);

		from_airport_name_tv.setText(medicalBean.from_city.city_name);
		to_airport_name_tv.setText(medicalBean.to_city.city_name);
		go_time_tv.setText(TimeUtils.YMD(medicalBean.go_time));
		back_time_tv.setText(TimeUtils.YMD(medicalBean.back_time));
		buy_seat_total_tv.setText("所有已拼人数:" + buy_seat_total);
		count_tv.setText(count + "");
		// Prefills contact and phone only when getInstance returns a user; otherwise both fields
		// start empty.
		if (UserBean.getInstance(this) != null) {
			contact_et.setText(UserBean.getInstance(this).truename);
			tel_et.setText(UserBean.getInstance(this).mobile);
		}
		if (order_type == OrderType.TOURISM.getType()) {
			com_subscription_count_tv.setText("旅游人数：");
			com_subscription_tv.setText("旅游订金：");
			tos_tv.setText("旅游须知");
		} else if (order_type == OrderType.MEDICAL.getType()) {
			com_subscription_count_tv.setText("医疗人数：");
			com_subscription_tv.setText("医疗订金：");
			tos_tv.setText("医疗须知");
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_medical_tourism_apply;
	}

	@Override
	protected void doOnDestory() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minus_iv:
			// Reads the shown number rather than count; the two stay equal because every change to
			// count is written back to count_tv. At 1 the press is ignored: 2 becomes 1, and 1
			// stays 1.
			int minusCount = Integer.valueOf(count_tv.getText().toString()
					.trim());
			if (minusCount > 1) {
				count -= 1;
				count_tv.setText(count + "");
			}
			break;
		case R.id.add_iv:
			// No upper limit is applied here.
			count += 1;
			count_tv.setText(count + "");
			break;
		case R.id.tos_tv:
			Intent intent = new Intent(this, WebViewActivity.class);
			// tourism and medical orders share the same notice page
			intent.putExtra("web_type", 2);
			startActivity(intent);
			break;
		case R.id.product_rule_tv:
			Intent intent2 = new Intent(this, WebViewActivity.class);
			intent2.putExtra("web_type", 4);
			startActivity(intent2);
			break;
		case R.id.pin_iv:
			// Falls through to default, which only breaks.
			doConfirm();
		default:
			break;
		}
	}

	private void doConfirm() {
		// Checks run in the order contact, phone, agreement box, and only the first one that fails
		// is reported.
		String contact = contact_et.getText().toString().trim();
		String tel = tel_et.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			ToastUtil.showToast(this, "请输入联系人");
		} else if (TextUtils.isEmpty(tel)) {
			ToastUtil.showToast(this, "请输入联系电话");
		} else if (!service_cb.isChecked()) {
			if (order_type == OrderType.TOURISM.getType()) {
				ToastUtil.showToast(this, "请阅读旅游须知");
			} else if (order_type == OrderType.MEDICAL.getType()) {
				ToastUtil.showToast(this, "请阅读医疗须知");
			}
		} else {
			// The progress dialog is dismissed in both the success and the failure callback of the
			// request.
			showProgressDialog();
			if (order_type == OrderType.MEDICAL.getType()) {
				// Medical orders use medical_id and tourism orders use travel_id, both read from
				// the same bean.
				MedicalAPI.sendApply(medicalBean.medical_id, count, contact,
						tel, new SimpleHttpCallback() {
							@Override
							protected void onSuccess(JSONObject object) {
								super.onSuccess(object);
								dismissProgressDialog();
								// optInt gives 0 if order_id is absent. PayActivity gets that
								// value together with the deposit flag and the order type.
								int order_id = object.optInt("order_id");
								Intent intent = new Intent(
										MedicalTourismApplyActivity.this,
										PayActivity.class);
								intent.putExtra("order_id", order_id);
								intent.putExtra("deposit", true);
								intent.putExtra(
										"extra:order_type",
										order_type);
								startActivity(intent);
							}

							@Override
							protected void onFailure(int errCode, String errMsg) {
								super.onFailure(errCode, errMsg);
								dismissProgressDialog();
							}
						});
			} else if (order_type == OrderType.TOURISM.getType()) {
				TravelAPI.sendApply(medicalBean.travel_id, count, contact, tel,
						new SimpleHttpCallback() {
							@Override
							protected void onSuccess(JSONObject object) {
								super.onSuccess(object);
								dismissProgressDialog();
								int order_id = object.optInt("order_id");
								Intent intent = new Intent(
										MedicalTourismApplyActivity.this,
										PayActivity.class);
								intent.putExtra("order_id", order_id);
								intent.putExtra("deposit", true);
								intent.putExtra(
										"extra:order_type",
										order_type);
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every change to count_tv, from initView or the buttons, rebuilds the cash line from the
		// new count text through cash_format.
		cash_tv.setText(getString(R.string.cash_format, s.toString()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the base statistics hooks; onPause makes the matching pause
		// report.
		statisticsOnResume(getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
