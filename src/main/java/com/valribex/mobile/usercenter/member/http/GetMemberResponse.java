/*
 * Card home page data built by GetMemberParser; when the call fails the ints stay 0 and the
 * strings stay null, so State and Vip_category read 0.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * Program : 获取会员卡首页信息
 */
@HttpResponse(parser = GetMemberParser.class)
public class GetMemberResponse extends BaseResponse {

    public int Vip_category; //会员卡等级
    public String Member_card; //会员卡号
    public int Exclusive_rights; //专属权益
    public int Free_rights; //免费权益
    public int State; //卡状态
    public String Validity_period; //有效期限
    public String Expire_time; //过期时间
    public String Rightsinfo_url; //权益页面
    public String Cardimageurl; //背景图片
}
