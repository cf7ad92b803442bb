package com.valribex.mobile.home.bj.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Itinerary request for one order, using interface code 1069.
 */
@a_2(a = "http://service.example", b = "api", c = "1069")
public class BJOrderXCParams extends e_2 {

	public String order_number;// 订单号
	public String user_id;// 用户ID
	public String user_token;
}
