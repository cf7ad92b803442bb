package com.valribex.mobile.home.flighting.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(b = "api", a = "http://appservice.example", c = "1092")
public class GetPlaneParams extends e_2 {

    public String user_id = "";
    public String user_token = "";

}
