/*
 * Holds a decoded address list. AddressParser fills addresses from the reply's Data field when the
 * base reply succeeds.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = AddressParser.class)
public class AddressResponse extends BaseResponse{

	/**
	 * The field names are the reply's JSON keys as Gson maps them, so renaming one breaks
	 * decoding.
	 */
	public static class Address implements Serializable {

		private static final long serialVersionUID = 1L;

        public String Address;
        public String Address_id;
        public String Aera;
        public String City;
        public String Contacts;
        public String Contacts_telephone;
        public String Postcodes;
        public String Province;
	}
	public ArrayList<Address> addresses;

}
