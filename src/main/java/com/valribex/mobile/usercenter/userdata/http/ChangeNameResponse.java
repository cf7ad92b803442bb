package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = ChangeNameParser.class)
public class ChangeNameResponse extends BaseResponse{
}
