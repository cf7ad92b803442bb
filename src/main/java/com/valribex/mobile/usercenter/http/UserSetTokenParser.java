/*
 * Parses the command 1008 reply, which yields only the base response fields.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class UserSetTokenParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public UserSetTokenResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        UserSetTokenResponse setTokenResponse = new UserSetTokenResponse();
        // 校验返回内容是否为合法的JSON
        new JSONObject(result);
        // Reached only when the text parsed as JSON above, since that constructor throws on
        // malformed input and aborts the parse.
        CommonUtils.parseBaseResponse(setTokenResponse, result);

        return setTokenResponse;
    }
}
