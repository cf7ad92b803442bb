/*
 * Turns a raw JSON reply into an SXJHeaderResponse. CommonUtils.parseBaseResponse fills the shared
 * fields. Only when successed is set is the Data text parsed as a JSON array, whose items Gson
 * maps one by one into SXJHeaderVO objects in server order.
 */
package com.valribex.mobile.sxj.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class SXJHeaderParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result)
            throws Throwable {
        SXJHeaderResponse response = new SXJHeaderResponse();
        JSONObject jsonObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);
        if (response.successed) {
            // Data is a string holding JSON text, and getString throws if the key is missing.
            String data = jsonObject.getString("Data");
            // strip a leading byte order mark
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONArray tempArray = new JSONArray(data);
            // On failure data stays null, while a success with [] gives an empty list.
            response.data = new ArrayList<>();
            SXJHeaderVO temp;
            Gson gson = new Gson();
            for (int i = 0; i < tempArray.length(); i++) {
                temp = new SXJHeaderVO();
                temp = gson.fromJson(tempArray.getString(i), SXJHeaderVO.class);
                response.data.add(temp);
            }
        }

        return response;
    }
}
