/*
 * Request parameters for fetching one page of a user's addresses. Paging starts at page 1.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "https://appservice.flightapp.example", path = "api", c = "1046")
public class AddressParams extends RequestParams {

	public String user_id;
	public String user_token;
	public int page = 1;

}
