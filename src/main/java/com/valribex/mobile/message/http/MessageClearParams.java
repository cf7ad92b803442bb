package com.valribex.mobile.message.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://appservice.airline.example", b = "api", c = "1080")
public class MessageClearParams extends e_2 {
	public String user_id;
	public String user_token;
	public String msgtype;
	public String msgid;
}
