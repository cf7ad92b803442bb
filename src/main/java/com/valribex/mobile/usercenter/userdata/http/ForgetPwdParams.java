/*
 * Request parameters for the password reset call to AppConfig.API_BASE_URL. They carry a mobile
 * number, the new password and a check code, with no user id or token.
 */
package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.AppConfig;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = AppConfig.API_BASE_URL, path = "api", c = "1006")
public class ForgetPwdParams extends RequestParams {

    public String moblie_number;
    public String password;
    public String checkcode;

}
