/*
 * Parses the country list. After the base fields are filled, a successful reply's Data string is
 * stripped of a leading byte order mark, and Gson reads it as an array of Country objects.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetCountryParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public GetCountryResponse parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		GetCountryResponse response=new GetCountryResponse();
		CommonUtils.parseBaseResponse(response,result);
		if(response.successed){
			JSONObject jobj=new JSONObject(result);
			String data=jobj.getString("Data");
			if(data != null&&data.startsWith("\uFEFF")){
				data=data.substring(1);
			}
			// The TypeToken keeps the ArrayList<Country> element type, which a plain class literal
			// would lose. For example, an array of two objects yields a list of two Country
			// entries in the same order.
			response.countries=new Gson().fromJson(data, new TypeToken<ArrayList<GetCountryResponse.Country>>(){}.getType());
		}
		return response;
	}

}
