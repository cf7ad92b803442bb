/*
 * Turns a raw JSON reply into an SXJListResponse the same way as the header parser, except that
 * each item goes to the front of the list. CommonUtils.parseBaseResponse fills the base fields,
 * and the Data text is only parsed as an array when successed is set.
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

public class SXJListParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result)
            throws Throwable {
        SXJListResponse response = new SXJListResponse();
        JSONObject jsonObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);
        if (response.successed) {
            // getString throws if Data is missing.
            String data = jsonObject.getString("Data");
            // strip a leading byte order mark
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONArray tempArray = new JSONArray(data);
            response.data = new ArrayList<>();
            SXJListVO temp;
            Gson gson = new Gson();
            for (int i = 0; i < tempArray.length(); i++) {
                temp = new SXJListVO();
                temp = gson.fromJson(tempArray.getString(i), SXJListVO.class);
                // Inserting at index 0 reverses server order, so an array [A, B, C] ends as [C, B,
                // A].
                response.data.add(0, temp);
            }
        }

        return response;
    }
}
