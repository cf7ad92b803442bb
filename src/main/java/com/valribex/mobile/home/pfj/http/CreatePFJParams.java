package com.valribex.mobile.home.pfj.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://service.example", b = "api", c = "1060")
public class CreatePFJParams extends e_2 {

    public String user_id;
    public String user_token;

    public String departure_city;
    public String departure_city_id;
    public String arrival_city;
    public String arrival_city_id;
    public String departure_date;
    public String shareing_purpose;
}
