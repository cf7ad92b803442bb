package com.valribex.mobile.home.pfj.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://service.example", b = "api", c = "1059")
public class GetOrderInfoParams extends e_2 {

    public String user_id;
    public String user_token;

    public String flightid;
    public String coupontype;
}
