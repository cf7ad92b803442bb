/*
 * Request parameters for editing an address: the add-address fields plus address_id, which names
 * the entry to change.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "https://appservice.flightapp.example", path = "api", c = "1049")
public class UpdateAddressParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
    public String contacts = "";
    public String contacts_telephone = "";
    public String province = "";
    public String city = "";
    public String address = "";
    public String area = "";
    public String postcodes = "";
	public String address_id = "";

	/**
	 * Copies the nine shared fields from an add form. It does not touch address_id, so that must
	 * be set separately before sending.
	 */
	public void copyFrom(AddAddressParams params) {
		this.user_id = params.user_id;
		this.user_token = params.user_token;
		this.contacts = params.contacts;
		this.contacts_telephone = params.contacts_telephone;
		this.province = params.province;
		this.city = params.city;
		this.address = params.address;
		this.area = params.area;
		this.postcodes = params.postcodes;
	}
}
