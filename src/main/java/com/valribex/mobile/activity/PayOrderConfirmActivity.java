/*
 * Shows a summary of a group-flight order built entirely from intent extras and, on the confirm
 * button, sends the chosen passengers and seats to the server before opening payment. initView
 * reads the extras, finds the views and calls bindData, which fills the labels and adds up the
 * seat prices. confirm takes one of two paths: with an existing order id it sends the passenger
 * and seat ids at once; otherwise it first creates an order with sendApply, stores the returned id
 * in my_order_id and then sends the same request. Success opens PayActivity with the order id,
 * while failure toasts the server message and, for two codes, closes the screen or offers to
 * reopen SpellPlaneApplyActivity.
 */
package com.valribex.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.PassengerSpellOrderAdapter;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.bean.SeatBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.CustomListView;
import com.bravafen.library.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	// 起飞城市、目的城市、出发机场、起飞时间、机型、座位总数、拼机人数、联系人、联系人电话、总价
	private TextView from_city_tv, to_city_tv, departure_airport_tv, flight_go_time_tv, airplane_model_tv, seat_total_tv, spell_count_tv, contact_tv, tel_tv, total_price_tv;
	// 航班状态
	private TextView plane_state_tv;
	// 订单号
	private TextView order_id_tv;
	// 乘机人列表
	private CustomListView passenger_lv;
	/**
	 * Gets its rows in bindData, and only when passenList is not empty.
	 */
	private PassengerSpellOrderAdapter passengerSpellOrderAdapter;

	// 航线信息
	private FlightBean flightBean;
	// the passengers selected to buy seats on the plane.
	private List<PassengerBean> passenList;
	// 我的订单ID
	private int my_order_id;

	/**
	 * These extras are not shown on screen; they are kept so the code 2002 dialog can forward the
	 * same route, date, time and passenger count to SpellPlaneApplyActivity.
	 */
	private int go_time;
	private long go_day;
	private int passenger_num;
	private int flight_id;
	private String contact_name;
	private String contact_tel;

	@Override
	protected void initView(View contentView) {

		initLeftActionView("", R.drawable.ic_back);

		// Defaults to 0 when absent, and confirm treats only values above 0 as an existing order.
		my_order_id = getIntent().getIntExtra("order_id", 0);
		// flightBean and passenList are read without null checks, yet bindData and confirm
		// dereference both, so the caller must supply them.
		flightBean = (FlightBean) getIntent().getSerializableExtra("flightBean");
		passenList = (List<PassengerBean>) getIntent().getSerializableExtra("passenList");
		passenger_num = getIntent().getIntExtra("passenger_num", 0);
		go_time = getIntent().getIntExtra("go_time", 0);
		go_day = getIntent().getLongExtra("go_day", 0);
		flight_id = getIntent().getIntExtra("flight_id", 0);
		contact_name = getIntent().getStringExtra("contact_name");
		contact_tel = getIntent().getStringExtra("contact_tel");
		

		from_city_tv = (TextView) findViewById(R.id.from_city_tv);
		departure_airport_tv = (TextView) findViewById(R.id.departure_airport_tv);
		plane_state_tv = (TextView) findViewById(R.id.plane_state_tv);
		to_city_tv = (TextView) findViewById(R.id.to_city_tv);
		flight_go_time_tv = (TextView) findViewById(R.id.flight_go_time_tv);
		order_id_tv = (TextView) findViewById(R.id.order_id_tv);
		airplane_model_tv = (TextView) findViewById(R.id.airplane_model_tv);
		seat_total_tv = (TextView) findViewById(R.id.seat_total_tv);
		spell_count_tv = (TextView) findViewById(R.id.spell_count_tv);
		contact_tv = (TextView) findViewById(R.id.contact_tv);
		tel_tv = (TextView) findViewById(R.id.tel_tv);
		passenger_lv = (CustomListView) findViewById(R.id.passenger_lv);
		passengerSpellOrderAdapter = new PassengerSpellOrderAdapter(this);
		passenger_lv.setAdapter(passengerSpellOrderAdapter);

		total_price_tv = (TextView) findViewById(R.id.total_price_tv);

		findViewById(R.id.pay_confirm_iv).setOnClickListener(this);

		// Must run after every findViewById above, because it writes into those views.
		bindData();
	}

	private void bindData() {
		from_city_tv.setText(flightBean.from_city.city_name);
		departure_airport_tv.setText(flightBean.from_city.city_name);
		to_city_tv.setText(flightBean.to_city.city_name);
		flight_go_time_tv.setText("起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(flightBean.go_time));
		airplane_model_tv.setText("机型：" + flightBean.airplane_model);
		seat_total_tv.setText("总座位数：" + flightBean.seat_total);
		spell_count_tv.setText("拼机人数：" + passenger_num);
		contact_tv.setText("联系人：" + contact_name);
		tel_tv.setText("联系电话：" + contact_tel);

		// With an empty list the adapter keeps no data and the loop below adds nothing, so the
		// total shows 0.0.
		if (!CollectionUtil.isEmpty(passenList)) {
			passengerSpellOrderAdapter.setDataSource(passenList);
		}

		// Sums each passenger's seat price as a float: seats of 1200.5 and 800 give "总价：￥2000.5".
		float totalPrice = 0;
		for (PassengerBean bean : passenList) {
			totalPrice += bean.seat_item.seat_price;
		}

		total_price_tv.setText("总价：￥" + totalPrice);

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_pay_order_confirm;
	}

	@Override
	protected String getTitleContent() {
		return "订单总览";
	}

	@Override
	protected void doOnDestory() {

	}

	private void confirm() {

		// A value above 0 means the order already exists, either from the extra or from an earlier
		// successful sendApply in this screen.
		if (my_order_id > 0) {

			// 生成乘机人id拼成的字符串
			StringBuffer sb = new StringBuffer();
			for (PassengerBean passengerBean : passenList) {
				sb.append(passengerBean.passenger_id).append(",");
			}

			String passenger_ids = null;
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.lastIndexOf(","));
				passenger_ids = sb.toString();
			}

			// 生成座位id
			List<SeatBean> seatList = new ArrayList<SeatBean>();
			for (int i = 0; i < passenList.size(); i++) {
				seatList.add(passenList.get(i).seat_item);
			}
			StringBuffer seatSb = new StringBuffer();
			for (SeatBean seatBean : seatList) {
				seatSb.append(seatBean.seat_id).append(",");
			}

			String seat_ids = null;
			if (seatSb.length() > 0) {
				seatSb.deleteCharAt(seatSb.lastIndexOf(","));
				seat_ids = seatSb.toString();
			}

			GroupPlaneAPI.sendAddPassenger(passenger_ids, seat_ids, my_order_id,flightBean.flight_id, new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					Intent intent = new Intent(PayOrderConfirmActivity.this, PayActivity.class);
					intent.putExtra("order_id", my_order_id);
					startActivity(intent);
				}
				
				// The toast at the end runs for every error code, so codes 2001 and 2002 also show
				// errMsg alongside their own handling.
				protected void onFailure(int errCode, String errMsg) {
					super.onFailure(errCode, errMsg);
					// Code 2001 closes this screen, returning to whatever started it.
					if(errCode == 2001){
						finish();
					}else if(errCode == 2002){
						// The view is inflated with no parent, because the Dialog supplies its own
						// window.
						final View view = LayoutInflater.from(PayOrderConfirmActivity.this).inflate(R.layout.dialog_seat_prompt, null);
						final Dialog dialog = new Dialog(PayOrderConfirmActivity.this, R.style.Dialog_AlertDialog);
						dialog.setContentView(view);
						dialog.show();
						view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Sends the route, date, time and counts back to
								// SpellPlaneApplyActivity, then dismisses the dialog once the new
								// screen has been started.
								Intent intent = new Intent(PayOrderConfirmActivity.this, SpellPlaneApplyActivity.class);
								
								intent.putExtra("from_city_id", flightBean.from_city.city_id);
								intent.putExtra("to_city_id", flightBean.to_city.city_id);
								intent.putExtra("go_time", go_time);
								intent.putExtra("go_day", go_day);
								intent.putExtra("passenger_num", passenger_num);
								intent.putExtra("buy_seat_total", flightBean.buy_seat_total);
								intent.putExtra("from_city_name", flightBean.from_city.city_name);
								intent.putExtra("to_city_name", flightBean.to_city.city_name);
								startActivity(intent);
								if (dialog != null)
									dialog.dismiss();
							}
						});
					}
					ToastUtil.showToast(PayOrderConfirmActivity.this, errMsg);
				}
			});
		} else {

			// Creates the order first; only onSuccess is overridden here, so a failure of this
			// call gets whatever SimpleHttpCallback does by default.
			GroupPlaneAPI.sendApply(flightBean.from_city.city_id, flightBean.to_city.city_id, go_day, go_time, passenger_num, contact_name, contact_tel, 0,new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);

					// optInt yields 0 when "order_id" is missing. Writing it into my_order_id
					// means a later tap takes the direct branch and does not create a second
					// order.
					final int order_id = object.optInt("order_id");
					my_order_id = order_id;

					// 生成乘机人id拼成的字符串
					StringBuffer sb = new StringBuffer();
					for (PassengerBean passengerBean : passenList) {
						sb.append(passengerBean.passenger_id).append(",");
					}

					String passenger_ids = null;
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.lastIndexOf(","));
						passenger_ids = sb.toString();
					}

					// 生成座位id
					List<SeatBean> seatList = new ArrayList<SeatBean>();
					for (int i = 0; i < passenList.size(); i++) {
						seatList.add(passenList.get(i).seat_item);
					}
					StringBuffer seatSb = new StringBuffer();
					for (SeatBean seatBean : seatList) {
						seatSb.append(seatBean.seat_id).append(",");
					}

					String seat_ids = null;
					if (seatSb.length() > 0) {
						seatSb.deleteCharAt(seatSb.lastIndexOf(","));
						seat_ids = seatSb.toString();
					}

					// Uses the local order_id just returned, so the add-passenger request and
					// PayActivity refer to the new order.
					GroupPlaneAPI.sendAddPassenger(passenger_ids, seat_ids, order_id,flightBean.flight_id, new SimpleHttpCallback() {
						@Override
						protected void onSuccess(JSONObject object) {
							super.onSuccess(object);
							Intent intent = new Intent(PayOrderConfirmActivity.this, PayActivity.class);
							intent.putExtra("order_id", order_id);
							startActivity(intent);
						}
						
						protected void onFailure(int errCode, String errMsg) {
							super.onFailure(errCode, errMsg);
							if(errCode == 2001){
								finish();
							}else if(errCode == 2002){
								final View view = LayoutInflater.from(PayOrderConfirmActivity.this).inflate(R.layout.dialog_seat_prompt, null);
								final Dialog dialog = new Dialog(PayOrderConfirmActivity.this, R.style.Dialog_AlertDialog);
								dialog.setContentView(view);
								dialog.show();
								view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(PayOrderConfirmActivity.this, SpellPlaneApplyActivity.class);
										
										intent.putExtra("from_city_id", flightBean.from_city.city_id);
										intent.putExtra("to_city_id", flightBean.to_city.city_id);
										intent.putExtra("go_time", go_time);
										intent.putExtra("go_day", go_day);
										intent.putExtra("passenger_num", passenger_num);
										intent.putExtra("buy_seat_total", flightBean.buy_seat_total);
										intent.putExtra("from_city_name", flightBean.from_city.city_name);
										intent.putExtra("to_city_name", flightBean.to_city.city_name);
										startActivity(intent);
										if (dialog != null)
											dialog.dismiss();
									}
								});
							}
							ToastUtil.showToast(PayOrderConfirmActivity.this, errMsg);
						}
					});
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// The confirm image is the only view registered with this listener.
		switch (v.getId()) {

		case R.id.pay_confirm_iv:
			confirm();
			break;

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

	/**
	 * Paired with statisticsOnPause in onPause, both keyed by this class.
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
