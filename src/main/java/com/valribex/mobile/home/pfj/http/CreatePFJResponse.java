package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(
        a = CreatePFJParser.class
)
public class CreatePFJResponse extends BaseResponse {

}
