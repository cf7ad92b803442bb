/*
 * Detail result. mBJDetilVO stays null unless KZBSDetilParser sees a successful reply.
 */
package com.valribex.mobile.home.kzbs.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = KZBSDetilParser.class)
public class KZBSListDetilResponse extends BaseResponse {
    public ZKBSDetilVO mBJDetilVO;
}
