package com.valribex.mobile.usercenter.mywallet.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://appservice.example", b = "api", c = "1033")
public class MyTicketsParams extends e_2 {
	
	public String user_id;
	public String user_token;
	public int page = 1; // 页码，从1开始
	
}
