package com.valribex.mobile.home.bj.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Paged charter list request, using interface code 1026.
 */
@a_2(a = "http://service.example", b = "api", c = "1026")
public class BJListParams extends e_2 {

	public String arrival_city;// 抵达城市
	public String departure_city;// 城市
	public String departure_date;// 日期
	/**
	 * The page number is sent as a string.
	 */
	public String page;

}
