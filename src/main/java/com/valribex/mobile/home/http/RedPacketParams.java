/*
 * Red packet request parameters: user_id and user_token go to the annotated host, path and c
 * value.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1017")
public class RedPacketParams extends RequestParams {
	/**
	 * 用户ID
	 */
	public String user_id;
	/**
	 * 登陆凭证
	 */
	public String user_token;
}
