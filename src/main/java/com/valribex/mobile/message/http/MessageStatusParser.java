package com.valribex.mobile.message.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class MessageStatusParser implements h {

	public MessageStatusParser() {

	}

	@Override
	public void checkResponse(d result) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		MessageStatusResponse response = new MessageStatusResponse();
		// throws if the result is not a JSON object
		new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		return response;
	}

}
