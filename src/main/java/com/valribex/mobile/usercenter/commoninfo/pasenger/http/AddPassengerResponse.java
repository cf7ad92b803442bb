package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

// 添加乘机人
@HttpResponse(parser=AddPassengerParser.class)
public class AddPassengerResponse extends BaseResponse{

}
