package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class CreatePFJParser implements h {
    @Override
    public void checkResponse(d request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass,
                        String result) throws Throwable {
        CreatePFJResponse response = new CreatePFJResponse();
        // throws on malformed JSON before the base fields are read
        new JSONObject(result);

        CommonUtils.parseBaseResponse(response, result);

        return response;
    }
}
