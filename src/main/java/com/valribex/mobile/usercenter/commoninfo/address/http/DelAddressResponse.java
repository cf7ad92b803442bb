/*
 * Carries only the base reply fields for a delete-address call; DelAddressParser decodes them.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = DelAddressParser.class)
public class DelAddressResponse extends BaseResponse{

}
