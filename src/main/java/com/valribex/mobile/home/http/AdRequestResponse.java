/*
 * Result type whose @HttpResponse annotation makes xUtils build it through AdRequestParser; it
 * adds nothing to BaseResponse.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = AdRequestParser.class)
public class AdRequestResponse extends BaseResponse{

    public AdRequestResponse() {

    }


}
