package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = ChangeGenderParser.class)
public class ChangeGenderResponse extends BaseResponse {
}
