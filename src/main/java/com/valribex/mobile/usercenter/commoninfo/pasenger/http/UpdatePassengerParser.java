/*
 * Parses the update-passenger reply by filling only the base fields of UpdatePassengerResponse. No
 * Data payload is read.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class UpdatePassengerParser implements ResponseParser {

	/**
	 * No check is done before parse.
	 */
	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public UpdatePassengerResponse parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		UpdatePassengerResponse response=new UpdatePassengerResponse();
		CommonUtils.parseBaseResponse(response, result);
		return response;
	}

}
