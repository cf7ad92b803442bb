/*
 * Reply type whose annotation routes parsing to CreatePFJOrderParser; data stays null unless
 * successed is true.
 */
package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(
        parser = CreatePFJOrderParser.class
)
public class CreatePFJOrderResponse extends BaseResponse {

    public CreatePFJOrderVO data;
}
