/*
 * Turns the history reply into a list of HistoryRight entries by mapping the nested Data string, a
 * JSON array, with Gson after the base fields report success.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Program : 获取历史权益列表
 */
public class GetHistoryRightParser implements ResponseParser {
    @Override public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public GetHistoryRightResponse parse(Type type, Class<?> aClass, String responseString) throws Throwable {
        GetHistoryRightResponse response = new GetHistoryRightResponse();
        CommonUtils.parseBaseResponse(response, responseString);
        if (response.successed) {
            JSONObject json = new JSONObject(responseString);
            String data = json.getString("Data");
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            Gson gson = new Gson();
            //使用GSON进行JSON解析
            response.list = gson.fromJson(data, new TypeToken<ArrayList<GetHistoryRightResponse.HistoryRight>>(){}.getType());
        }
        return response;
    }
}
