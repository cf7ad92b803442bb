/*
 * Parameters for one order's XC list, keyed by order_number and sent with the user id and token.
 */
package com.valribex.mobile.home.bj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1069")
public class BJOrderXCParams extends RequestParams {

	public String order_number;// 订单号
	public String user_id;// 用户ID
	public String user_token;
}
