/*
 * Charter list search parameters: city and date filters plus a page value, each sent as a String.
 */
package com.valribex.mobile.home.bj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1026")
public class BJListParams extends RequestParams {

	public String arrival_city;// 抵达城市
	public String departure_city;// 城市
	public String departure_date;// 日期
	public String page;

}
