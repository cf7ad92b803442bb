/*
 * Request parameters for the plane list; the activity fills user_id and user_token only when a
 * user is logged in.
 */
package com.valribex.mobile.home.flighting.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(path = "api", host = "http://appservice.example", c = "1092")
public class GetPlaneParams extends RequestParams {

    public String user_id = "";
    public String user_token = "";

}
