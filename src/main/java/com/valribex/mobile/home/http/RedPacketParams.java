package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://appservice.example", b = "api", c = "1017")
public class RedPacketParams extends e_2 {
	/**
	 * 用户ID
	 */
	public String user_id;
	/**
	 * 登陆凭证
	 */
	public String user_token;
}
