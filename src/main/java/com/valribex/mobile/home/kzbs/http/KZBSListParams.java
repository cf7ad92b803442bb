/*
 * Query for one page of the list, command code 1101. SearchZKBSActivity fills every field and
 * sends empty strings for unset filters.
 */
package com.valribex.mobile.home.kzbs.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1101")
public class KZBSListParams extends RequestParams {

    public String page;//页码
    public String departure_date;//日期 格式: yyyy-MM-dd
    public String departure_city;//出发城市
    public String arrival_city;//目的地城市
}
