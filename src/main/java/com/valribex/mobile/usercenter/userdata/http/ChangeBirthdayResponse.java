package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = ChangeBirthdayParser.class)
public class ChangeBirthdayResponse extends BaseResponse {
}
