package com.valribex.mobile.usercenter.commoninfo.address.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "https://appservice.flightapp.example", b = "api", c = "1050")
public class DelAddressParams extends e_2 {

	/**
	 * Empty-string defaults keep every field non-null in the request. address_id selects the entry
	 * to delete.
	 */
	public String user_id = "";
	public String user_token = "";
	public String address_id = "";

}
