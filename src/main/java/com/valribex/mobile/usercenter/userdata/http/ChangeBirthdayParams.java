package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.AppConfig;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = AppConfig.API_BASE_URL, b = "api", c = "1013")
public class ChangeBirthdayParams extends e_2 {

    public String user_id;
    public String user_token;
    public String birthday;

}
