/*
 * Shows one flight of a medical or tourism shared-flight offer and lets the user either apply for
 * seats or book seats once the flight is full. The constructor's beans and ids are kept across
 * recreation through onSaveInstanceState and onCreate; onActivityCreated then finds the views,
 * wires the listeners, sets labels by order type and calls bindData. Plus and minus taps change
 * count, whose text drives the deposit line through afterTextChanged. doPin and doBuySeat check
 * the seat count, the contact fields and, for doPin, the terms box, before calling the server or
 * opening the seat screen.
 */
package com.valribex.mobile.fragment.plane.flight;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.MedicalTourismApplyActivity;
import com.valribex.mobile.activity.PayActivity;
import com.valribex.mobile.activity.SpellPlaneIntroduceActivity;
import com.valribex.mobile.activity.SpellPlaneTakePositionV2Activity;
import com.valribex.mobile.activity.WebViewActivity;
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.bravafen.library.activity.BaseFragment;

import org.json.JSONObject;

/**
 * 医疗旅游二级航班页面
 */
public class MedicalTourismFlightPageSubFragment extends BaseFragment implements View.OnClickListener,TextWatcher {
	private TextView airplane_mode_tv;// 飞机型号
	private TextView seat_total_tv;// 总座位数
	private TextView buy_seat_total_tv;// 所有已拼人数
	private TextView sell_seat_total_tv;// 所有剩余人数
	private TextView from_airport_name_tv;// 出发机场名称
	private TextView to_airport_name_tv;// 达到机场名称
	private TextView fly_time_tv;// 飞行时间
	private TextView go_time_tv;// 去程时间
	private TextView back_time_tv;// 返程时间
	private ImageView buy_seat_iv;// 马上订座,拼机已满的话显示
	private TextView spell_count_tv;// 拼机份数
	/**
	 * Number of people chosen. It starts at 1 and only the plus and minus taps change it; it is
	 * sent as the apply quantity and passed on as passenger_num.
	 */
	private int count = 1;
	private ImageView launch_spell_iv;// 拼机申请
	private ImageView pin_iv;// 拼机
	private EditText contact_et;// 联系人
	private EditText tel_et;// 联系人电话
	private CheckBox service_cb;// 勾选是否已阅读拼机服务条款
	private LinearLayout cash_layout;//金额
	private TextView com_subscription_count_tv;//拼机份数，旅游和医疗分别"旅游人数"、"医疗人数"
	private TextView com_cash_tv;//可以交纳的保证金
	private TextView tos_tv;
	
	/**
	 * Read by bindData, both submit paths and the intro and apply links; it comes from the
	 * constructor or the saved state.
	 */
	private FlightBean flightBean;
	/**
	 * Supplies medical_id or travel_id to the server call and to the seat screen.
	 */
	private MedicalBean medicalBean;
	/**
	 * Forwarded only to the seat screen; the apply path uses the order_id returned by the server
	 * instead.
	 */
	private int order_id;
	/**
	 * Compared with OrderType.TOURISM and OrderType.MEDICAL to choose labels, deposit text and
	 * which API is called; any other value matches neither branch.
	 */
	private int order_type;

	/**
	 * The system needs this no-argument form when it recreates the fragment; the fields are then
	 * filled from the saved state in onCreate.
	 */
	public MedicalTourismFlightPageSubFragment() {
	}

