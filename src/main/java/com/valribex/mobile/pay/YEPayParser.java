/*
 * Decodes the balance-payment reply into a YEPayResponse. Only the shared Result/Msg envelope is
 * read, so whether it succeeded comes entirely from CommonUtils.parseBaseResponse.
 */
package com.valribex.mobile.pay;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * The balance payment reply carries only the envelope (Result, Msg).
 */
public class YEPayParser implements ResponseParser {

	/**
	 * Nothing is checked here; the reply is judged only in parse.
	 */
	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		YEPayResponse response = new YEPayResponse();
		CommonUtils.parseBaseResponse(response, result);
		return response;
	}
}
