/*
 * Request parameters for the birthday update call to AppConfig.API_BASE_URL. They carry the user
 * id, the session token and the new birthday, all as strings.
 */
package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.AppConfig;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = AppConfig.API_BASE_URL, path = "api", c = "1013")
public class ChangeBirthdayParams extends RequestParams {

    public String user_id;
    public String user_token;
    public String birthday;

}
