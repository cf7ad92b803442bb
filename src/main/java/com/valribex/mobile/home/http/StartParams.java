/*
 * Parameters for the c 1015 start request, carrying only the user ID and login token.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1015")
public class StartParams extends RequestParams {

	/**
	 * 用户ID
	 */
	public String user_id;
	/**
	 * 登录凭证
	 */
	public String user_token;

}
