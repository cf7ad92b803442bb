/*
 * Turns the raw reply to a delete-address request into a DelAddressResponse.
 * CommonUtils.parseBaseResponse fills only the shared base fields, and no payload is read.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class DelAddressParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {

    }

	@Override
	public DelAddressResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		DelAddressResponse response = new DelAddressResponse();
		
		CommonUtils.parseBaseResponse(response, result);
	
		return response;
	}

}
