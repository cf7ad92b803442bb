package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * 获取首页广告和小飞机砍价喊价开关
 */
@a_2(a = "http://api.example", b = "api", c = "1019")
public class HomeADParams extends e_2{
    /**
     * Identifies the user for the home advert request.
     */
    public String user_id ;
    public String user_token ;
}
