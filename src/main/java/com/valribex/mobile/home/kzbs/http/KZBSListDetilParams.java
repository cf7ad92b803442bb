/*
 * Detail request, command code 1064. The airbus_id field picks the single item to fetch.
 */
package com.valribex.mobile.home.kzbs.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1064")
public class KZBSListDetilParams extends RequestParams {

    public String airbus_id;
}
