package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * The annotation ties this response type to AddAddressParser, which builds it.
 */
@b(a = AddAddressParser.class)
public class AddAddressResponse extends BaseResponse{

}
