/*
 * Holds one decoded address, which GetAddressParser sets from the reply's Data field when the base
 * reply succeeds. Otherwise address is null.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GetAddressParser.class)
public class GetAddressResponse extends BaseResponse{

	/**
	 * Has the same JSON-keyed fields as AddressResponse.Address but is not Serializable.
	 */
	public static class Address {
        public String Address;
        public String Address_id;
        public String Aera;
        public String City;
        public String Contacts;
        public String Contacts_telephone;
        public String Postcodes;
        public String Province;
	}

    public Address address;
}
