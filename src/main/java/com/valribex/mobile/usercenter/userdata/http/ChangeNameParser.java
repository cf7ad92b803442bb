package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class ChangeNameParser implements h{
    @Override
    public void checkResponse(d request) throws Throwable {

    }

    @Override
    public ChangeNameResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        ChangeNameResponse response=new ChangeNameResponse();
        CommonUtils.parseBaseResponse(response, s);
        return response;
    }
}
