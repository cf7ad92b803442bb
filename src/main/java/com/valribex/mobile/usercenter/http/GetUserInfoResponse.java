package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * FileName: GetUserInfoResponse
 * Describe: 用户信息封装结果
 */
@HttpResponse(parser = GetUserInfoParser.class)
public class GetUserInfoResponse extends BaseResponse {

    public String Bannerurl;// 背景图
    public String Name; // 用户名
    public int Sex; //用户性别
    public String Age; // 用户年龄
    /**
     * Derived from an int in the body: only 1 becomes true, and any other value becomes false.
     */
    public boolean Ismember; // 是否是会员
    public String Head_portrait_thumbnail; // 用户头像
    public String Moblie_number; // 电话号码
    public String Birthday; // 生日

}
