/*
 * Turns a list reply into a PFJListResponse. Base fields are read first; on success, the Data text
 * is parsed as a JSON array and each element is deserialized separately into a PFJListVO. A
 * successful reply always yields a non-null list, empty for an empty array; a failed one leaves
 * data null.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class PFJListParser implements ResponseParser{

    @Override
    public void checkResponse(UriRequest entity) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        PFJListResponse response = new PFJListResponse();
        JSONObject jsonObject = new JSONObject(result);

        CommonUtils.parseBaseResponse(response, result);

        if (response.successed) {
            String data = jsonObject.getString("Data");
            if(data != null && data.startsWith("\ufeff"))
                data = data.substring(1);
            JSONArray array = new JSONArray(data);
            response.data = new ArrayList<PFJListVO>();
            Gson gson = new Gson();
            // Elements are read back as text and decoded by one shared Gson instance, so the list
            // keeps the array order; for example, two objects give two items.
            for (int i = 0; i < array.length(); i++) {
                PFJListVO vo = new PFJListVO();
                vo = gson.fromJson(array.getString(i), PFJListVO.class);
                response.data.add(vo);

            }
        }

        return response;
    }
}
