package com.valribex.mobile.sxj.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://service.example", b = "api", c = "1055")
public class SXJZanParams extends e_2 {
    public String user_id;
    public String user_token;
    public String item_id;
    public String ispraise;
}
