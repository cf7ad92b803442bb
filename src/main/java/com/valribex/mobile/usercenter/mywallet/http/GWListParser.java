/*
 * Turns a GW list reply into a GWListResponse. Base status is read first, and only on success is
 * the Data string parsed as a JSON array of GW objects. On failure gwList stays null, so readers
 * must check successed first; an empty array gives an empty list.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GWListParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
		
	}

	@Override
	public GWListResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		GWListResponse response = new GWListResponse();
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {
			JSONObject data = new JSONObject(result);
			String dataString = data.getString("Data");
			// Data holds JSON as a string; a leading byte-order mark is stripped before it is
			// parsed.
			if (dataString != null && dataString.startsWith("\uFEFF"))
				dataString = dataString.substring(1);
			response.gwList = new ArrayList<GWListResponse.GW>();
			JSONArray gwArray = new JSONArray(dataString);
			Gson gson = new Gson();
			int length = gwArray.length();
			for (int i = 0; i < length; i++) {
				// Each element is read back as a string and mapped by Gson onto GW by field name,
				// so JSON keys must match exactly, case included.
				response.gwList.add(gson.fromJson(gwArray.getString(i), GWListResponse.GW.class));
			}
		}
		return response;
	}

}
