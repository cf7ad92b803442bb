/*
 * Turns the raw reply to an add-address request into an AddAddressResponse.
 * CommonUtils.parseBaseResponse fills only the shared base fields, and no payload is read.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class AddAddressParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {

    }

	@Override
	public AddAddressResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		AddAddressResponse response = new AddAddressResponse();
		
		CommonUtils.parseBaseResponse(response, result);
	
		return response;
	}

}
