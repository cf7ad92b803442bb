/*
 * Request that carries only user credentials to fetch the wallet summary.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1031")
public class MyWalletParams extends RequestParams {
	
	public String user_id;
	public String user_token;
	
}
