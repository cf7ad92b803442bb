/*
 * Parameters for the country list call. With no fields of its own, the request carries only what
 * the annotation and base class supply.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1056")
public class GetCountryParams extends RequestParams {

}
