/*
 * Request definition bound by @HttpRequest; user_id and user_token default to empty strings rather
 * than null until the caller fills them.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://api.example", path = "api", c = "1010")
public class MyRouteParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
}
