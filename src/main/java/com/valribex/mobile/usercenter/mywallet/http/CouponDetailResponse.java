/*
 * Result of the coupon-detail request. The annotation makes xUtils pass the reply text to
 * CouponDetailParser, which fills these public fields after the base success check.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = CouponDetailParser.class)
public class CouponDetailResponse extends BaseResponse {

    // 卡券面值
    public String CouponSum;
    // 卡券描述
    public String CouponDescribe;
    // 过期时间
    public String ExpireTime;
    // 卡券类型
    public int CouponType;
    // 卡券编号
    public int Id;
    // 适用范围
    public String Limit;
    // 使用场景
    public String CouponScene;
    // 数据来源渠道
    public String SourceChannel;
}
