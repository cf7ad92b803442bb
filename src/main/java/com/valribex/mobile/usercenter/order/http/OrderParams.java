/*
 * Order-list request parameters: the xUtils HttpRequest annotation sets the endpoint, and the
 * public fields send the user id, token, page (default 1) and order state.
 */
package com.valribex.mobile.usercenter.order.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.app.example", path = "api", c = "1065")
public class OrderParams extends RequestParams {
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