	/**
	 * @param flight flightBean
	 * @param medicalBean medicalBean
	 * @param order_id 拼机订单id
	 * @param order_type 订单类型：旅游或医疗
	 */
	public MedicalTourismFlightPageSubFragment(FlightBean flight,MedicalBean medicalBean,int order_id,int order_type) {
		// Kept only in fields, so onSaveInstanceState must write them out or they would be lost
		// when the system recreates the fragment.
		this.flightBean = flight;
		this.medicalBean = medicalBean;
		this.order_id = order_id;
		this.order_type = order_type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system recreates gets its values back from the state saved below.
		if (savedInstanceState != null) {
			flightBean = (FlightBean) savedInstanceState.getSerializable("flightBean");
			medicalBean = (MedicalBean) savedInstanceState.getSerializable("medicalBean");
			order_id = savedInstanceState.getInt("order_id");
			order_type = savedInstanceState.getInt("order_type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putSerializable("flightBean", flightBean);
		outState.putSerializable("medicalBean", medicalBean);
		outState.putInt("order_id", order_id);
		outState.putInt("order_type", order_type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.frament_medical_tourism_sub_flight_page, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		airplane_mode_tv = (TextView) getView().findViewById(
				R.id.airplane_mode_tv);
		seat_total_tv = (TextView) getView().findViewById(
				R.id.seat_total_tv);
		buy_seat_total_tv = (TextView) getView().findViewById(
				R.id.buy_seat_total_tv);
		sell_seat_total_tv = (TextView) getView().findViewById(
				R.id.sell_seat_total_tv);
		spell_count_tv = (TextView) getView().findViewById(
				R.id.spell_count_tv);
		from_airport_name_tv = (TextView) getView().findViewById(
				R.id.from_airport_name_tv);
		to_airport_name_tv = (TextView) getView().findViewById(
				R.id.to_airport_name_tv);
		launch_spell_iv = (ImageView) getView().findViewById(
				R.id.launch_spell_iv);
		contact_et = (EditText) getView().findViewById(
				R.id.contact_et);
		tel_et = (EditText) getView().findViewById(
				R.id.tel_et);
		service_cb = (CheckBox) getView().findViewById(
				R.id.service_cb);
		go_time_tv = (TextView) getView().findViewById(
				R.id.go_time_tv);
		back_time_tv = (TextView) getView().findViewById(
				R.id.back_time_tv);
		fly_time_tv = (TextView) getView().findViewById(
				R.id.fly_time_tv);
		buy_seat_iv = (ImageView) getView().findViewById(
				R.id.buy_seat_iv);
		pin_iv = (ImageView) getView().findViewById(R.id.pin_iv);
		cash_layout = (LinearLayout) getView().findViewById(R.id.cash_layout);
		com_subscription_count_tv = (TextView) getView().findViewById(R.id.com_subscription_count_tv);
		com_cash_tv = (TextView) getView().findViewById(R.id.com_cash_tv);
		tos_tv = (TextView) getView().findViewById(R.id.tos_tv);
		
		// The watcher only fires on later changes, so the deposit text is also set once below from
		// the current count text.
		spell_count_tv.addTextChangedListener(this);
		buy_seat_iv.setOnClickListener(this);
		pin_iv.setOnClickListener(this);
		launch_spell_iv.setOnClickListener(this);
		getView().findViewById(R.id.info_tv).setOnClickListener(this);//拼机介绍
		getView().findViewById(R.id.minus_iv).setOnClickListener(this);//拼机份数减
		getView().findViewById(R.id.add_iv).setOnClickListener(this);//拼机份数加
		tos_tv.setOnClickListener(this);
		getView().findViewById(R.id.product_rule_tv).setOnClickListener(this);//关于产品
		
		// An order type that is neither tourism nor medical leaves the layout's own labels in
		// place.
		if(order_type == OrderType.TOURISM.getType()){
			com_subscription_count_tv.setText("旅游人数：");
			com_cash_tv.setText(getString(R.string.tourism_cash_format, spell_count_tv.getText().toString()));
			tos_tv.setText("旅游须知");
		}else if(order_type == OrderType.MEDICAL.getType()){
			com_subscription_count_tv.setText("医疗人数：");
			com_cash_tv.setText(getString(R.string.medical_cash_format, spell_count_tv.getText().toString()));
			tos_tv.setText("医疗须知");
		}
		
		bindData();
	}

	/**
	 * Fills the flight details and picks the action buttons. is_all_pay 0 shows the apply button
	 * and deposit row; 1 shows only the book-seat button. Any other value leaves the layout's
	 * visibility as it is. The contact fields are prefilled from the stored user each time the
	 * view is built.
	 */
	private void bindData() {
		if(flightBean != null){
			airplane_mode_tv.setText("飞机型号：" + flightBean.airplane_model);// 飞机型号
			seat_total_tv.setText("总座位数：" + flightBean.seat_total);// 总座位数
			from_airport_name_tv.setText(flightBean.from_airport_name);// 出发机场名称
			to_airport_name_tv.setText(flightBean.to_airport_name);// 抵达机场名称
			go_time_tv.setText(TimeUtils.getJiafenqiMessaTimeRules(flightBean.go_time));// 去程时间
			back_time_tv.setText(TimeUtils.getJiafenqiMessaTimeRules(flightBean.back_time));// 返程时间
			fly_time_tv.setText("飞行时间：" + flightBean.fly_time + "小时");// 飞行时间
			buy_seat_total_tv.setText("所有已拼人数：" + flightBean.buy_seat_total);// 所有已拼人数
			sell_seat_total_tv.setText("所有剩余人数：" + flightBean.sell_seat_total);// 所有剩余人数
			if(flightBean.is_all_pay == 0){//0:未满拼 1：已满拼
				buy_seat_iv.setVisibility(View.GONE);
				pin_iv.setVisibility(View.VISIBLE);
				cash_layout.setVisibility(View.VISIBLE);
			}else if(flightBean.is_all_pay == 1){
				buy_seat_iv.setVisibility(View.VISIBLE);
				pin_iv.setVisibility(View.GONE);
				cash_layout.setVisibility(View.GONE);
			}
		}
		// Overwrites whatever the user had typed whenever the view is rebuilt.
		if(UserBean.getInstance(getActivity()) != null){
			contact_et.setText(UserBean.getInstance(getActivity()).truename);
			tel_et.setText(UserBean.getInstance(getActivity()).mobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minus_iv:
			// Parses the shown count; Integer.valueOf throws NumberFormatException if the text is
			// not a whole number.
			int spellNum = Integer.valueOf(spell_count_tv.getText()
					.toString().trim());
			// Keeps the count at 1 or more while the text mirrors count. For example, a shown 2
			// becomes 1, and a further tap on 1 does nothing.
			if (spellNum > 1) {
				count--;
				spell_count_tv.setText(new StringBuilder(String.valueOf(count))
						.toString());
			}
			break;
		case R.id.add_iv:
			// No upper bound here; doPin and doBuySeat check the count against the remaining
			// seats.
			count++;
			spell_count_tv.setText(new StringBuilder(String.valueOf(count))
					.toString());
			break;
		case R.id.tos_tv:
			Intent tosIntent = new Intent(getActivity(), WebViewActivity.class);
			// Each link below passes a different web_type value to the same WebViewActivity.
			tosIntent.putExtra("web_type", 2);
			startActivity(tosIntent);
			break;
		case R.id.product_rule_tv:
			Intent aboutRuleIntent = new Intent(getActivity(), WebViewActivity.class);
			aboutRuleIntent.putExtra("web_type", 4);
			startActivity(aboutRuleIntent);
			break;
		case R.id.pin_iv:
			doPin();
			break;
		case R.id.info_tv://拼机介绍
			Intent infoIntent = new Intent(getActivity(),
					SpellPlaneIntroduceActivity.class);
			infoIntent.putExtra("flightBean", flightBean);
			startActivity(infoIntent);
			break;
		case R.id.launch_spell_iv://拼机申请
			Intent launchIntent = new Intent(getActivity(),
					MedicalTourismApplyActivity.class);
			launchIntent.putExtra("medicalBean", medicalBean);
			launchIntent.putExtra("extra:order_type", order_type);
			// Dereferences flightBean, so this link needs the flight set.
			launchIntent.putExtra("buy_seat_total", flightBean.buy_seat_total);
			startActivity(launchIntent);
			break;
		case R.id.buy_seat_iv://马上订座
			doBuySeat();
			break;
		case R.id.about_deposit_tv:
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("web_type", 5);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 拼机人数不能大于剩余座位数
	private void doPin() {
		// The check uses the parsed text, while the request below sends count; the two agree as
		// long as only the plus and minus taps set the text.
		int sell_seat_total = flightBean.sell_seat_total;// 剩余座位数
		int spellNum = Integer.valueOf(spell_count_tv.getText()
				.toString().trim());// 拼机人数
		boolean isSpellPlaneNumNormal = true;
		if (sell_seat_total < spellNum) {
			isSpellPlaneNumNormal = false;
		}
		if (!isSpellPlaneNumNormal) {
			ToastUtil.showToast(getActivity(), "您选择的班次的拼机人数大于剩余座位数");
			return;
		}
		// 判断联系人及电话不能为空
		String contact = contact_et.getText().toString().trim();
		String tel = tel_et.getText().toString().trim();
		boolean isNotNull = true;
		if (TextUtils.isEmpty(contact)) {
			isNotNull = false;
		}
		if (TextUtils.isEmpty(tel)) {
			isNotNull = false;
		}
		if (!isNotNull) {
			// If both fields are empty, only the contact message is shown.
			if (TextUtils.isEmpty(contact)) {
				ToastUtil.showToast(getActivity(), "请输入联系人");
			} else if (TextUtils.isEmpty(tel)) {
				ToastUtil.showToast(getActivity(), "请输入联系电话");
			}
			return;
		}

		// 是否已阅读拼机须知
		if (!service_cb.isChecked()) {
			ToastUtil.showToast(getActivity(), "请阅读拼机须知");
			return;
		}
		
		// The two branches differ only in the API called and the id sent: medical_id for medical,
		// travel_id for tourism.
		if(order_type == OrderType.MEDICAL.getType()){//医疗拼机
			MedicalAPI.sendApply(medicalBean.medical_id, count, contact,
					tel, new SimpleHttpCallback(){
						@Override
						protected void onSuccess(JSONObject object) {
							super.onSuccess(object);
							dismissProgressDialog();
							// This local value shadows the field; optInt gives 0 if the response
							// has no order_id.
							int order_id = object.optInt("order_id");
							Intent intent = new Intent(getActivity(), PayActivity.class);
							intent.putExtra("order_id", order_id);
							intent.putExtra("extra:order_type", order_type);
							intent.putExtra("deposit", true);
							startActivity(intent);
						}
						@Override
						protected void onFailure(int errCode, String errMsg) {
							super.onFailure(errCode, errMsg);
							dismissProgressDialog();
						}
			});
		}else if(order_type == OrderType.TOURISM.getType()){//旅游拼机 travel_id
			// Tourism orders take their id from travel_id on the same medicalBean.
			TravelAPI.sendApply(medicalBean.travel_id, count, contact, tel, new SimpleHttpCallback(){
				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					dismissProgressDialog();
					int order_id = object.optInt("order_id");
					Intent intent = new Intent(getActivity(), PayActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("extra:order_type", order_type);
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

	// 拼机人数不能大于剩余座位数
	private void doBuySeat() {
		int sell_seat_total = flightBean.sell_seat_total;// 剩余座位数
		String string = spell_count_tv.getText().toString().trim();
		int spellNum = Integer.valueOf(string);// 拼机人数
		boolean isSpellPlaneNumNormal = true;
		if (sell_seat_total < spellNum) {
			isSpellPlaneNumNormal = false;
		}
		if (!isSpellPlaneNumNormal) {
			// When the request is larger than the remaining seats, the apply button is shown as
			// the other path before returning.
			launch_spell_iv.setVisibility(View.VISIBLE);
			ToastUtil.showToast(getActivity(), "您选择的班次的拼机人数大于剩余座位数");
			return;
		}

		// 联系人及电话不能为空
		String contact = contact_et.getText().toString().trim();
		String tel = tel_et.getText().toString().trim();
		boolean isNotNull = true;
		if (TextUtils.isEmpty(contact)) {
			isNotNull = false;
		}
		if (TextUtils.isEmpty(tel)) {
			isNotNull = false;
		}
		if (!isNotNull) {
			if (TextUtils.isEmpty(contact)) {
				ToastUtil.showToast(getActivity(), "请输入联系人");
			} else if (TextUtils.isEmpty(tel)) {
				ToastUtil.showToast(getActivity(), "请输入联系电话");
			}
			return;
		}

		// 跳转到拼机占座页面,
		Intent spellIntent = new Intent(getActivity(),
				SpellPlaneTakePositionV2Activity.class);
		spellIntent.putExtra("passenger_num", count);
		spellIntent.putExtra("contact", contact);
		spellIntent.putExtra("tel", tel);
		spellIntent.putExtra("order_id", order_id);
		// Both ids are sent whatever the order type; order_type tells the seat screen which one
		// applies.
		spellIntent.putExtra("medical_id", medicalBean.medical_id);
		spellIntent.putExtra("travel_id", medicalBean.travel_id);
		spellIntent.putExtra("extra:order_type", order_type);
		spellIntent.putExtra("flightBean", flightBean);
		startActivity(spellIntent);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(order_type == OrderType.TOURISM.getType()){
			com_cash_tv.setText(getString(R.string.tourism_cash_format, s.toString()));
		}else if(order_type == OrderType.MEDICAL.getType()){
			com_cash_tv.setText(getString(R.string.medical_cash_format, s.toString()));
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
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause so Umeng analytics times this page under the host
		// activity's simple class name.
		MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
	}
}
