/*
 * Parses a passenger detail reply. Base fields come first. Then, only on success, the Data string
 * is cleaned of a leading byte order mark and read key by key with org.json, while the certificate
 * list inside it is handed to Gson.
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

public class GetPassengerParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public GetPassengerResponse parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		GetPassengerResponse response=new GetPassengerResponse();
		CommonUtils.parseBaseResponse(response,result);
		if(response.successed){
			JSONObject jobj=new JSONObject(result);
			String data=jobj.getString("Data");
			if(data != null&&data.startsWith("\uFEFF")){
				data=data.substring(1);
			}
			// Each get call throws JSONException when its key is missing, so a reply lacking any
			// of these nine keys fails the whole parse instead of leaving a default.
			JSONObject mobj=new JSONObject(data);
			// getInt also accepts a numeric string, so "1" returns 1.
			response.Sex=mobj.getInt("Sex");
			response.Birthday=mobj.getString("Birthday");
			response.English_surnames=mobj.getString("English_surnames");
			response.English_name=mobj.getString("English_name");
			response.Real_name=mobj.getString("Real_name");
			response.Moblie_number=mobj.getString("Moblie_number");
			response.Isoneself=mobj.getInt("Isoneself");
			response.User_id=mobj.getString("User_id");
			response.list=new Gson().fromJson(mobj.getString("Certificatelist"), new TypeToken<ArrayList<PassengerResponse.Certificate>>(){}.getType());
			
		}
		return response;
	}

}
