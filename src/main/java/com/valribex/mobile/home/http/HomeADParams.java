/*
 * Request definition bound by @HttpRequest; user_id and user_token are its only public fields and
 * are null until set.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * 获取首页广告和小飞机砍价喊价开关
 */
@HttpRequest(host = "http://api.example", path = "api", c = "1019")
public class HomeADParams extends RequestParams{
    public String user_id ;
    public String user_token ;
}
