/*
 * Static request builders for the medical endpoints. Each method prefixes its path with
 * "/medical", fills RequestParams and calls BaseAPI's get or post. Unlike GroupPlaneAPI, the seat
 * check, flight list and applications are keyed by medical_id rather than by route and date.
 * sendApply and sendAddSeatOrder post; every other method uses get.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.loopj.RequestParams;

/**
 * 医疗API
 */
public class MedicalAPI extends BaseAPI {

	/**
	 * Shared prefix prepended to each endpoint below.
	 */
	private static final String SERVER_URL_PRIX = "/medical";

	/**
	 * Paged list of MedicalBean, using the same pg_id, pg_flag and pg_size triple as the other
	 * list calls.
	 */
	public static void getMedicalList(int pg_id,int pg_flag,int pg_size,ObjectHttpCallback<MedicalBean> callback) {
		String mURL = SERVER_URL_PRIX + "/get_medical_list";
		RequestParams params = new RequestParams();
		params.add("pg_id", pg_id);
		params.add("pg_flag", pg_flag);
		params.add("pg_size", pg_size);
		get(mURL, params, callback);
	}

	public static void getMedicalInfo(int medical_id,ObjectHttpCallback<MedicalBean> callback) {
		String mURL = SERVER_URL_PRIX + "/get_medical_info";
		RequestParams params = new RequestParams();
		params.add("medical_id", medical_id);
		get(mURL, params, callback);
	}


	/**
	 * Checks seats using only medical_id, while GroupPlaneAPI.checkSeat sends route, day, slot and
	 * passenger count.
	 */
	public static void checkSeat(int medical_id, SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/check_seat";
		RequestParams params = new RequestParams();
		params.add("medical_id", medical_id);
		get(mURL, params, callback);
	}


	/**
	 * Lists the flights attached to one medical entry, delivered as FlightBean.
	 */
	public static void getFlightList(int medical_id, ObjectHttpCallback<FlightBean> callback) {
		String mURL = SERVER_URL_PRIX + "/get_flight_list";
		RequestParams params = new RequestParams();
		params.add("medical_id", medical_id);
		get(mURL, params, callback);
	}

	public static void getFlightInfo(int flight_id, ObjectHttpCallback<FlightBean> callback) {
		String mURL = SERVER_URL_PRIX + "/get_flight_info";
		RequestParams params = new RequestParams();
		params.add("flight_id", flight_id);
		get(mURL, params, callback);
	}

	/**
	 * Same keys and get request as GroupPlaneAPI.sendAddPassenger, only under the medical prefix.
	 */
	public static void sendAddPassenger(String passenger_ids, String seat_ids, int order_id, int flight_id, SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/send_add_passenger";
		RequestParams params = new RequestParams();
		params.add("passenger_ids", passenger_ids);
		params.add("seat_ids", seat_ids);
		params.add("order_id", order_id);
		params.add("flight_id", flight_id);
		get(mURL, params, callback);
	}

	public static void sendCancelOrder(int order_id,  SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/send_cancel_order";
		RequestParams params = new RequestParams();
		params.add("order_id", order_id);
		get(mURL, params, callback);

	}

	public static void getRefundStatus(int order_id,  SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/get_refund_status";
		RequestParams params = new RequestParams();
		params.add("order_id", order_id);
		get(mURL, params, callback);

	}

	public static void getOrderInfo(int order_id,ObjectHttpCallback<OrderBean> callback) {
		String mURL = SERVER_URL_PRIX + "/get_order_info";
		RequestParams params = new RequestParams();
		params.add("order_id", order_id);
		get(mURL, params, callback);
	}

	/**
	 * status comes first, before the paging triple, just as in GroupPlaneAPI.getOrderList.
	 */
	public static void getOrderList(int status, int pg_id, int pg_flag, int pg_size,ObjectHttpCallback<OrderBean> callback) {
		String mURL = SERVER_URL_PRIX + "/get_order_list";
		RequestParams params = new RequestParams();
		params.add("status", status);
		params.add("pg_id",pg_id);
		params.add("pg_flag", pg_flag);
		params.add("pg_size", pg_size);
		get(mURL, params, callback);
	}


	/**
	 * Posts an application tied to a medical entry, with a passenger count and contact details.
	 */
	public static void sendApply(int medical_id,  int passenger_num, String contact_name, String contact_tel, SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/send_apply";
		RequestParams params = new RequestParams();
		params.add("medical_id", medical_id);
		params.add("passenger_num", passenger_num);
		params.add("contact_name", contact_name);
		params.add("contact_tel", contact_tel);
		post(mURL, params, callback);

	}

	/**
	 * Takes the same arguments as sendApply but posts them to the add-seat endpoint.
	 */
	public static void sendAddSeatOrder(int medical_id,int passenger_num, String contact_name,
										String contact_tel, SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/send_add_seat_order";
		RequestParams params = new RequestParams();
		params.add("medical_id", medical_id);
		params.add("passenger_num", passenger_num);
		params.add("contact_name", contact_name);
		params.add("contact_tel", contact_tel);
		post(mURL, params, callback);

	}


}
