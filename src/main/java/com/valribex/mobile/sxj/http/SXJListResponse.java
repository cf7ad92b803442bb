/*
 * List reply; the annotation makes SXJListParser build it, filling data only on success.
 */
package com.valribex.mobile.sxj.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = SXJListParser.class)
public class SXJListResponse extends BaseResponse {
    public List<SXJListVO> data;
}
