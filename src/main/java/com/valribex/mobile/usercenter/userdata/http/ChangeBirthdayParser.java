/*
 * Builds a ChangeBirthdayResponse from the raw reply body by filling only the shared Result and
 * Msg fields through CommonUtils.parseBaseResponse. checkResponse checks nothing, so all
 * interpretation happens in parse.
 */
package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class ChangeBirthdayParser implements ResponseParser{
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public ChangeBirthdayResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        // Throws JSONException if the body is not a JSON object that holds both Result and Msg.
        ChangeBirthdayResponse response=new ChangeBirthdayResponse();
        CommonUtils.parseBaseResponse(response, s);
        return response;
    }
}
