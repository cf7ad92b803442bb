/*
 * Static requests for the travel booking flow under /travel. They cover browsing routes, checking
 * seats, listing and picking destination flights, applying for or adding seats, attaching
 * passengers to an order, and reading order details, cancellation and refund status. Each method
 * builds a fresh RequestParams from its arguments and hands it to the inherited get, except
 * sendApply and sendAddSeatOrder, which use post. Shared ids link the calls: travel_id selects a
 * route for seats, flights and applications, flight_id selects one destination, and order_id ties
 * the passenger, cancel, refund and detail requests together.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.loopj.RequestParams;

public class TravelAPI extends BaseAPI {

	private static final String SERVER_URL_PRIX = "/travel";
	
	/**
	 * 获取旅游列表
	 * @param pg_id 分页编号
	 * @param pg_flag 分页标签,初始为-1，上拉为上页-1，下拉为下页+1
	 * @param pg_size 分页大小
	 * @param callback
	 */
	public static void getTravelList(int pg_id, int pg_flag, int pg_size, ObjectHttpCallback<MedicalBean> callback) {
		// Nothing filters by status here; only the three paging values are sent.
		String url = SERVER_URL_PRIX + "/get_travel_list";
		RequestParams params = new RequestParams();		
		params.add("pg_id", pg_id);
		params.add("pg_flag", pg_flag);
		params.add("pg_size", pg_size);
		
		get(url, params, callback);
	}
	
	/**
	 * 获取旅游详情
	 * @param travel_id 线路编号
	 */
	public static void getMedicalInfo(int travel_id, ObjectHttpCallback<MedicalBean> callback) {
		// Takes a route id and returns its detail through the same bean type as getTravelList, so
		// list items and detail share one model.
		String url = SERVER_URL_PRIX + "/get_medical_info";
		RequestParams params = new RequestParams();		
		params.add("travel_id", travel_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 检查是否还有空座位
	 * @param travel_id
	 */
	public static void checkSeat(int travel_id, SimpleHttpCallback callback) {
		// Only the route id is sent. How the seat answer is read is left to the
		// SimpleHttpCallback, since no result type is fixed here.
		String url = SERVER_URL_PRIX + "/check_seat";
		RequestParams params = new RequestParams();		
		params.add("travel_id", travel_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 获取飞往地列表 有多条，选择其中一条飞往地
	 * @param travel_id 线路编号
	 * @param callback
	 */
	public static void getFlightList(int travel_id, ObjectHttpCallback<FlightBean> callback) {
		// Returns the candidate destinations for one route. The flight_id of the chosen entry is
		// what getFlightInfo and sendAddPassenger expect.
		String url = SERVER_URL_PRIX + "/get_flight_list";
		RequestParams params = new RequestParams();		
		params.add("travel_id", travel_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 获取飞往地信息
	 * @param flight_id 飞往地编号
	 */
	public static void getFlightInfo(int flight_id, ObjectHttpCallback<FlightBean> callback) {
		String url = SERVER_URL_PRIX + "/get_flight_info";
		RequestParams params = new RequestParams();		
		params.add("flight_id", flight_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 添加乘机人
	 * @param passenger_ids 乘机人ID列表
	 * @param order_id 订单编号
	 * @param flight_id 飞往地编号
	 */
	public static void sendAddPassenger(String passenger_ids, String seat_ids, int order_id, int flight_id, SimpleHttpCallback callback) {
		// passenger_ids and seat_ids are each sent as one string, so any list must be joined by
		// the caller. Both are forwarded unchecked together with the order and flight ids.
		String url = SERVER_URL_PRIX + "/send_add_passenger";
		RequestParams params = new RequestParams();		
		params.add("passenger_ids", passenger_ids);
		params.add("seat_ids", seat_ids);
		params.add("order_id", order_id);
		params.add("flight_id", flight_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 取消订单
	 * @param order_id 订单编号
	 */
	public static void sendCancelOrder(int order_id, SimpleHttpCallback callback) {
		// Cancelling goes through get like the read-only calls, keyed only by order_id, which
		// getRefundStatus below also takes.
		String url = SERVER_URL_PRIX + "/send_cancel_order";
		RequestParams params = new RequestParams();		
		params.add("order_id", order_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 获取退款状态
	 * @param order_id 订单编号
	 */
	public static void getRefundStatus(int order_id, SimpleHttpCallback callback) {
		String url = SERVER_URL_PRIX + "/get_refund_status";
		RequestParams params = new RequestParams();		
		params.add("order_id", order_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 获取订单详情
	 * @param order_id 订单编号
	 */
	public static void getOrderInfo(int order_id, ObjectHttpCallback<OrderBean> callback) {
		String url = SERVER_URL_PRIX + "/get_order_info";
		RequestParams params = new RequestParams();		
		params.add("order_id", order_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 获取订单列表
	 * @param status 状态 1进行中,2已完成
	 * @param pg_id 分页编号
	 * @param pg_flag 分页标签,初始为-1，上拉为上页-1，下拉为下页+1
	 * @param pg_size 分页大小
	 * @param callback
	 */
	public static void getOrderList(int status, int pg_id, int pg_flag, int pg_size, ObjectHttpCallback<OrderBean> callback) {
		// status is sent alongside the paging keys. For example, status 2 with pg_flag -1 asks for
		// the first page of finished orders.
		String url = SERVER_URL_PRIX + "/get_order_list";
		RequestParams params = new RequestParams();		
		params.add("status", status);
		params.add("pg_id", pg_id);
		params.add("pg_flag", pg_flag);
		params.add("pg_size", pg_size);
		
		get(url, params, callback);
	}
	
	/**
	 * 提交申请
	 * @param travel_id 旅游路线编号
	 * @param passenger_num 申请人数
	 * @param contact_name 联系人姓名
	 * @param contact_tel 联系电话
	 * @param callback
	 */
	public static void sendApply(int travel_id, int passenger_num, String contact_name, String contact_tel, SimpleHttpCallback callback) {
		// The reply goes to a SimpleHttpCallback, so no order bean is parsed from the application
		// result here.
		String url = SERVER_URL_PRIX + "/send_apply";
		RequestParams params = new RequestParams();		
		params.add("travel_id", travel_id);
		params.add("passenger_num", passenger_num);
		params.add("contact_name", contact_name);
		params.add("contact_tel", contact_tel);
		
		post(url, params, callback);
	}

	/**
	 * 加座订单
	 * @param travel_id 旅游线路编号
	 * @param passenger_num 申请人数
	 * @param contact_name 联系人姓名
	 * @param contact_tel 联系电话
	 * @param callback
	 */
	public static void sendAddSeatOrder(int travel_id, int passenger_num, String contact_name, String contact_tel, SimpleHttpCallback callback) {
		// Sends the same four keys by post as sendApply and differs only in the endpoint path, so
		// keep the two in step when their fields change.
		String url = SERVER_URL_PRIX + "/send_add_seat_order";
		RequestParams params = new RequestParams();		
		params.add("travel_id", travel_id);
		params.add("passenger_num", passenger_num);
		params.add("contact_name", contact_name);
		params.add("contact_tel", contact_tel);
		
		post(url, params, callback);
	}
}
