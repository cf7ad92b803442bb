package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * 领取红包
 */
@a_2(a = "http://api.example", b = "api", c = "1018")
public class GetRedPacketParams extends e_2{
    /**
     * All three values are sent as request parameters.
     */
    public String user_id ;
    public String redpacket_id ;
    public String user_token ;
}
