/*
 * Turns the raw text of a charter detail reply into a BJListDetilResponse.
 * CommonUtils.parseBaseResponse fills the base fields first, and only on success is the Data
 * string mapped by Gson into a BJDetilVO.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class BJDetilParser implements ResponseParser {

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		BJListDetilResponse response = new BJListDetilResponse();
		JSONObject obj = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {
			String dataString = obj.getString("Data");
			
					if (dataString != null && dataString.startsWith("\uFEFF")) {
					    	dataString = dataString.substring(1); // remove the byte order mark
					    }
			Gson gson = new Gson();

			// On failure mBJDetilVO stays null, so callers must check successed before using it.
			response.mBJDetilVO = gson.fromJson(dataString, BJDetilVO.class);
			
		}
		return response;
	}

	@Override
	public void checkResponse(UriRequest request) throws Throwable {

	}

}
