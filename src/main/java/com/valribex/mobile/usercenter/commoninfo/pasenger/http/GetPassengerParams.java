/*
 * Parameters for fetching one passenger's details by passenger_id, together with the user's id and
 * token.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * 获取乘机人详情信息
 *
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1040")
public class GetPassengerParams extends RequestParams {

	public String user_id;
	public String user_token;
	public String passenger_id;

}
