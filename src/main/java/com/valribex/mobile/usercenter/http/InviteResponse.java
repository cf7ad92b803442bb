/*
 * Holds the invite data that InviteParser fills. After a failed reply the ints stay 0 and the
 * strings null.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * FileName: InviteResponse
 * Describe: 邀请好友接口--存放解析数据
 */
@HttpResponse(parser = InviteParser.class)
public class InviteResponse extends BaseResponse {

    public int FriendsNum;
    /**
     * Integral and IntegralTotal are read with getInt, so a fractional value is truncated to an
     * int.
     */
    public int Integral;
    public int IntegralTotal;
    public String ShareCode;
    public String ShareImage;
    public String ShareUrl;
    public String ShareTitle;
    public String ShareContent;
    public String ShareHelpweb;
}
