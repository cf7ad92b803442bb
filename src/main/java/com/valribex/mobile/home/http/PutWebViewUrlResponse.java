/*
 * Result type routed to PutWebViewUrlParser by @HttpResponse; it declares a HomeADVO data field,
 * the same type HomeADResponse uses.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = PutWebViewUrlParser.class)
public class PutWebViewUrlResponse extends BaseResponse {

    public HomeADVO data ;

    public PutWebViewUrlResponse() {
    }
}
