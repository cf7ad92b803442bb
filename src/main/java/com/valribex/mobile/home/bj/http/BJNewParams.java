/*
 * Parameters for a new charter request: cities, date, passenger count, shuttle and catering
 * choices, contact and invoice details, and the user's id and token. Every value is sent as a
 * String.
 */
package com.valribex.mobile.home.bj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1029")
public class BJNewParams extends RequestParams {

	public String departure_city;
	public String departure_date;
	public String arrival_city;
	public String charter_remarks;
	public String passenger_num;
	public String shuttle_type;
	public String catering_type;
	/**
	 * routelist and routetype are plain strings; any structure inside them must be encoded by the
	 * caller.
	 */
	public String routelist;
	public String routetype;
	public String invoice_contect;
	public String invoice_mobile;
	public String contect; // 联系人
	public String contect_telephone;// 电话
	public String user_id;// 用户ID
	public String user_token;
	public String isinvoice; // 是否发票
	public String invoicename; // 发票名称
	public String shipping_address; // 发票地址
	public String departure_city_id;//出发城市Id
	public String arrival_city_id;//抵达城市Id
}
