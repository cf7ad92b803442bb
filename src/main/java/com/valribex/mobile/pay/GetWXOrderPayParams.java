package com.valribex.mobile.pay;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://appservice.airline.example", b = "api", c = "1102")
public class GetWXOrderPayParams extends e_2 {
	public String user_id;
	public String user_token;
	public String description;//Product description
	public String amount;//Total amount
	public String order_number;//Order ID
}
