/*
 * Parses an order's XC reply into a list. Once the base fields show success, the Data string is
 * read as a JSON array, and each element is taken out as text and mapped by Gson to a
 * BJOrderXClVO.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class BJOrderXCParser implements ResponseParser {

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		BJOrderXCResponse response = new BJOrderXCResponse();
		JSONObject obj = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {
			String dataString = obj.getString("Data");
			
					if (dataString != null && dataString.startsWith("\uFEFF")) {
					    	dataString = dataString.substring(1); //remove the byte order mark
					    }
			JSONArray array = new JSONArray(dataString);
			
			response.data = new ArrayList<BJOrderXClVO>();
			Gson gson = new Gson();
			
			// Elements are added in array order, so a three-element array gives entries at indexes
			// 0 to 2, and an empty array gives an empty list.
			for (int i = 0; i < array.length(); i++) {

				BJOrderXClVO bjVO = new BJOrderXClVO();
				bjVO = gson.fromJson(array.getString(i), BJOrderXClVO.class);
				response.data.add(bjVO);
			}
		}
		return response;
	}

	@Override
	public void checkResponse(UriRequest request) throws Throwable {

	}

}
