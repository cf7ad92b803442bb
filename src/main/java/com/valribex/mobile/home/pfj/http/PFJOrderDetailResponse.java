/*
 * Reply type bound to PFJOrderDetailParser by its annotation; data holds the decoded order detail.
 */
package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(
        parser = PFJOrderDetailParser.class
)
public class PFJOrderDetailResponse extends BaseResponse {

    public PFJOrderDetailVO data;
}
