/*
 * Request parameters for the avatar upload, which goes to its own image host rather than
 * API_BASE_URL. They carry the user id, the session token and the image file as headimg.
 */
package com.valribex.mobile.usercenter.userdata.http;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://img.example", path = "api/HeadImg",c = "1096", d=false)
public class HeaderParams extends RequestParams {

    public String user_id;
    public String user_token;
    public File headimg;

}
