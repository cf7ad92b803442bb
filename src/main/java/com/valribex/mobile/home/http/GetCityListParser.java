/*
 * Builds a GetCityListResponse from the reply. After the base fields are read, Gson deserializes
 * the Data text of a successful reply directly into a fresh GetCityListResponse, filling Hot_list
 * and City_list by key name.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetCityListParser implements ResponseParser{

    @Override
    public void checkResponse(UriRequest entity) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        GetCityListResponse response = new GetCityListResponse();
        JSONObject jsonObject = new JSONObject(result);

        CommonUtils.parseBaseResponse(response, result);

        if (response.successed) {
            String data = jsonObject.getString("Data");
            if(data != null && data.startsWith("\ufeff"))
                data = data.substring(1);
            response = new Gson().fromJson(data, GetCityListResponse.class);
            // The Gson-built object replaces the one filled earlier and lacks its base fields, so
            // parseBaseResponse runs again to put them on the object returned.
            CommonUtils.parseBaseResponse(response, result);
        }


        return response;
    }
}
