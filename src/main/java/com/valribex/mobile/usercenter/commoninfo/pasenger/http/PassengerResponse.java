/*
 * Passenger list result. Each Passenger entry carries a name, an id and its Certificate entries,
 * with field names matching the reply's JSON keys.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser=PassengerParser.class)
public class PassengerResponse extends BaseResponse {

	/**
	 * Passenger is Serializable, and so are its ArrayList and Certificate elements, so a whole
	 * Passenger with its certificates can go through Java serialization.
	 */
	public static class Passenger implements Serializable{
		private static final long serialVersionUID = 1L;
		public String Real_name;
		public String Passenger_id;
		public ArrayList<Certificate> Certificatelist;
	}
	
	public static class Certificate implements Serializable {
		private static final long serialVersionUID = 1L;
		public String Certificate_num;//证件号
		public String Certificate_id;//证件ID
		public String Certificate_type;//证件类型
	}
	
	public ArrayList<Passenger> list;

}
