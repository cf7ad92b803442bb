/*
 * Only the base response fields; UserSetTokenParser creates it, as the annotation names.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = UserSetTokenParser.class)
public class UserSetTokenResponse extends BaseResponse {
}
