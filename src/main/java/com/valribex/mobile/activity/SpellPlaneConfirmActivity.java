/*
 * Shows a chosen route (cities, day and time slot) for a shared flight, lets the user set how many
 * passengers to book, and on confirm asks the server whether seats exist before moving on. The
 * route comes from the AirLineBean extra read in initView, and doCheckSeat sends those values. The
 * city, date and slot pickers handled in onActivityResult and onOtherButtonClick only update the
 * labels and the goDate, go_time and city fields. The count field and the count_tv text are kept
 * equal by the plus and minus buttons, and the request reads the number back from the text. The
 * server's is_first answer decides which activity opens next, and both get the same extras.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.SpellRecommendAdapter;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.bean.AirLineBean;
import com.valribex.mobile.bean.CityBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.ActionSheet;
import com.valribex.mobile.widget.CustomListView;
import com.bravafen.library.utils.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * @Description: 拼机
 */
public class SpellPlaneConfirmActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener {

	private TextView go_start_tv;// 出发地

	private TextView go_arrival_tv;// 到达地

	private TextView flight_date_tv;// 起飞日期

	private TextView flight_time_tv;// 起飞时段

	private TextView count_tv;// 邀请人数（也就是乘机人数）

	/**
	 * The lower bound is 1, because the minus branch in onClick never goes below it; the plus
	 * branch has no upper bound.
	 */
	private int count = 1;// 邀请人数默认为1

	private CustomListView spell_recommend_lv;
	
	private AirLineBean airLineBean;
	/**
	 * Set only by onOtherButtonClick, which maps action-sheet indexes 0-3 to codes 1-4.
	 */
	private int go_time; // 去程起飞时段：1,2,3,4.(1:00:00-6:00
								 // 2:6:00-12:00 3:12:00-18:00
								 // 4:18:00-24:00)
	private Date goDate;

	private CityBean startCityBean;// 出发地城市对象
	private CityBean arrivalCityBean;// 到达地城市对象

	private SpellRecommendAdapter spellRecommendAdapter;

