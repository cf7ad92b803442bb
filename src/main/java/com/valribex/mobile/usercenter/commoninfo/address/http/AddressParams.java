package com.valribex.mobile.usercenter.commoninfo.address.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "https://appservice.flightapp.example", b = "api", c = "1046")
public class AddressParams extends e_2 {

	public String user_id;
	public String user_token;
	/**
	 * Pages are numbered from 1. The user id and token have no default and stay null unless they
	 * are set.
	 */
	public int page = 1;

}
