package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://api.example", b = "api", c = "1023")
public class PFJDetilParams extends e_2 {

	/**
	 * Identifies which shared flight to fetch.
	 */
	public String shareing_id;

}
