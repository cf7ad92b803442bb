/*
 * Request for one page of GW entries with user credentials; page starts at 1.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1035")
public class GWListParams extends RequestParams {
	
	public String user_id;
	public String user_token;
	public int page = 1; // 页码，从1开始
	
}
