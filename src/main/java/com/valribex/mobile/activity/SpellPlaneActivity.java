/*
 * Runs the group-flight ("拼机") search screen: the user picks departure and arrival cities, a date,
 * a time slot and a passenger count, while a paged list of airlines loads below. The cities and
 * date come back through onActivityResult from SelectCityBJActivity and DatePickerActivity, the
 * slot comes from an action sheet, and the results are stored in startCityBean, arrivalCityBean,
 * goDate and go_time. initView fills in defaults and requests the first page, and
 * onLastItemVisible requests later pages from last_id. The plane button, for a logged-in user,
 * validates the form, calls checkSeat, and forwards the chosen values as extras to the apply or
 * flight screen.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.SpellRecommendAdapter;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.bean.AirLineBean;
import com.valribex.mobile.bean.CityBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.ActionSheet;
import com.bravafen.library.utils.CollectionUtil;
import com.bravafen.library.utils.DateFormatUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 拼机
 * 
 */
public class SpellPlaneActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {
	private TextView go_start_tv, go_arrival_tv, flight_date_tv, count_tv,
			flight_time_tv;
	/**
	 * count starts at 2 to match the "2" that initView writes into count_tv, and the minus button
	 * never takes it below 2; go_time holds a slot code from 1 to 4, one for each six-hour range
	 * shown in flight_time_tv.
	 */
	private int count = 2, go_time;
	private PullToRefreshListView spell_recommend_lv;
	private SpellRecommendAdapter spellRecommendAdapter;
	private Date goDate;
	private List<AirLineBean> mList = new ArrayList<AirLineBean>();
	/**
	 * Id of the last airline appended to mList, sent as pg_id to fetch the next page; 0 asks for
	 * the first page.
	 */
	private int last_id = 0;
	/**
	 * Set while a page request is in flight, so that pull-to-refresh callbacks arriving during the
	 * request do not start a second one that would append duplicates.
	 */
	private boolean isLoading = false;
	/**
	 * Both stay null until a city is returned in onActivityResult; doCheckSeat reads their city_id
	 * only after the matching text views are non-empty.
	 */
	private CityBean startCityBean, arrivalCityBean;

