/*
 * Parameters for deleting one passenger, chosen by passenger_id alongside the user's id and token.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1045")
public class DelPassengerParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
	public String passenger_id = "";

}
