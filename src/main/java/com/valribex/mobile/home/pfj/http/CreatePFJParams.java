/*
 * Request for endpoint c 1060, made of user credentials plus departure and arrival city names and
 * ids, departure date and purpose, all as strings.
 */
package com.valribex.mobile.home.pfj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1060")
public class CreatePFJParams extends RequestParams {

    public String user_id;
    public String user_token;

    public String departure_city;
    public String departure_city_id;
    public String arrival_city;
    public String arrival_city_id;
    public String departure_date;
    public String shareing_purpose;
}
