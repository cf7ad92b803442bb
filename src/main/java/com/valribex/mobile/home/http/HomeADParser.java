/*
 * Produces a HomeADResponse. CommonUtils.parseBaseResponse fills the shared fields; on success,
 * the Data text, stripped of a leading byte order mark, is mapped by Gson onto a HomeADVO. A reply
 * that is not JSON, or a successful one lacking Data, throws out of parse instead of returning.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class HomeADParser implements ResponseParser{

    @Override
    public void checkResponse(UriRequest entity) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        HomeADResponse response = new HomeADResponse();
        JSONObject jsonObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);
        if (response.successed) {
            String data = jsonObject.getString("Data");
            if(data != null && data.startsWith("\ufeff"))
                data = data.substring(1);

            response.data = new Gson().fromJson(data, HomeADVO.class);
        }

        return response;
    }
}
