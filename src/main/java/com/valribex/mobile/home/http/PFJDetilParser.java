/*
 * Builds a PFJDetilResponse. After CommonUtils.parseBaseResponse, the Data text of a successful
 * reply, minus a leading byte order mark, is mapped by Gson onto one PFJDetilVO, including its
 * nested Adlist and Friendlist. A non-JSON reply or a missing Data key throws out of parse.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class PFJDetilParser implements ResponseParser{

	@Override
	public void checkResponse(UriRequest entity) throws Throwable {
        
	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		PFJDetilResponse response = new PFJDetilResponse();
        JSONObject jsonObject = new JSONObject(result);

		CommonUtils.parseBaseResponse(response, result);
		
		if (response.successed) {
			String data = jsonObject.getString("Data");
            if(data != null && data.startsWith("\ufeff"))
                data = data.substring(1);

            response.data = new Gson().fromJson(data, PFJDetilVO.class);
		}
		
		return response;
	}
}
