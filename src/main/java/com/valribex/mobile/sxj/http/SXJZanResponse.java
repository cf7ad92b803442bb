/*
 * Reply to the ispraise request; Isprasie stays null unless SXJZanParser saw success.
 */
package com.valribex.mobile.sxj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = SXJZanParser.class)
public class SXJZanResponse extends BaseResponse {

    public String Isprasie;
}
