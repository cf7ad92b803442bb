package com.valribex.mobile.home.bj.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Request for one charter's detail, using interface code 1027.
 */
@a_2(a = "http://service.example", b = "api", c = "1027")
public class BJListDetilParams extends e_2 {

	public String charter_id;// 包机ID

}
