/*
 * Request definition bound by @HttpRequest; user_id, redpacket_id and user_token start out null
 * and are sent as the caller sets them.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * 领取红包
 */
@HttpRequest(host = "http://api.example", path = "api", c = "1018")
public class GetRedPacketParams extends RequestParams{
    public String user_id ;
    public String redpacket_id ;
    public String user_token ;
}
