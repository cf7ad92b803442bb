/*
 * Builds a MyTicketsResponse. Base status comes from CommonUtils, and on success the Data string
 * is parsed as a JSON array, with each element mapped by Gson to a Ticket. tickets stays null on
 * failure and is empty when the array is empty.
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

public class MyTicketsParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
		
	}

	@Override
	public MyTicketsResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		MyTicketsResponse response = new MyTicketsResponse();
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {
			JSONObject data = new JSONObject(result);
			String dataString = data.getString("Data");
			// Strips a leading byte-order mark before the string is parsed as JSON.
			if (dataString != null && dataString.startsWith("\uFEFF"))
				dataString = dataString.substring(1);
			response.tickets = new ArrayList<MyTicketsResponse.Ticket>();
			JSONArray ticketsArray = new JSONArray(dataString);
			Gson gson = new Gson();
			int length = ticketsArray.length();
			for (int i = 0; i < length; i++) {
				// Each element is turned back into a string, and Gson maps it by exact field name,
				// so unmatched keys leave Ticket fields at their defaults.
				response.tickets.add(gson.fromJson(ticketsArray.getString(i), MyTicketsResponse.Ticket.class));
			}
		}
		return response;
	}

}
