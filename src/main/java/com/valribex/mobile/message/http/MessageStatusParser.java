/*
 * Builds a MessageStatusResponse that holds only the base fields, because the reply's Data is
 * never read. checkResponse accepts every reply unchanged.
 */
package com.valribex.mobile.message.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class MessageStatusParser implements ResponseParser {

	public MessageStatusParser() {

	}

	@Override
	public void checkResponse(UriRequest result) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		MessageStatusResponse response = new MessageStatusResponse();
		// throws if the result is not a JSON object
		new JSONObject(result);
		// Runs after the JSON check, so a malformed reply throws before any field is set.
		CommonUtils.parseBaseResponse(response, result);
		return response;
	}

}
