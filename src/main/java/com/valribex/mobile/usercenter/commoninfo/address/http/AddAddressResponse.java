/*
 * Carries only the base reply fields for an add-address call; AddAddressParser decodes them.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = AddAddressParser.class)
public class AddAddressResponse extends BaseResponse{

}
