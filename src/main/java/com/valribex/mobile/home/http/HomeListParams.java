package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * 获取行情(拼飞机等)
 */
@a_2(a = "http://api.example", b = "api", c = "1020")
public class HomeListParams extends e_2{
    public String user_id ;
    public String user_token ;
    /**
     * page is sent as a string, not a number.
     */
    public String page ;

}
