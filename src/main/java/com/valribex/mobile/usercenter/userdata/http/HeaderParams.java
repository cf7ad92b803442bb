package com.valribex.mobile.usercenter.userdata.http;

import java.io.File;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://img.example", b = "api/HeadImg",c = "1096", d=false)
public class HeaderParams extends e_2 {

    public String user_id;
    public String user_token;
    public File headimg;

}
