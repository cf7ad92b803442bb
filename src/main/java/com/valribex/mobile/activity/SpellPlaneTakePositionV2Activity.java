/*
 * Collects the passengers for a seat booking and then opens SeatWebActivity to continue it.
 * initView reads the flight, order type, medical or travel id, any existing order id, the
 * passenger cap and the contact details from the launching intent, and fills in the flight
 * summary. Passengers come back from PassengerListActivity and can be removed one at a time with
 * DeleteClick; the total label is refreshed after each change. doTakePosition checks the selection
 * against passenger_num. It then reuses order_id if it is positive; otherwise it creates an order
 * through the API that matches order_type, stores the returned id, sends broadcasts and moves on.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.PassengerCharterAdapter;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.CustomListView;
import com.bravafen.library.utils.CollectionUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SpellPlaneTakePositionV2Activity extends BaseActivity implements View.OnClickListener {
	private TextView from_city_tv;
	private TextView airplane_model_tv;
	private TextView to_city_tv;
	private TextView go_time_tv;
	private TextView sell_seat_total_tv;
	// 总乘客人数
	private TextView total_passenger_tv;
	private TextView add_passenger_tv;
	private CustomListView passenger_lv;
	private FlightBean flightBean;
	private PassengerCharterAdapter passengerAdapter;
	private int order_id;
	private int go_time;
	private long go_day;
	public int passenger_num;
	private String contact;
	private String tel;

	// 订单类型
	private int order_type;

	// 医疗救援 / 旅游包机 的 id
	private int medical_id;
	private int travel_id;

	@Override
	protected void initView(View contentView) {
		// Defaults to 1 when the extra is absent; doTakePosition compares it with OrderType
		// values, and any value other than MEDICAL or TOURISM takes the group-charter branch.
		order_type = getIntent().getIntExtra("extra:order_type", 1);
		// Zero means there is no medical or travel context; the go-time display below also uses
		// these ids.
		medical_id = getIntent().getIntExtra("medical_id", 0);
		travel_id = getIntent().getIntExtra("travel_id", 0);

		initLeftActionView("", R.drawable.ic_back);

		// initView reads the fields of this bean without a null check, so every caller must pass a
		// flightBean extra.
		flightBean = (FlightBean) getIntent().getSerializableExtra("flightBean");
		// Zero means no order exists yet, so doTakePosition creates one before leaving this
		// screen.
		order_id = getIntent().getIntExtra("order_id", 0);
		go_time = getIntent().getIntExtra("go_time", 0);
		go_day = getIntent().getLongExtra("go_day", 0L);
		// Upper bound on how many passengers may be selected. It is also the count sent when an
		// order is created, not the size of the selected list.
		passenger_num = getIntent().getIntExtra("passenger_num", 0);
		contact = getIntent().getStringExtra("contact");
		tel = getIntent().getStringExtra("tel");

		from_city_tv = (TextView) findViewById(R.id.from_city_tv);
		airplane_model_tv = (TextView) findViewById(R.id.airplane_model_tv);
		to_city_tv = (TextView) findViewById(R.id.to_city_tv);
		go_time_tv = (TextView) findViewById(R.id.go_time_tv);
		sell_seat_total_tv = (TextView) findViewById(R.id.sell_seat_total_tv);
		total_passenger_tv = (TextView) findViewById(R.id.total_passenger_tv);
		add_passenger_tv = (TextView) findViewById(R.id.add_passenger_tv);

		passenger_lv = (CustomListView) findViewById(R.id.passenger_lv);

		// DeleteClick is passed in as the delete handler, so removing rows goes through this
		// activity's list and label.
		passengerAdapter = new PassengerCharterAdapter(this, true, new DeleteClick());
		passenger_lv.setAdapter(passengerAdapter);

		add_passenger_tv.setOnClickListener(this);
		findViewById(R.id.take_position_iv).setOnClickListener(this);

		// 初始化界面
		from_city_tv.setText(flightBean.from_city.city_name);
		to_city_tv.setText(flightBean.to_city.city_name);
		airplane_model_tv.setText(flightBean.airplane_model);

		// The return time is added only when either id is positive; for example, medical_id 5
		// gives a two-line label with both go and back times.
		if (medical_id <= 0 && travel_id <= 0) {
			go_time_tv.setText("起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(flightBean.go_time));
		} else {
			go_time_tv.setText(
					"起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(flightBean.go_time) + "\n返程时间："
							+ TimeUtils.getJiafenqiMessaTimeRules(flightBean.back_time));
		}

		sell_seat_total_tv.setText(String.valueOf(flightBean.buyable_seat_count));
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_spell_plane_take_position_v2;
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	protected String getTitleContent() {
		return "选座购票";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_position_iv:
			doTakePosition();
			break;
		case R.id.add_passenger_tv:
			Intent intent = new Intent(this, PassengerListActivity.class);
			// The current selection is passed along so the list screen can start from it; the cast
			// needs the adapter's list to be Serializable.
			intent.putExtra("passenger_list", (Serializable) passengerAdapter.getDataSource());
			// Request code 21 is matched in onActivityResult to read the chosen passengers.
			startActivityForResult(intent, 21);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so cancelling the passenger screen leaves the current
		// selection unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 21:
				List<PassengerBean> select_passenger_list = (List<PassengerBean>) data
						.getSerializableExtra("select_passenger_list");
				// Replaces the whole selection rather than merging; the result intent must carry
				// select_passenger_list.
				passengerAdapter.setDataSource(select_passenger_list);
				// The total label is set here and in DeleteClick, never in initView, so it first
				// changes after a selection or a delete.
				total_passenger_tv.setText("总乘客人数：" + select_passenger_list.size() + "人");
				break;
			}
			break;
		}
	}

	/**
	 * 执行买票
	 */
	private void doTakePosition() {
		// Validation order: first an empty selection, then too many passengers. With passenger_num
		// 3 and 4 selected, a toast is shown and no request is sent.
		if (CollectionUtil.isEmpty(passengerAdapter.getDataSource())) {
			ToastUtil.showToast(this, "请选择乘客");
		} else if (passengerAdapter.getDataSource().size() > passenger_num) {
			ToastUtil.showToast(this, "选择的乘客数超过当前的拼机人数");
		} else {
			if (order_type == OrderType.MEDICAL.getType()) {
				// 医疗订单
				if (order_id > 0) {
					// With an order already created, no server call is made and no broadcasts are
					// sent; the screen opens directly with the existing id.
					Intent intent = new Intent(this, SeatWebActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("medical_id", medical_id);
					intent.putExtra("flightBean", flightBean);
					intent.putExtra("extra:order_type", order_type);
					intent.putExtra("passenList", (Serializable) passengerAdapter.getDataSource());
					startActivity(intent);
				} else {
					// The dialog is dismissed in both onSuccess and onFailure, so either response
					// clears it.
					showProgressDialog();
					MedicalAPI.sendAddSeatOrder(medical_id, passenger_num, contact, tel, new SimpleHttpCallback() {
						@Override
						protected void onSuccess(JSONObject object) {
							super.onSuccess(object);
							dismissProgressDialog();
							// Keeping the id in the field sends later taps down the order_id > 0
							// path. optInt yields 0 if the key is missing, and then the next tap
							// creates an order again.
							order_id = object.optInt("order_id");
							Intent intent = new Intent(SpellPlaneTakePositionV2Activity.this, SeatWebActivity.class);
							intent.putExtra("order_id", order_id);
							intent.putExtra("medical_id", medical_id);
							intent.putExtra("flightBean", flightBean);
							intent.putExtra("extra:order_type", order_type);
							intent.putExtra("passenList", (Serializable) passengerAdapter.getDataSource());
							// 触发购票成功广播
							sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);
							// 触发消息接收广播，返回消息角标个数
							sendBroadcast(BroadcastCode.ORDER_MEDICAL_CODE);
							// Both broadcasts go out before the next screen starts, so listeners
							// see the new order count first.
							startActivity(intent);
						}

						@Override
						protected void onFailure(int errCode, String errMsg) {
							super.onFailure(errCode, errMsg);
							dismissProgressDialog();
						}
					});
				}
			} else if (order_type == OrderType.TOURISM.getType()) {
				// 旅游订单
				if (order_id > 0) {
					// Same as the medical path, but the extra carries travel_id instead of
					// medical_id.
					Intent intent = new Intent(this, SeatWebActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("travel_id", travel_id);
					intent.putExtra("flightBean", flightBean);
					intent.putExtra("extra:order_type", order_type);
					intent.putExtra("passenList", (Serializable) passengerAdapter.getDataSource());
					startActivity(intent);
				} else {
					showProgressDialog();
					TravelAPI.sendAddSeatOrder(travel_id, passenger_num, contact, tel, new SimpleHttpCallback() {
						@Override
						protected void onSuccess(JSONObject object) {
							super.onSuccess(object);
							dismissProgressDialog();
							order_id = object.optInt("order_id");
							Intent intent = new Intent(SpellPlaneTakePositionV2Activity.this, SeatWebActivity.class);
							intent.putExtra("order_id", order_id);
							intent.putExtra("travel_id", travel_id);
							intent.putExtra("flightBean", flightBean);
							intent.putExtra("extra:order_type", order_type);
							intent.putExtra("passenList", (Serializable) passengerAdapter.getDataSource());
							// 触发购票成功广播
							sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);
							// 触发消息接收广播，返回消息角标个数
							sendBroadcast(BroadcastCode.ORDER_TOURISM_CODE);
							startActivity(intent);
						}

						@Override
						protected void onFailure(int errCode, String errMsg) {
							super.onFailure(errCode, errMsg);
							dismissProgressDialog();
						}
					});
				}
			} else {
				// 拼机订单
				if (order_id > 0) {
					// Unlike the medical and tourism paths, the group path passes neither the
					// order type nor an id extra.
					Intent intent = new Intent(this, SeatWebActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("flightBean", flightBean);
					intent.putExtra("passenList", (Serializable) passengerAdapter.getDataSource());
					startActivity(intent);
				} else {
					showProgressDialog();
					// The group order is built from the flight's city ids and flight_id plus
					// go_day and go_time taken from the launching intent, not from
					// flightBean.go_time.
					GroupPlaneAPI.sendAddSeatOrder(flightBean.from_city.city_id, flightBean.to_city.city_id, go_day,
							go_time, passenger_num, contact, tel, flightBean.flight_id, new SimpleHttpCallback() {
								@Override
								protected void onSuccess(JSONObject object) {
									super.onSuccess(object);
									dismissProgressDialog();
									order_id = object.optInt("order_id");
									Intent intent = new Intent(SpellPlaneTakePositionV2Activity.this,
											SeatWebActivity.class);
									intent.putExtra("order_id", order_id);
									intent.putExtra("flightBean", flightBean);
									intent.putExtra("passenList", (Serializable) passengerAdapter.getDataSource());
									// 触发购票成功广播
									sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);
									// 触发消息接收广播，返回消息角标个数
									sendBroadcast(BroadcastCode.ORDER_SPELL_CODE);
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

	private class DeleteClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each delete button's tag must hold its PassengerBean. remove relies on PassengerBean
			// equality.
			PassengerBean bean = (PassengerBean) v.getTag();
			passengerAdapter.getDataSource().remove(bean);
			passengerAdapter.notifyDataSetChanged();
			// The count is recomputed from the list after the removal, so it always matches what
			// the adapter shows.
			total_passenger_tv.setText("总乘客人数：" + passengerAdapter.getDataSource().size() + "人");
		}

	}

}
