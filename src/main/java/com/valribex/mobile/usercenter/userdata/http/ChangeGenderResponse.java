/*
 * BaseResponse subtype with no fields of its own; the annotation makes xUtils decode it with
 * ChangeGenderParser.
 */
package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ChangeGenderParser.class)
public class ChangeGenderResponse extends BaseResponse {
}
