/*
 * Static request builders for the plane resale endpoints under /plane_sell. Each method joins the
 * prefix with an endpoint path and packs its arguments into a fresh RequestParams under fixed wire
 * keys. It then passes them, with the caller's callback, to the inherited get or post. No state is
 * kept between calls, so the methods can be called in any order. List and detail queries deliver
 * PlaneBean results through ObjectHttpCallback, while listing and delisting report through
 * SimpleHttpCallback.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.bean.PlaneBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.loopj.RequestParams;

public class PlaneSellAPI extends BaseAPI {

	/**
	 * Prefix shared by every endpoint path in this class; changing it moves all five requests at
	 * once.
	 */
	private static final String SERVER_URL_PRIX = "/plane_sell";
	
	/**
	 * 获取上下架列表
	 * @param pg_id 分页编号
	 * @param pg_flag 分页标签,初始为-1，上拉为上页-1，下拉为下页+1
	 * @param pg_size 分页大小
	 * @param is_new 1二手,2新购
	 * @param callback
	 */
	public static void getPlaneList(int pg_id, int pg_flag, int pg_size, int is_new, ObjectHttpCallback<PlaneBean> callback) {
		// All four values are forwarded as given with no range check, so an is_new outside 1 or 2
		// reaches the server unchanged.
		String url = SERVER_URL_PRIX + "/get_plane_list";
		RequestParams params = new RequestParams();		
		params.add("pg_id", pg_id);
		params.add("pg_flag", pg_flag);
		params.add("pg_size", pg_size);
		params.add("is_new", is_new);
		
		get(url, params, callback);
	}
	
	/**
	 * 获取我的飞机列表
	 * @param pg_id 分页编号
	 * @param pg_flag 分页标签,初始为-1，上拉为上页-1，下拉为下页+1
	 * @param pg_size 分页大小
	 * @param callback
	 */
	public static void getMyPlane(int pg_id, int pg_flag, int pg_size, ObjectHttpCallback<PlaneBean> callback) {
		// Uses the same paging keys as getPlaneList but has no is_new filter, and no user
		// identifier is added here.
		String url = SERVER_URL_PRIX + "/get_my_plane";
		RequestParams params = new RequestParams();		
		params.add("pg_id", pg_id);
		params.add("pg_flag", pg_flag);
		params.add("pg_size", pg_size);
		
		get(url, params, callback);
	}
	
	/**
	 * 获取飞机详情
	 * @param plane_id 飞机编号
	 */
	public static void getPlaneInfo(int plane_id, final ObjectHttpCallback<PlaneBean> callback) {
		String url = SERVER_URL_PRIX + "/get_plane_info";
		RequestParams params = new RequestParams();		
		params.add("plane_id", plane_id);
		
		get(url, params, callback);
	}
	
	/**
	 * 发布转卖机
	 */
	public static void doSellPlane(
			int is_new, //是否新购1二手,2新购 
			String manufacturer, //制造商
			String type, //模型
			int passenger_vol, //载客量
			long delivery_time, //交付时间(新购)/出厂时间
			int flight_time, //飞行时长(二手)
			int cycle_count, //循环次数(二手)
			String location, //所在地
			float highest_cruise_degree, //最高巡航高度
			float largest_cruise_degrees, //最大巡航速度
			float max_range, //航程
			float cabin_height, //客舱高度
			float max_cabin_height, //最大客舱高度
			float cabin_length, //客舱长度
			float cabin_vol, //客舱容积
			float luggage_vol, //行李容积
			float plane_length, //机长
			float plane_height, //机高
			float cabin_width, //客舱宽度
			float plane_span, //机翼展度
			String contact_name, //联系人姓名
			String contact_tel, //联系电话
			String contact_email, //联系邮箱
			String imgs, //图片列表,以英文逗号分隔，开头无逗号，如: imgs[0],[1],...
			SimpleHttpCallback simpleHttpCallback) {
		// Every field is added whatever is_new holds. A used-plane listing still sends
		// delivery_time, and a new one still sends flight_time and cycle_count, so callers must
		// supply some value for the fields that do not apply.
		String url = SERVER_URL_PRIX + "/send_sell_plane";
		RequestParams params = new RequestParams();		
		params.add("is_new", is_new);
		params.add("manufacturer", manufacturer);
		params.add("type", type);
		params.add("passenger_vol", passenger_vol);
		params.add("delivery_time", delivery_time);
		params.add("flight_time", flight_time);
		params.add("cycle_count", cycle_count);
		params.add("location", location);
		// The string keys must match the server exactly, including spellings such as
		// highest_cruise_degree and largest_cruise_degrees. Renaming the Java parameter is
		// harmless, but changing the key string is not.
		params.add("highest_cruise_degree", highest_cruise_degree);
		params.add("largest_cruise_degrees", largest_cruise_degrees);
		params.add("max_range", max_range);
		params.add("cabin_height", cabin_height);
		params.add("max_cabin_height", max_cabin_height);
		params.add("cabin_length", cabin_length);
		params.add("cabin_vol", cabin_vol);
		params.add("luggage_vol", luggage_vol);
		params.add("plane_length", plane_length);
		params.add("plane_height", plane_height);
		params.add("cabin_width", cabin_width);
		params.add("plane_span", plane_span);
		params.add("contact_name", contact_name);
		params.add("contact_tel", contact_tel);
		params.add("contact_email", contact_email);
		// imgs travels as one pre-joined value, so three images become a single string like a,b,c
		// rather than three repeated keys.
		params.add("imgs", imgs);
		
		// This is the only post in the class; the other four methods use get.
		post(url, params, simpleHttpCallback);
	}
	
	/**
	 * 下架转卖机
	 * @param plane_id
	 * @param simpleHttpCallback
	 */
	public static void cancelSellPlane(int plane_id, SimpleHttpCallback simpleHttpCallback) {
		// Delisting changes state yet still goes through get, with plane_id as its only parameter.
		String url = SERVER_URL_PRIX + "/cancel_sell_plane";
		RequestParams params = new RequestParams();		
		params.add("plane_id", plane_id);
		
		get(url, params, simpleHttpCallback);
	}
}
