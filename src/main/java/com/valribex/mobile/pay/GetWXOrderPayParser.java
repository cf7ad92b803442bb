/*
 * Turns a raw JSON reply into a GetWXOrderPayResponse. Once the base fields report success, it
 * keeps the Data value as raw text, so callers must parse it themselves.
 */
package com.valribex.mobile.pay;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetWXOrderPayParser implements ResponseParser {

	public GetWXOrderPayParser() {

	}

	@Override
	public void checkResponse(UriRequest result) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		GetWXOrderPayResponse response = new GetWXOrderPayResponse();
		JSONObject object = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {// 成功
			String data = object.getString("Data");
			if (data != null && data.startsWith("\ufeff")) {
				data = data.substring(1);
			}
			// Data is stored unparsed, with any leading U+FEFF removed. On failure, data stays
			// null.
			response.data = data;
		}
		return response;
	}

}
