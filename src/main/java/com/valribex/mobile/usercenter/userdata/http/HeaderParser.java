package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.g;
import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class HeaderParser implements h{
    @Override
    public void checkResponse(d request) throws Throwable {

    }

    @Override
    public HeaderResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        HeaderResponse response=new HeaderResponse();
        CommonUtils.parseBaseResponse(response, s);
        if(response.successed) {
            JSONObject jsonObject = new JSONObject(s);
            String dataStr = jsonObject.getString("Data");
            if (dataStr != null && dataStr.startsWith("\ufeff")) {//判断字符串是否以UTF-8 BOM开头
                dataStr = dataStr.substring(1);
            }
            JSONArray array = new JSONArray(dataStr);
            AppConfig.currentUser.User_avatar = array.getJSONObject(0).getString("head_portrait");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        g.a(AppConfig.DB_CONFIG).c(AppConfig.currentUser);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        return response;
    }
}
