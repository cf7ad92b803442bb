package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(
        a = GetOrderInfoParser.class
)
public class GetOrderInfoResponse extends BaseResponse {

    public GetOrderInfoVO data;
}
