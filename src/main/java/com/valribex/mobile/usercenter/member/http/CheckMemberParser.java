/*
 * Reads the member status reply: base fields from the full string, then, on success, the single
 * cardstate number from the nested Data text.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Program : 查询是否经过身份验证后会员状态
 */
public class CheckMemberParser implements ResponseParser {
    @Override public void checkResponse(UriRequest request) throws Throwable {}

    @Override
    public CheckMemberResponse parse(Type type, Class<?> aClass, String responseString) throws Throwable {
        CheckMemberResponse response = new CheckMemberResponse();
        CommonUtils.parseBaseResponse(response, responseString);
        if (response.successed) {
            JSONObject json = new JSONObject(responseString);
            String data = json.getString("Data");
            // Strips a byte order mark before the second parse, so text that begins with the mark
            // and then a brace becomes text that begins with the brace.
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONObject jsonObject = new JSONObject(data);
            // Throws if cardstate is missing, and parse ends with that exception.
            response.cardstate = jsonObject.getInt("cardstate"); //审核状态
        }
        return response;
    }
}
