/*
 * Start call result bound to StartParser; the parser shown fills only data, not result or msg.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = StartParser.class)
public class StartResponse extends BaseResponse {
    public String result;
    public String msg;
    public StartResultVO data;
}
