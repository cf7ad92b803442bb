/*
 * Holds the identity check result, built by AuthenticParser; on a failed call all fields stay 0 or
 * null, and state takes the reply's cardstate value.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * Program : 认证会员验证身份
 */
@HttpResponse(parser = AuthenticParser.class)
public class AuthenticResponse extends BaseResponse {
    public int vip_category; //会员卡等级
    public int state; //验证状态
    public String member_card; //会员卡卡号
    public String exclusive_rights; //专属权益
    public String free_rights; //免费权益
    public String validity_period; //有效时间
    public String expire_time; //过期时间
    public String rightsinfo_url; //权益页面
}
