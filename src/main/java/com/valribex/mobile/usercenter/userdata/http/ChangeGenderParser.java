/*
 * Builds a ChangeGenderResponse from the raw reply body by filling only the shared Result and Msg
 * fields through CommonUtils.parseBaseResponse. checkResponse checks nothing, so parse does all
 * the work.
 */
package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class ChangeGenderParser implements ResponseParser{
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public ChangeGenderResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        // Fails with JSONException when Result or Msg is missing from the body.
        ChangeGenderResponse response=new ChangeGenderResponse();
        CommonUtils.parseBaseResponse(response, s);
        return response;
    }
}
