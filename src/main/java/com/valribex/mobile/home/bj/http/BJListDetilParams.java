/*
 * Request parameters naming, by charter_id, the single charter whose detail is asked for.
 */
package com.valribex.mobile.home.bj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1027")
public class BJListDetilParams extends RequestParams {

	public String charter_id;// 包机ID

}
