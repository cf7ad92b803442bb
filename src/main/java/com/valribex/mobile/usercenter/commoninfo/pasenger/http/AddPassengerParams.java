/*
 * Parameters for adding a passenger, with the passenger's personal details and the certificates
 * packed into one string.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1041")
public class AddPassengerParams extends RequestParams {

	public String user_id;
	public String user_token;
	public int isoneself;//是否是本人
	public String real_name;
	public String english_name;
	public String english_surnames;
	public int sex;
	public String birthday;
	public String moblie_number;//手机号码
	/**
	 * The caller must serialize the certificate array to JSON text first, since it travels as a
	 * single string value.
	 */
	public String certificatelist; // JsonArray 证件数组

}
