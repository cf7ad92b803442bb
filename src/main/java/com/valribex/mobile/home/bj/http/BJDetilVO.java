package com.valribex.mobile.home.bj.http;

import java.io.Serializable;
import java.util.List;

/**
 * Charter detail filled by Gson from the "Data" payload. Field names must match the server's JSON
 * keys exactly, capitals included, or they stay null.
 */
public class BJDetilVO implements Serializable{

	private static final long serialVersionUID = 7247714666080613254L;
	public String Catering_type;//餐饮
	public List<BJDetilTJVO> Adlist;//广告列表
	public String Arrival_date_plan;//返程日期
	public String Arrival_time_plan;//返程时间
	public String Charter_id;//包机ID
	public String Arrival_city_airport;//抵达机场
	public String Arrival_city;//抵达城市
	public String Status;//状态
	public String Departure_gate_name;//出发机场
	public String Departure_time_plan;//出发时间
	public String Original_price;//原价
	public String Plane_infourl;
	public String Departure_city;//出发城市
	public String Deposit;//订金
	public String Flight_short;//航程
	public String Seats_number;//座位数
	public String Shuttle_type;//接驳
	public String Arrival_gate_name;//返程机场
	public String Departure_city_airport;//出发机场
	public String Departure_date_plan;//出发日期
	public String Plane_type;//机型
	public String Totalflight_time;//耗时
	/**
	 * Kept as a string, so callers compare against "1" or "0" and not a boolean.
	 */
	public String Isshowad;//是否展示广告 1，展示广告，0，不展示广告
	public String Preferential_price;//特惠价
	public String Banner_newurl;//广告图的点击事件
	public String Banner_image;//广告图
	public String ShareUrl;//广告图的分享点击事件
	public String ShareTitle;//广告图分享的标题
	public String ShareContent;//广告图分享的详细内容
	public String ShareImage;//广告图分享的图片
}
