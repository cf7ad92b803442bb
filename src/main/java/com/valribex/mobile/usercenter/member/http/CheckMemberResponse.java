/*
 * Status result built by CheckMemberParser; cardstate stays 0 when the call does not succeed.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * Program : 查询是否经过身份验证后会员状态
 */
@HttpResponse(parser = CheckMemberParser.class)
public class CheckMemberResponse extends BaseResponse {
    public int cardstate; //审核状态
}
