/*
 * Result of the gift-code request, parsed by CouponParser as the annotation declares.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = CouponParser.class)
public class CouponResponse extends BaseResponse {
    public int CouponId;
}
