/*
 * Reply type bound to GetOrderInfoParser by its annotation; data is null after a failed status.
 */
package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(
        parser = GetOrderInfoParser.class
)
public class GetOrderInfoResponse extends BaseResponse {

    public GetOrderInfoVO data;
}
