package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * The annotation names the parser that turns raw response text into this type.
 */
@b(a = AdRequestParser.class)
public class AdRequestResponse extends BaseResponse{

    public AdRequestResponse() {

    }


}
