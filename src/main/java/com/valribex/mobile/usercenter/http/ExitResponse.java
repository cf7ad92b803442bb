/*
 * Holds only the base response fields; the annotation ties it to ExitParser.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ExitParser.class)
public class ExitResponse extends BaseResponse{
}
