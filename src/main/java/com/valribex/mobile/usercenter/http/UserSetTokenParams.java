/*
 * Request bean for command 1008 that sends the user id, user token and push token. All three stay
 * null unless set.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1008")
@SuppressWarnings("unused")
public class UserSetTokenParams extends RequestParams {

    public String user_id;
    public String user_token;
    public String push_token;
}
