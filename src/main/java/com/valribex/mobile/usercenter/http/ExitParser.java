/*
 * Parser for the command 1007 reply, which yields only the shared base fields.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class ExitParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public ExitResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        ExitResponse exitResponse = new ExitResponse();
        // No Data is read, so the returned response holds only what parseBaseResponse sets.
        CommonUtils.parseBaseResponse(exitResponse,result );
        return exitResponse;
    }
}
