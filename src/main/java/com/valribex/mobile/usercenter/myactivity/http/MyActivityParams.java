package com.valribex.mobile.usercenter.myactivity.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Request target for this list; the page field selects which page comes back.
 */
@a_2(a = "http://appservice.example", b = "api", c = "1037")
public class MyActivityParams extends e_2 {
    //用户ID
    public String user_id;

    //用户token
    public String user_token;

    //第几页
    public int page = 1;
}
