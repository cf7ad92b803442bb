package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Program : 获取历史权益列表
 */
@a_2(a = "http://appservice.example", b = "api", c = "1087")
public class GetHistoryRightParams extends e_2 {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
    public String member_card = ""; //会员卡号
    public int page = 1;
}
