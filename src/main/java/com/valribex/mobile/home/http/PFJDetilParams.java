/*
 * Request definition bound by @HttpRequest; shareing_id is its only public field and stays null
 * until set.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://api.example", path = "api", c = "1023")
public class PFJDetilParams extends RequestParams {

	public String shareing_id;

}
