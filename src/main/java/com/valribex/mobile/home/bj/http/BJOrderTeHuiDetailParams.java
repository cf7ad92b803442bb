package com.valribex.mobile.home.bj.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Discounted order detail request, using interface code 1067.
 */
@a_2(a = "http://service.example", b = "api", c = "1067")
public class BJOrderTeHuiDetailParams extends e_2 {

	public String order_number;// orderid
	public String user_id;// userid
	public String user_token;
}
