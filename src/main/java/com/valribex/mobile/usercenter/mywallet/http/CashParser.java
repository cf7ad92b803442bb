/*
 * Parses a withdrawal reply for xUtils. parse fills only the shared status fields through
 * CommonUtils.parseBaseResponse, and checkResponse does nothing, so no payload beyond the base
 * fields is read.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class CashParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
		
	}

	@Override
	public CashResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		CashResponse response = new CashResponse();
		CommonUtils.parseBaseResponse(response, result);
		return response;
	}

}
