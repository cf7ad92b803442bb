package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class ChangeGenderParser implements h{
    @Override
    public void checkResponse(d request) throws Throwable {

    }

    @Override
    public ChangeGenderResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        ChangeGenderResponse response=new ChangeGenderResponse();
        CommonUtils.parseBaseResponse(response, s);
        return response;
    }
}
