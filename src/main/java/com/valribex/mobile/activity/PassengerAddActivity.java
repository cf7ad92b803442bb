/*
 * Form screen that collects one new passenger and submits it to the server. Sex and document type
 * are chosen from action sheets that store an int code and set the label text. The validity period
 * comes from two chained date pickers that store both ends as epoch seconds. On the complete
 * button, doComplete checks the fields in a fixed order and toasts on the first empty one;
 * otherwise it calls PassengerAPI.sendAddPassenger. A successful save ends the screen with
 * RESULT_OK, which the launching list screens use to reload.
 */
package com.valribex.mobile.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.PassengerAPI;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.ActionSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class PassengerAddActivity extends BaseActivity implements View.OnClickListener {
	private EditText name_et;
	/**
	 * Stays 0 until a choice is made in showSexSheet, which sets 1 for the first option and 2 for
	 * the second.
	 */
	private int sex;
	private TextView sex_tv;
	private TextView credentials_type_tv;
	/**
	 * Equals the picked action-sheet index plus one, so it ranges from 1 to 8; it stays 0 until a
	 * type is chosen.
	 */
	private int credentials_type;
	private EditText credentials_no_et;
	private TextView credentials_valid_time_tv;
	/**
	 * Start and end of the validity period in seconds since the epoch, set only when the end-date
	 * picker confirms; they remain 0 until then.
	 */
	private long fromtTimeStemp;
	private long toTimeStemp;
	private EditText tel_et;
	private EditText sex_et;
	
	/**
	 * Holds the start date picked in the first dialog until the second dialog combines it with the
	 * end date. The month is 0-based, as DatePicker reports it.
	 */
	private int fromYear;
	private int fromMonthOfYear; 
	private int fromDay;
	/**
	 * Today's date, captured once in initView and used as the initial selection of both date
	 * pickers; monthOfYear is 0-based.
	 */
	int year;
	int monthOfYear;  
	int dayOfMonth;
	
	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		// Captured before the views are bound so the pickers open on the current day.
		Calendar calendar = Calendar.getInstance();  
	    year = calendar.get(Calendar.YEAR);  
	    monthOfYear = calendar.get(Calendar.MONTH);  
	    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);  
		name_et = (EditText) findViewById(R.id.name_et);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		credentials_type_tv = (TextView) findViewById(R.id.credentials_type_tv);
		credentials_no_et = (EditText) findViewById(R.id.credentials_no_et);
		credentials_valid_time_tv = (TextView) findViewById(R.id.credentials_valid_time_tv);
		tel_et = (EditText) findViewById(R.id.tel_et);
		
		// Each listener routes to onClick, which dispatches on the view id.
		findViewById(R.id.sex_tv).setOnClickListener(this);
		findViewById(R.id.credentials_type_tv).setOnClickListener(this);
		findViewById(R.id.credentials_valid_time_tv).setOnClickListener(this);
		findViewById(R.id.complete_iv).setOnClickListener(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_passenger_add;
	}

	@Override
	protected String getTitleContent() {
		return "新增乘客";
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_tv:
			showSexSheet();
			break;
		case R.id.credentials_type_tv:
			showCredentialsTypeSheet();
			break;
		case R.id.credentials_valid_time_tv:
			showDatePickerDialog();
			break;
		case R.id.complete_iv:
			doComplete();
			break;
		}
	}
	
	/**
	 * Picks the start date of the validity period, then opens the end date picker.
	 */
	private void showDatePickerDialog() {
		// A one-element array acts as a mutable flag the anonymous listeners can write. It lets
		// onDismiss tell a confirmed date apart from a cancel, because the dismiss listener runs
		// in both cases.
		final boolean[] fromDateSet = { false };
		DatePickerDialog fromDataDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				fromYear = year;
				fromMonthOfYear = monthOfYear;
				fromDay = dayOfMonth;
				fromDateSet[0] = true;
			}
		}, year, monthOfYear, dayOfMonth);
		fromDataDialog.setTitle("请选择证件起始有效期时间");
		// The end-date dialog opens only after the start dialog closes with a date set; cancelling
		// here leaves the previous period and timestamps untouched.
		fromDataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (fromDateSet[0]) {
					showToDateDialog();
				}
			}
		});
		fromDataDialog.show();
	}
	
	private void showToDateDialog() {
		DatePickerDialog toDataDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The parameters shadow the fields of the same name, so year, monthOfYear and
				// dayOfMonth here are the end date. One is added to each 0-based month, so
				// monthOfYear 2 is shown as 3.
				credentials_valid_time_tv.setText(fromYear + "年" + (fromMonthOfYear + 1) + "月" + fromDay + "日" + "-"
						+ year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
				// The label text is rebuilt and parsed back with the same pattern to get
				// local-midnight Date values. A one-digit month such as 3 still parses against MM.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					Date fromDate = sdf.parse(fromYear + "年" + (fromMonthOfYear + 1) + "月" + fromDay + "日");
					Date toDate = sdf.parse(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
					// Milliseconds are divided by 1000 to send whole seconds. If parsing throws,
					// the label is already updated but both timestamps keep their earlier values.
					fromtTimeStemp = fromDate.getTime() / 1000;
					toTimeStemp = toDate.getTime() / 1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, year, monthOfYear, dayOfMonth);
		toDataDialog.setTitle("请选择证件结束有效期时间");
		toDataDialog.show();
	}
	
	private void showCredentialsTypeSheet() {
		// Applies the action-sheet style to the activity theme before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("身份证", "护照", "台胞证", "回乡证","港澳通行证","台湾通行证","户口簿","出生证明")
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,int index) {
						// Cancel and touches outside do not reach this method, so the previous
						// choice is kept.
						switch (index) {
						case 0:
							credentials_type = 1;
							credentials_type_tv.setText("身份证");
							break;
						case 1:
							credentials_type = 2;
							credentials_type_tv.setText("护照");
							break;
						case 2:
							credentials_type = 3;
							credentials_type_tv.setText("台胞证");
							break;
						case 3:
							credentials_type = 4;
							credentials_type_tv.setText("回乡证");
							break;
						case 4:
							credentials_type = 5;
							credentials_type_tv.setText("港澳通行证");
							break;
						case 5:
							credentials_type = 6;
							credentials_type_tv.setText("台湾通行证");
							break;
						case 6:
							credentials_type = 7;
							credentials_type_tv.setText("户口簿");
							break;
						case 7:
							credentials_type = 8;
							credentials_type_tv.setText("出生证明");
							break;
						}
					}
				}).show();
	}

	/**
	 * The sex code and the label are set together. doComplete checks only the label, so the two
	 * must stay in step.
	 */
	public void showSexSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("男", "女")
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,int index) {
						switch (index) {
						case 0:
							sex = 1;
							sex_tv.setText("男");
							break;
						case 1:
							sex = 2;
							sex_tv.setText("女");
							break;
						}
					}
				}).show();
	}
	
	private void doComplete() {
		String truename = name_et.getText().toString().trim();
		String credentials_no = credentials_no_et.getText().toString().trim();
		String tel = tel_et.getText().toString().trim();
		// Sex, document type and validity are checked through their label text rather than their
		// int fields. A non-empty validity label therefore implies the end-date picker was
		// confirmed.
		if (TextUtils.isEmpty(truename)) {
			ToastUtil.showToast(this, "请输入姓名");
		} else if (TextUtils.isEmpty(sex_tv.getText().toString().trim())) {
			ToastUtil.showToast(this, "请输入性别");
		} else if (TextUtils.isEmpty(credentials_type_tv.getText().toString().trim())) {
			ToastUtil.showToast(this, "请选择证件类型");
		} else if (TextUtils.isEmpty(credentials_no)) {
			ToastUtil.showToast(this, "请输入证件号");
		} else if (TextUtils.isEmpty(credentials_valid_time_tv.getText().toString().trim())) {
			ToastUtil.showToast(this, "请选择时间");
		} else if (TextUtils.isEmpty(tel)) {
			ToastUtil.showToast(this, "请输入手机号码");
		} else {
			// The name is read from the field a second time, with the same trim as truename.
			PassengerAPI.sendAddPassenger(name_et.getText().toString().trim(), sex, credentials_type, credentials_no, fromtTimeStemp, toTimeStemp, tel, new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					object.optString("passenger_id");
					// RESULT_OK with no extras is enough for the caller's onActivityResult to
					// trigger a full reload.
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's class to the statistics hooks of BaseActivity, paired with the
		// call in onPause.
		statisticsOnResume(getClass());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
