/*
 * Parses an order detail reply. The base fields are read first, and only when successed is true
 * does Gson map the Data string into a single BJOrderDetailVO.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class BJOrderDetailParser implements ResponseParser {

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		BJOrderDetailResponse response = new BJOrderDetailResponse();
		JSONObject obj = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {
			String dataString = obj.getString("Data");
			
			// Only one leading U+FEFF is removed; the rest of the text is passed on unchanged.
			if (dataString != null && dataString.startsWith("\uFEFF")) {
			    	dataString = dataString.substring(1); // remove the byte order mark
			    }
			Gson gson = new Gson();

			response.data = gson.fromJson(dataString, BJOrderDetailVO.class);
			
		}
		return response;
	}

	@Override
	public void checkResponse(UriRequest request) throws Throwable {

	}

}
