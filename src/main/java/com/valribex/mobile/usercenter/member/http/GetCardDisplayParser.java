/*
 * Builds a GetCardDisplayResponse from the reply: base fields first, then on success the two
 * rights page links and the two card background image links from the nested Data string.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Program ：刷卡页面获取背景等信息
 */
public class GetCardDisplayParser implements ResponseParser {
    /**
     * No check is made on the raw request, so all handling happens in parse.
     */
    @Override public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public GetCardDisplayResponse parse(Type type, Class<?> aClass, String responseString) throws Throwable {
        GetCardDisplayResponse response = new GetCardDisplayResponse();
        CommonUtils.parseBaseResponse(response, responseString);
        if (response.successed) {
            JSONObject json = new JSONObject(responseString);
            // The value is JSON stored as text, so it is unwrapped and parsed again.
            String data = json.getString("Data");
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONObject jsonObject = new JSONObject(data);
            // Keys are matched exactly, including their case and spelling, and any missing one
            // makes getString throw.
            response.Rightsinfo_url = jsonObject.getString("Rightsinfo_url");
            response.RightsinfoTwo_url = jsonObject.getString("RightsinfoTwo_url");
            response.Cardimageurl_Pravite = jsonObject.getString("Cardimageurl_Pravite");
            response.Cardimageurl_Company = jsonObject.getString("Cardimageurl_Company");
        }
        return response;
    }
}
