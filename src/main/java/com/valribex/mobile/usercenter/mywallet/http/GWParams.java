/*
 * Request that carries only user credentials to fetch the GW total; both fields start null.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1034")
public class GWParams extends RequestParams {
	
	public String user_id;
	public String user_token;
	
}
