/*
 * Request parameters for fetching one address by address_id. All fields default to empty strings
 * rather than null.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "https://appservice.flightapp.example", path = "api", c = "1047")
public class GetAddressParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
	public String address_id = "";

}
