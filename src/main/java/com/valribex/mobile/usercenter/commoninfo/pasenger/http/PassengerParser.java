/*
 * Parses the passenger list. After the base fields, a successful reply's Data string is read as a
 * JSONArray, and Gson maps each element, in order, into a Passenger whose certificate list is then
 * read again from that element.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class PassengerParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public PassengerResponse parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		PassengerResponse response = new PassengerResponse();
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {
			JSONObject jobj = new JSONObject(result);
			String data = jobj.getString("Data");
			if (data != null && data.startsWith("\uFEFF")) {
				data = data.substring(1);
			}
			// The list is created before the loop, so a successful reply with an empty array gives
			// an empty list rather than null.
			response.list = new ArrayList<PassengerResponse.Passenger>();
			JSONArray jarr = new JSONArray(data);
			Gson gson = new Gson();
			for (int i = 0, length = jarr.length(); i < length; ++i) {
				PassengerResponse.Passenger info = gson.fromJson(jarr.getString(i), PassengerResponse.Passenger.class);
				// Replaces whatever Gson set for Certificatelist with a list parsed from the
				// element's own Certificatelist text. getString throws if that key is missing.
				info.Certificatelist = gson
						.fromJson(jarr.getJSONObject(i).getString("Certificatelist"), 
								new TypeToken<ArrayList<PassengerResponse.Certificate>>(){}.getType());
				response.list.add(info);
			}
		}
		return response;
	}

}
