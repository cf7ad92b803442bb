/*
 * Header reply; the annotation makes SXJHeaderParser build it, filling data on success.
 */
package com.valribex.mobile.sxj.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = SXJHeaderParser.class)
public class SXJHeaderResponse extends BaseResponse {

    public List<SXJHeaderVO> data;
}
