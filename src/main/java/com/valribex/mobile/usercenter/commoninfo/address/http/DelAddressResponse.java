package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * The annotation ties this response type to DelAddressParser, which builds it.
 */
@b(a = DelAddressParser.class)
public class DelAddressResponse extends BaseResponse{

}
