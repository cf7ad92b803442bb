/*
 * Shows a seat map in a JavaScript-enabled web view and turns the seats the page reports into a
 * booking request. initView reads the order, flight, passenger list and order kind from the
 * launching Intent, then loads the seat page with the order id, flight id and an order_type code
 * in its query. The page calls test through the AndroidFunction bridge with a JSON list of seats.
 * test checks the seat count against the passenger count, joins both id lists, and posts them
 * through the medical, travel or group plane API chosen by order_type. On success the user goes on
 * to payment; some failure codes open a prompt dialog that leads to another application screen.
 * initView fills the fields that test and its callbacks read later, so it must run first.
 */
package com.valribex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.valribex.mobile.R;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.bean.SeatBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.jsbridge.BridgeWebView;
import com.valribex.mobile.jsbridge.CallBackFunction;
import com.valribex.mobile.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.bravafen.library.utils.CollectionUtil;
import com.bravafen.library.utils.GsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 选择座位
 */
@SuppressLint("SetJavaScriptEnabled") 
public class SeatWebActivity extends BaseActivity {

	private BridgeWebView webView;
	private int order_id;
	private FlightBean flightBean;
	/**
	 * Passengers of this order; their count must equal the number of seats the page returns, or
	 * test stops with a toast.
	 */
	private List<PassengerBean> passenList;
	/**
	 * Compared against OrderType values to pick both the page's order_type code and the API that
	 * test calls. Any other value, including the default of 1, takes the group plane path.
	 */
	private int order_type;
	private int medical_id;
	private int travel_id;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_seat_web;
	}

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		// These extras are read once here, and every later callback relies on them; flightBean is
		// dereferenced directly below.
		order_type = getIntent().getIntExtra("extra:order_type", 1);
		medical_id = getIntent().getIntExtra("medical_id", 0 );
		travel_id = getIntent().getIntExtra("travel_id", 0 );
		flightBean = (FlightBean) getIntent().getSerializableExtra("flightBean");
		order_id = getIntent().getIntExtra("order_id", 0);
		passenList = (List<PassengerBean>) getIntent().getSerializableExtra("passenList");
		
		webView = (BridgeWebView) findViewById(R.id.seat_wv);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes this activity's @JavascriptInterface methods to the page under the name
		// AndroidFunction.
		webView.addJavascriptInterface(this, "AndroidFunction");
		String order_type_suffix;
		// Maps the order kind to the code the page expects: medical gives 2, tourism gives 3, and
		// anything else gives 1.
		if (order_type == OrderType.MEDICAL.getType())
			order_type_suffix = "&order_type=2";
		else if (order_type == OrderType.TOURISM.getType())
			order_type_suffix = "&order_type=3";
		else
			order_type_suffix = "&order_type=1";
		
		String url = "https://api.seat-booking.example/seat/index?order_id=";
		webView.loadUrl(url
				+ order_id + "&flight_id=" + flightBean.flight_id 
				+ order_type_suffix,
				new CallBackFunction() {
					@Override
					public void onCallBack(String data) {
					}

				});
		webView.setWebChromeClient(new WebChromeClient());
	}

	@JavascriptInterface
	public void submits(final String body) {
	}
	
	@JavascriptInterface
	public void test(final String body) {
		// body is a JSON array of seats sent by the page. An empty or unparsable selection is
		// turned away before any request is made.
		List<SeatBean> seatList = GsonUtil.parseList(body, new TypeToken<List<SeatBean>>(){}.getType());
		if (CollectionUtil.isEmpty(seatList)) {
			ToastUtil.showToast(this, "您还没有选择座位");
			return;
		}
		// The counts must match exactly. For example, 3 passengers and 2 seats toast that 1 seat
		// is still unchosen, and 2 passengers with 3 seats toast that 1 seat too many was picked.
		if (passenList.size() > seatList.size()) {
			ToastUtil.showToast(this, "您还余" + (passenList.size() - seatList.size()) + "座位未选择");
			return;
		}
		if (passenList.size() < seatList.size()) {
			ToastUtil.showToast(this, "您多选了" + (seatList.size() - passenList.size()) + "个座位，请重新选择");
			return;
		}
		
		//乘客以逗号分割的字符串
		StringBuffer sb = new StringBuffer();
		// Passenger ids in list order, each followed by a comma; for ids 12 and 15 this gives
		// "12,15," before the trim below.
		for (PassengerBean passengerBean : passenList) {
			sb.append(passengerBean.passenger_id).append(",");
		}
		String passenger_ids = null;
		// The checks above leave both lists non-empty, so this guard passes here and passenger_ids
		// ends up non-null.
		if(sb.length() > 0) {
			sb.deleteCharAt(sb.lastIndexOf(","));
			//去除这个字符串 最后的 逗号
			passenger_ids = sb.toString();
		}
		
		//座位以逗号分割的字符串
		StringBuffer sb2 = new StringBuffer();
		// Seat ids are joined the same way, in the order the page sent them, so the server can
		// pair each passenger position with a seat position.
		for (SeatBean seatBean : seatList) {
			sb2.append(seatBean.seat_id).append(",");
		}
		String seat_ids = null;
		if(sb2.length() > 0) {
			//去除这个字符串 最后的 逗号
			sb2.deleteCharAt(sb2.lastIndexOf(","));
			seat_ids = sb2.toString();
		}
		
		// Medical and tourism orders each return after their own request; only group plane orders
		// fall through to the last call.
		if (order_type == OrderType.MEDICAL.getType()) {
			MedicalAPI.sendAddPassenger(passenger_ids, 
			seat_ids, order_id, flightBean.flight_id, new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					// Medical payment passes order_type on, unlike the group plane path, which
					// sends only order_id.
					Intent intent = new Intent(SeatWebActivity.this, PayActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("extra:order_type", order_type);
					startActivity(intent);
				}
				
				@Override
				protected void onFailure(int errCode, String errMsg) {
					super.onFailure(errCode, errMsg);
					// Code 2001 shows the server message and closes this screen; code 2002 offers
					// to apply again for the same route.
					if (errCode == 2001) {
						ToastUtil.showToast(SeatWebActivity.this, errMsg);
						finish();
					}else if (errCode == 2002) {
						// The dialog's confirm button opens the application screen and then
						// dismisses the dialog; there is no other handler, so other dismissal is
						// left to the dialog itself.
						final View view = LayoutInflater.from(SeatWebActivity.this).inflate(R.layout.dialog_seat_prompt, null);
						final Dialog dialog = new Dialog(SeatWebActivity.this, R.style.Dialog_AlertDialog);
						dialog.setContentView(view);
						dialog.show();
						view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Prefills the medical application with this flight's cities and
								// the medical id taken from the Intent.
								MedicalBean medicalBean = new MedicalBean();
								medicalBean.medical_id = medical_id;
								medicalBean.from_city = flightBean.from_city;
								medicalBean.to_city = flightBean.to_city;
								Intent intent = new Intent(SeatWebActivity.this, MedicalTourismApplyActivity.class);
								intent.putExtra("medicalBean", medicalBean);
								intent.putExtra("buy_seat_total", flightBean.buy_seat_total);
								intent.putExtra("extra:order_type", order_type);
								startActivity(intent);
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
					}
				}
			});
			return;
		}else if (order_type == OrderType.TOURISM.getType()) {
			// Same flow as the medical branch, with the travel API in place of the medical one.
			TravelAPI.sendAddPassenger(passenger_ids, 
			seat_ids, order_id, flightBean.flight_id, new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					Intent intent = new Intent(SeatWebActivity.this, PayActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("extra:order_type", order_type);
					startActivity(intent);
				}
				
				@Override
				protected void onFailure(int errCode, String errMsg) {
					super.onFailure(errCode, errMsg);
					if (errCode == 2001) {
						ToastUtil.showToast(SeatWebActivity.this, errMsg);
						finish();
					}else if (errCode == 2002) {
						final View view = LayoutInflater.from(SeatWebActivity.this).inflate(R.layout.dialog_seat_prompt, null);
						final Dialog dialog = new Dialog(SeatWebActivity.this, R.style.Dialog_AlertDialog);
						dialog.setContentView(view);
						dialog.show();
						view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MedicalBean medicalBean = new MedicalBean();
								// Tourism reuses MedicalBean but fills travel_id instead of
								// medical_id, so the apply screen can tell the two kinds apart
								// along with order_type.
								medicalBean.travel_id = travel_id;
								medicalBean.from_city = flightBean.from_city;
								medicalBean.to_city = flightBean.to_city;
								Intent intent = new Intent(SeatWebActivity.this, MedicalTourismApplyActivity.class);
								intent.putExtra("medicalBean", medicalBean);
								intent.putExtra("buy_seat_total", flightBean.buy_seat_total);
								intent.putExtra("extra:order_type", order_type);
								startActivity(intent);
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
					}
				}
			});
			return;
		}
		
		// Group plane path, used for any order_type that is neither medical nor tourism.
		GroupPlaneAPI.sendAddPassenger(passenger_ids, 
		seat_ids, order_id, flightBean.flight_id, new SimpleHttpCallback() {
			@Override
			protected void onSuccess(JSONObject object) {
				super.onSuccess(object);
				Intent intent = new Intent(SeatWebActivity.this, PayActivity.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}
			
			@Override
			protected void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				if (errCode == 2001) {
					ToastUtil.showToast(SeatWebActivity.this, errMsg);
					finish();
				}else if (errCode == 2002) {
					final View view = LayoutInflater.from(SeatWebActivity.this).inflate(R.layout.dialog_seat_prompt, null);
					final Dialog dialog = new Dialog(SeatWebActivity.this, R.style.Dialog_AlertDialog);
					dialog.setContentView(view);
					dialog.show();
					view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Carries over the route, departure time and day, and both city ids
							// and names, so the new application starts from this flight.
							Intent intent = new Intent(SeatWebActivity.this, SpellPlaneApplyActivity.class);
							intent.putExtra("from_city_id", flightBean.from_city.city_id);
							intent.putExtra("to_city_id", flightBean.to_city.city_id);
							intent.putExtra("go_time", flightBean.go_time);
							intent.putExtra("go_day", flightBean.go_day);
							intent.putExtra("from_city_name", flightBean.from_city.city_name);
							intent.putExtra("to_city_name", flightBean.to_city.city_name);
							startActivity(intent);
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
				}else if (errCode == 2003) {
					// Code 2003 is handled only on this path; its dialog uses its own layout but
					// the same confirm_tv id, and confirming opens AdjacentAlightsActivity with
					// the same route and time extras.
					final View view = LayoutInflater.from(SeatWebActivity.this).inflate(R.layout.dialog_adjacent_alights, null);
					final Dialog dialog = new Dialog(SeatWebActivity.this, R.style.Dialog_AlertDialog);
					dialog.setContentView(view);
					dialog.show();
					view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SeatWebActivity.this, AdjacentAlightsActivity.class);
							intent.putExtra("from_city_id", flightBean.from_city.city_id);
							intent.putExtra("from_city_name", flightBean.from_city.city_name);
							intent.putExtra("to_city_id", flightBean.to_city.city_id);
							intent.putExtra("to_city_name", flightBean.to_city.city_name);
							intent.putExtra("go_time", flightBean.go_time);
							intent.putExtra("go_day", flightBean.go_day);
							startActivity(intent);
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
				}
			}
		});
	}
	
	

	@Override
	protected void doOnDestory() {
	}
	
	@Override
	protected boolean toggleOverridePendingTransition() {
		// Turns on the custom screen transition, with the direction given by
		// getOverridePendingTransitionMode.
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	@Override
	protected String getTitleContent() {
		return "选择座位";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with statisticsOnPause in onPause, both keyed by this class, so each visible
		// period is reported as one start and one end.
		statisticsOnResume(getClass());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}

}
