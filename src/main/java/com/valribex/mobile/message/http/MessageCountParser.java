/*
 * Turns a raw JSON reply into a MessageCountResponse. Base fields are read first, and only on
 * success is the Data value mapped by Gson onto the count fields. checkResponse accepts every
 * reply unchanged.
 */
package com.valribex.mobile.message.http;

import android.util.Log;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class MessageCountParser implements ResponseParser {

	public MessageCountParser() {

	}

	@Override
	public void checkResponse(UriRequest result) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		MessageCountResponse response = new MessageCountResponse();
		JSONObject object = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		Log.e("lp", "result---------" + result);
		if (response.successed) {// 成功
			String data = object.getString("Data");
			if (data != null && data.startsWith("\ufeff")) {
				data = data.substring(1);
			}

			Log.e("lp", "---------" + data);
			Gson gson = new Gson();
			response = gson.fromJson(data, MessageCountResponse.class);
			// Gson returned a fresh object without the base fields set earlier, so they are filled
			// again onto it.
			CommonUtils.parseBaseResponse(response, result);
		}
		return response;
	}

}
