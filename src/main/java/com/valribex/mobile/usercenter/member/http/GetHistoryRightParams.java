/*
 * Request parameters for one page of a card's past rights, with page starting at 1.
 */
package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * Program : 获取历史权益列表
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1087")
public class GetHistoryRightParams extends RequestParams {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
    public String member_card = ""; //会员卡号
    public int page = 1;
}
