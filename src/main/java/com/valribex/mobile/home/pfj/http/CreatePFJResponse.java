/*
 * Status-only reply type; its annotation hands parsing to CreatePFJParser.
 */
package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(
        parser = CreatePFJParser.class
)
public class CreatePFJResponse extends BaseResponse {

}
