/*
 * Request parameters for adding an address. Every field starts as an empty string, so any field
 * the caller leaves unset holds "" rather than null.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "https://appservice.flightapp.example", path = "api", c = "1048")
public class AddAddressParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
	public String contacts = "";
    public String contacts_telephone = "";
    public String province = "";
    public String city = "";
    public String address = "";
    public String area = "";
    public String postcodes = "";

}
