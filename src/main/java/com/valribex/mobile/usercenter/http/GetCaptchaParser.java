/*
 * Parser for the command 1002 reply. It reads only the shared base fields, so any other content in
 * the reply is ignored.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetCaptchaParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public GetCaptchaResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Builds a fresh response on each call, so the parser keeps no state between requests.
        GetCaptchaResponse getCaptchaResponse = new GetCaptchaResponse();
        CommonUtils.parseBaseResponse(getCaptchaResponse,result);
        return getCaptchaResponse;
    }
}
