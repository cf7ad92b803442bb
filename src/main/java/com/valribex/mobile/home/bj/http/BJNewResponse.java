package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * Carries status fields only. The annotation binds it to BJNewParser.
 */
@b(a = BJNewParser.class)
public class BJNewResponse extends BaseResponse {

}
