/*
 * Builds a BJNewResponse from only the base fields of the reply. Data is never read, so the
 * response carries nothing beyond those fields.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class BJNewParser implements ResponseParser {

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		BJNewResponse response = new BJNewResponse();
		// Malformed text throws here.
		JSONObject obj = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		return response;
	}

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

}
