/*
 * Reply type with no fields of its own, parsed by BJNewParser.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BJNewParser.class)
public class BJNewResponse extends BaseResponse {

}
