package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = ForgetPwdParser.class)
public class ForgetPwdResponse extends BaseResponse {
}
