/*
 * BaseResponse subtype with no extra fields; the annotation makes xUtils decode it with
 * ChangeNameParser.
 */
package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ChangeNameParser.class)
public class ChangeNameResponse extends BaseResponse{
}
