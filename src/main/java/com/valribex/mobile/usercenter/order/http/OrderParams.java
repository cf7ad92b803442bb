package com.valribex.mobile.usercenter.order.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://appservice.app.example", b = "api", c = "1065")
public class OrderParams extends e_2 {
    /**
     * 用户id
     */
    public String user_id = "";
    /**
     * 用户令牌
     */
    public String user_token = "";
    /**
     * 第几页
     */
    public int page = 1;
    /**
     * 订单状态
     */
    public int state;
}
