/*
 * Turns a listing reply into a HomeListResponse. Base fields are read first; on success, the Data
 * text is read as a JSON array and each element is deserialized on its own into a HomeListVO. On
 * success data is a non-null list, empty when the array is empty; on failure it stays null.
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

/**
 * 获取行情(拼飞机等)
 */
public class HomeListParser implements ResponseParser{

    @Override
    public void checkResponse(UriRequest entity) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        HomeListResponse response = new HomeListResponse();
        JSONObject jsonObject = new JSONObject(result);

        CommonUtils.parseBaseResponse(response, result);

        if (response.successed) {
            String data = jsonObject.getString("Data");
            if(data != null && data.startsWith("\ufeff"))
                data = data.substring(1);
            JSONArray array = new JSONArray(data);
            response.data = new ArrayList<HomeListVO>();
            Gson gson = new Gson();
            // Each element is fetched back as text with getString and passed to one shared Gson
            // instance. An array of three objects yields three items in the same order.
            for (int i = 0; i < array.length(); i++) {
                HomeListVO vo = new HomeListVO();
                vo = gson.fromJson(array.getString(i), HomeListVO.class);
                response.data.add(vo);

            }
        }

        return response;
    }
}
