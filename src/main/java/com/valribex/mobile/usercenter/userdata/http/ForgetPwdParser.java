package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class ForgetPwdParser implements h{
    @Override
    public void checkResponse(d request) throws Throwable {

    }

    @Override
    public ForgetPwdResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        ForgetPwdResponse response=new ForgetPwdResponse();
        CommonUtils.parseBaseResponse(response, s);
        return response;
    }
}
