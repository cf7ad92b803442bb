/*
 * Display data for the card page: one personal and one company rights link plus matching card
 * backgrounds, filled by GetCardDisplayParser only on success.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * Program : 刷卡页面获取背景等信息
 */
@HttpResponse(parser = GetCardDisplayParser.class)
public class GetCardDisplayResponse extends BaseResponse {

    public String Rightsinfo_url; //个人权益页面
    public String RightsinfoTwo_url; //企业权益页面
    public String Cardimageurl_Pravite; //个人卡背景
    public String Cardimageurl_Company; //企业卡背景
}