	@Override
	protected void initView(View contentView) {
		// The "airLineBean" extra must be present, with from_city, to_city and flight filled in,
		// since the label setup below reads them without null checks.
		airLineBean = (AirLineBean) getIntent().getSerializableExtra("airLineBean");
		
		initLeftActionView("", R.drawable.ic_back);

		go_start_tv = (TextView) findViewById(R.id.go_start_tv);
		go_arrival_tv = (TextView) findViewById(R.id.go_arrival_tv);
		flight_date_tv = (TextView) findViewById(R.id.flight_date_tv);
		flight_time_tv = (TextView) findViewById(R.id.flight_time_tv);
		
		findViewById(R.id.recommend_tv).setVisibility(View.GONE);// 默认隐藏推荐航班
		
		count_tv = (TextView) findViewById(R.id.count_tv);
		// In initView only the minus, plus and confirm buttons are registered with this listener.
		findViewById(R.id.minus_iv).setOnClickListener(this);
		findViewById(R.id.add_iv).setOnClickListener(this);
		findViewById(R.id.spell_plane_iv).setOnClickListener(this);

		go_start_tv.setText(airLineBean.from_city.city_name);
		go_arrival_tv.setText(airLineBean.to_city.city_name);
		flight_date_tv.setText(TimeUtils.YMD(airLineBean.flight.go_day));
		// Slot codes 1-4 become six-hour labels, so 3 shows "12:00-18:00"; 0 or any other value
		// leaves the label as the layout defines it.
		if(airLineBean.flight.go_time > 0){
			if(airLineBean.flight.go_time == 1){
				flight_time_tv.setText("00:00-6:00");
			}else if(airLineBean.flight.go_time == 2){
				flight_time_tv.setText("6:00-12:00");
			}else if(airLineBean.flight.go_time == 3){
				flight_time_tv.setText("12:00-18:00");
			}else if(airLineBean.flight.go_time == 4){
				flight_time_tv.setText("18:00-24:00");
			}
		}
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
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.flight_date_tv:
			intent = new Intent(this, DatePickerActivity.class);
			intent.putExtra("time_type", 1);
			startActivityForResult(intent, ActivityRequestCode.GO_DATA_CODE);
			break;
		case R.id.minus_iv:
			// The text is parsed only for the check, while the field is what changes; both start
			// at 1 and are written together, so a label of "3" becomes "2" on a tap, and a label
			// of "1" stays unchanged.
			int count = Integer.valueOf(count_tv.getText().toString().trim());
			if (count > 1) {
				this.count--;
				count_tv.setText(this.count + "");
			}
			break;
		case R.id.add_iv:
			this.count++;
			count_tv.setText(this.count + "");
			break;
		case R.id.spell_plane_iv:
			// When the user is not logged in, the login screen opens and no check is sent; the
			// user must tap again after logging in.
			if (LoginInfoKeeper.isLogin()) {
				doCheckSeat();
			} else {
				dismissProgressDialog();
				startActivity(new Intent(this, LoginActivity.class));
				ToastUtil.showToast(this, "请先登录...");
			}

			break;
		case R.id.flight_time_tv:
			showActionSheet();
			break;
			
		case R.id.go_start_tv:
			if(arrivalCityBean != null){
				intent.putExtra("city_id", arrivalCityBean.city_id);
			}
			intent.putExtra("city_type", 1);//出发地
			startActivityForResult(intent, ActivityRequestCode.GO_START_CITY_CODE);
			break;
		case R.id.go_arrival_tv:
			if(startCityBean != null){
				intent.putExtra("city_id", startCityBean.city_id);
			}
			intent.putExtra("city_type", 2);//到达地
			startActivityForResult(intent, ActivityRequestCode.GO_ARRIVAL_CITY_CODE);
			break;
			
		default:
			break;
		}
	}
	

	private void doCheckSeat() {
		showProgressDialog();
		// Sends the route from airLineBean plus the passenger number parsed from count_tv; a
		// spinner covers the request and is dismissed in both callbacks.
		GroupPlaneAPI.checkSeat(airLineBean.from_city.city_id,
				airLineBean.to_city.city_id, airLineBean.flight.go_time,
				airLineBean.flight.go_day, Integer.valueOf(count_tv.getText().toString().trim()), new SimpleHttpCallback() {
					@Override
					protected void onSuccess(JSONObject object) {
						super.onSuccess(object);
						dismissProgressDialog();
						
						int buy_seat_total = object.optInt("buy_seat_total");//可购机票数
						object.optInt("sell_seat_total");//已售票数
						// optInt reads a missing key as 0, so a missing is_first also leads to
						// SpellPlaneApplyActivity; every other value opens
						// SpellPlaneFlightActivity to pick a flight.
						int is_first = object.optInt("is_first");//0-不是第一个人，1-是第一个人
						
						Intent intent = null;
						if(is_first == 0){//不是第一个人
							intent = new Intent(SpellPlaneConfirmActivity.this, SpellPlaneApplyActivity.class);
						}else{//是第一个
							intent = new Intent(SpellPlaneConfirmActivity.this, SpellPlaneFlightActivity.class);
						}
						
						// SpellPlaneFlightActivity reads these keys with getIntExtra and
						// getLongExtra, so go_day must stay a long and the ids ints. flight_id and
						// order_id are not sent, so they default to 0 there.
						intent.putExtra("from_city_id", airLineBean.from_city.city_id);
						intent.putExtra("to_city_id", airLineBean.to_city.city_id);
						intent.putExtra("go_time", airLineBean.flight.go_time);
						intent.putExtra("go_day", airLineBean.flight.go_day);
						intent.putExtra("passenger_num", Integer.valueOf(count_tv.getText().toString().trim()));
						intent.putExtra("buy_seat_total", buy_seat_total);
						intent.putExtra("from_city_name", airLineBean.from_city.city_name);
						intent.putExtra("to_city_name", airLineBean.to_city.city_name);
						
						startActivity(intent);
					}
					@Override
					protected void onFailure(int errCode, String errMsg) {
						super.onFailure(errCode, errMsg);
						dismissProgressDialog();
					}
			});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied; a cancelled picker leaves labels and fields
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.GO_DATA_CODE:// 去程起飞时间
				// Expects the date picker to return a "date" extra; the day is kept in goDate and
				// shown in 年月日 form with two-digit month and day.
				goDate = (Date) data.getSerializableExtra("date");
				Calendar c = Calendar.getInstance();
				c.setTime(goDate);
				
				flight_date_tv.setText(DateFormatUtil.formatDate(goDate, "yyyy年MM月dd日"));

				break;
				
			case ActivityRequestCode.GO_START_CITY_CODE://出发地
				// A null "city" extra still overwrites the stored city with null but leaves the
				// label showing the previous name.
				startCityBean = (CityBean) data.getSerializableExtra("city");
				if(startCityBean != null){
					go_start_tv.setText(startCityBean.city_name);
				}

				break;
				
			case ActivityRequestCode.GO_ARRIVAL_CITY_CODE://到达地
				arrivalCityBean = (CityBean) data.getSerializableExtra("city");
				if(arrivalCityBean != null){
					go_arrival_tv.setText(arrivalCityBean.city_name);
				}
				
				break;
			// Request 28 updates the arrival city the same way as GO_ARRIVAL_CITY_CODE.
			case 28://到达地城市
				arrivalCityBean = (CityBean) data.getSerializableExtra("city");
				if(arrivalCityBean != null){
					go_arrival_tv.setText(arrivalCityBean.city_name);
				}
				
				break;

			default:
				break;
			}

			break;
		default:
			break;
		}
	}
	
	private void showActionSheet() {
		// The activity theme is switched to ActionSheetStyleIOS7 before the sheet is built, so the
		// sheet is created under that style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("00:00-6:00", "6:00-12:00",
						"12:00-18:00", "18:00-24:00")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the button order in showActionSheet, so index 2 stores go_time 3 and
		// shows "12:00-18:00"; the toast displays the stored code.
		switch (index) {
		case 0:
			go_time = 1;
			ToastUtil.showToast(this, go_time + "");
			flight_time_tv.setText("00:00-6:00");
			break;
		case 1:
			go_time = 2;
			ToastUtil.showToast(this, go_time + "");
			flight_time_tv.setText("6:00-12:00");
			break;
		case 2:
			go_time = 3;
			ToastUtil.showToast(this, go_time + "");
			flight_time_tv.setText("12:00-18:00");
			break;
		case 3:
			go_time= 4;
			ToastUtil.showToast(this, go_time + "");
			flight_time_tv.setText("18:00-24:00");
			break;
		default:
			break;
		}
	}

	/**
	 * Turns on the base class's custom transition, and the next override chooses the RIGHT mode
	 * for it.
	 */
	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	/**
	 * Resume and pause both report this class to the statistics hooks, as a pair.
	 */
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