	/**
	 * Binds the views and listeners, defaults the date to ten days from now and the slot to the
	 * one holding the current hour, then shows a progress dialog and loads the first airline page.
	 */
	@Override
	protected void initView(View view) {
		initLeftActionView("", R.drawable.ic_back);
		go_start_tv = (TextView) findViewById(R.id.go_start_tv);
		go_arrival_tv = (TextView) findViewById(R.id.go_arrival_tv);
		flight_date_tv = (TextView) findViewById(R.id.flight_date_tv);
		flight_time_tv = (TextView) findViewById(R.id.flight_time_tv);
		spell_recommend_lv = (PullToRefreshListView) findViewById(R.id.spell_recommend_lv);
		spellRecommendAdapter = new SpellRecommendAdapter(this);
		spell_recommend_lv.setAdapter(spellRecommendAdapter);
		spell_recommend_lv.setOnLastItemVisibleListener(this);
		spell_recommend_lv.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.ic_bottom_line));
		spell_recommend_lv.getRefreshableView().setOnItemClickListener(this);
		count_tv = (TextView) findViewById(R.id.count_tv);
		count_tv.setText("2");
		findViewById(R.id.minus_iv).setOnClickListener(this);
		findViewById(R.id.add_iv).setOnClickListener(this);
		flight_date_tv.setOnClickListener(this);
		flight_time_tv.setOnClickListener(this);
		go_start_tv.setOnClickListener(this);
		go_arrival_tv.setOnClickListener(this);
		findViewById(R.id.spell_plane_iv).setOnClickListener(this);
		// 实例化一个日历的实例
		Calendar c = Calendar.getInstance();
		// 获取时间中的小时
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// 获取时间中的分钟
		int minute = c.get(Calendar.MINUTE);
		// 将c中的日期向后加10天
		c.add(Calendar.DATE, 10);
		// The slot follows the current hour: 0–5 gives 1, 6–11 gives 2, 12–17 gives 3 and 18–23
		// gives 4; at 14:30, for example, hour is 14, so go_time is 3 and the label is
		// "12:00-18:00".
		if (hour < 6) {
			go_time = 1;
			flight_time_tv.setText("00:00-6:00");
			if (hour == 6 && minute > 0) {
				go_time = 2;
				flight_time_tv.setText("6:00-12:00");
			}
		} else if (hour < 12) {
			go_time = 2;
			flight_time_tv.setText("6:00-12:00");
			if (hour == 12 && minute > 0) {
				go_time = 3;
				flight_time_tv.setText("12:00-18:00");
			}
		} else if (hour < 18) {
			go_time = 3;
			flight_time_tv.setText("12:00-18:00");
			if (hour == 18 && minute > 0) {
				go_time = 4;
				flight_time_tv.setText("18:00-24:00");
			}
		} else if (hour < 24) {
			go_time = 4;
			flight_time_tv.setText("18:00-24:00");
			if (hour == 24 && minute > 0) {
				go_time = 1;
				flight_time_tv.setText("00:00-6:00");
			}
		}
		// c already holds the ten-day offset, so goDate keeps the current time of day on a date
		// ten days ahead.
		goDate = c.getTime();
		flight_date_tv.setText(DateFormatUtil.formatDate(goDate, "yyyy年MM月dd日"));
		// The dialog is dismissed in both the success and the failure callback of doRequest.
		showProgressDialog();
		doRequest(last_id);
	}

	/**
	 * Loads one page of airlines after pg_id and appends it to mList. A call while a page is still
	 * loading is ignored, so the same page is not appended twice.
	 */
	private void doRequest(int pg_id) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		GroupPlaneAPI.getAirlineList(pg_id, 0, Constant.PAGE_SIZE,
				new ObjectHttpCallback<AirLineBean>("items") {

					@Override
					protected void onSuccess(List<AirLineBean> beans) {
						super.onSuccess(beans);
						isLoading = false;
						dismissProgressDialog();
						// An empty page means the list is exhausted, so the last-item listener is
						// removed and no further requests are made; last_id keeps its previous
						// value.
						if (!CollectionUtil.isEmpty(beans)) {
							mList.addAll(beans);
							// The next page continues after the final item, e.g. if the appended
							// page ends with id 57, the next call sends 57.
							last_id = mList.get(mList.size() - 1).id;
						} else {
							spell_recommend_lv
									.setOnLastItemVisibleListener(null);
						}
						// The whole accumulated list is passed each time, not only the new page.
						spellRecommendAdapter.setDataSource(mList);
						// Ends the pull-to-refresh state on both paths so the list does not stay
						// in its loading state.
						spell_recommend_lv.onRefreshComplete();
					}

					@Override
					protected void onFailure(int errCode, String errMsg) {
						super.onFailure(errCode, errMsg);
						isLoading = false;
						dismissProgressDialog();
						spell_recommend_lv.onRefreshComplete();
					}

				});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_spell_plane;
	}

	@Override
	protected String getTitleContent() {
		return "拼机";
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.flight_date_tv:
			Intent orderDate = new Intent(SpellPlaneActivity.this,
					DatePickerActivity.class);
			orderDate.putExtra("time_type", 1);
			startActivityForResult(orderDate, ActivityRequestCode.GO_DATA_CODE);
			break;
		case R.id.minus_iv:
			// The displayed value, not count, is parsed here, and decrementing stops once it
			// reaches 2.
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
		case R.id.spell_plane_iv:
			// Logged-out users are sent to LoginActivity instead, and the check runs only after
			// they tap the button again.
			if (LoginInfoKeeper.isLogin()) {
				doCheckSeat();
			} else {// 没登录，先去登录
				startActivity(new Intent(SpellPlaneActivity.this,
						LoginActivity.class));
				ToastUtil.showToast(SpellPlaneActivity.this, "请先登录...");
			}
			break;
		case R.id.flight_time_tv:
			showActionSheet();
			break;
		case R.id.go_start_tv:// 出发
			Intent start = new Intent(SpellPlaneActivity.this,
					SelectCityBJActivity.class);
			start.putExtra("city_type", 1);
			startActivityForResult(start, ActivityRequestCode.GO_START_CITY_CODE);
			break;
		case R.id.go_arrival_tv:// 到达
			Intent arrival = new Intent(SpellPlaneActivity.this,
					SelectCityBJActivity.class);
			arrival.putExtra("city_type", 2);
			startActivityForResult(arrival, ActivityRequestCode.GO_ARRIVAL_CITY_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a toast for the first empty field in the order departure, arrival, date, time, and
	 * sends the seat check only when all four are filled.
	 */
	private void doCheckSeat() {
		if (TextUtils.isEmpty(go_start_tv.getText().toString())) {
			ToastUtil.showToast(SpellPlaneActivity.this, "请选择出发城市");
		} else if (TextUtils.isEmpty(go_arrival_tv.getText().toString())) {
			ToastUtil.showToast(SpellPlaneActivity.this, "请选择到达城市");
		} else if (TextUtils.isEmpty(flight_date_tv.getText().toString())) {
			ToastUtil.showToast(SpellPlaneActivity.this, "请选择起飞日期");
		} else if (TextUtils.isEmpty(flight_time_tv.getText().toString())) {
			ToastUtil.showToast(SpellPlaneActivity.this, "请选择起飞时间");
		} else {
			showProgressDialog();
			// The date is sent in whole seconds (milliseconds / 1000), and the passenger count is
			// parsed from count_tv.
			GroupPlaneAPI.checkSeat(startCityBean.city_id,
					arrivalCityBean.city_id, go_time, goDate.getTime() / 1000,
					Integer.valueOf(count_tv.getText().toString().trim()),
					new SimpleHttpCallback() {

						@Override
						protected void onSuccess(JSONObject object) {
							super.onSuccess(object);
							dismissProgressDialog();
							int buy_seat_total = object
									.optInt("buy_seat_total");
							int is_first = object.optInt("is_first");
							Intent intent;
							// is_first of 0, including when the key is missing since optInt then
							// returns 0, opens the apply form; any other value opens the flight
							// screen. Both screens receive the same extras.
							if (is_first == 0) {
								intent = new Intent(SpellPlaneActivity.this,
										SpellPlaneApplyActivity.class);
							} else {
								intent = new Intent(SpellPlaneActivity.this,
										SpellPlaneFlightActivity.class);
							}
							intent.putExtra("from_city_id",
									startCityBean.city_id);
							intent.putExtra("to_city_id",
									arrivalCityBean.city_id);
							intent.putExtra("go_time", go_time);
							intent.putExtra("go_day", goDate.getTime() / 1000);
							intent.putExtra("passenger_num", Integer
									.valueOf(count_tv.getText().toString()
											.trim()));
							intent.putExtra("buy_seat_total", buy_seat_total);
							intent.putExtra("from_city_name",
									startCityBean.city_name);
							intent.putExtra("to_city_name",
									arrivalCityBean.city_name);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled picker leaves every selection unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.GO_ARRIVAL_CITY_CODE:// 到达
				CityBean arrival = (CityBean) data
						.getSerializableExtra("city");
				// The chosen bean is stored only when it passes the same-city check, so on a
				// clash the view and arrivalCityBean both keep the old city.
				if (startCityBean != null
						&& startCityBean.city_id == arrival.city_id) {
					ToastUtil.showToast(SpellPlaneActivity.this, "到达与出发城市不可以选择同样的城市");
				} else {
					arrivalCityBean = arrival;
					go_arrival_tv.setText(arrivalCityBean.city_name);
				}
				break;
			case ActivityRequestCode.GO_START_CITY_CODE:// 出发
				CityBean start = (CityBean) data.getSerializableExtra("city");
				// Same as the arrival case: a rejected selection keeps startCityBean.
				if (arrivalCityBean != null
						&& start.city_id == arrivalCityBean.city_id) {
					ToastUtil.showToast(SpellPlaneActivity.this, "出发与到达城市不可以选择同样的城市");
				} else {
					startCityBean = start;
					go_start_tv.setText(startCityBean.city_name);
				}
				break;
			case ActivityRequestCode.GO_DATA_CODE:// 日期
				// The picked date replaces goDate directly, so checkSeat later sends that date's
				// own time of day.
				goDate = (Date) data.getSerializableExtra("date");
				Calendar c = Calendar.getInstance();
				c.setTime(goDate);
				flight_date_tv.setText(DateFormatUtil.formatDate(goDate,
						"yyyy年MM月dd日"));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The theme is set before the builder runs so the sheet is styled with it; the button order
	 * here gives indices 0–3 in onOtherButtonClick.
	 */
	private void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("00:00-6:00", "6:00-12:00", "12:00-18:00",
						"18:00-24:00").setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Each index maps to go_time index + 1, with the same labels initView uses; the cancel
		// button reaches the default case and changes nothing.
		switch (index) {
		case 0:
			go_time = 1;
			flight_time_tv.setText("00:00-6:00");
			break;
		case 1:
			go_time = 2;
			flight_time_tv.setText("6:00-12:00");
			break;
		case 2:
			go_time = 3;
			flight_time_tv.setText("12:00-18:00");
			break;
		case 3:
			go_time = 4;
			flight_time_tv.setText("18:00-24:00");
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the confirmation screen for the tapped airline, passing the bean itself as the extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		AirLineBean airLineBean = (AirLineBean) adapterView
				.getItemAtPosition(position);
		Intent intent = new Intent(SpellPlaneActivity.this,
				SpellPlaneConfirmActivity.class);
		intent.putExtra("airLineBean", airLineBean);
		startActivity(intent);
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
		statisticsOnResume(getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}

	@Override
	public void onLastItemVisible() {
		// Any call made while a page is still loading is dropped by doRequest.
		doRequest(last_id);
	}

}
