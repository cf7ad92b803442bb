package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(a = "http://appservice.example", b = "api", c = "1056")
public class GetCountryParams extends RequestParams {

}
