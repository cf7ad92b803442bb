package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://api.example", b = "api", c = "1010")
public class MyRouteParams extends e_2 {

	/**
	 * Empty strings are sent unless the caller sets them.
	 */
	public String user_id = "";
	public String user_token = "";
}
