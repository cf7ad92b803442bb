package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(
        a = PFJOrderDetailParser.class
)
public class PFJOrderDetailResponse extends BaseResponse {

    public PFJOrderDetailVO data;
}
