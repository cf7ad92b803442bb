/*
 * Result of the home advertising reply; HomeADParser sets data only when the base fields report
 * success, and it otherwise stays null.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = HomeADParser.class)
public class HomeADResponse extends BaseResponse {

    public HomeADVO data ;

    public HomeADResponse() {
    }
}
