/*
 * Sends the same three values as BJOrderDetailParams, order_number, user_id and user_token, to a
 * different endpoint.
 */
package com.valribex.mobile.home.bj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1067")
public class BJOrderTeHuiDetailParams extends RequestParams {

	public String order_number;// orderid
	public String user_id;// userid
	public String user_token;
}
