/*
 * Passenger details from the detail call. The field names mirror the reply's JSON keys and are set
 * one by one by GetPassengerParser, with list holding the passenger's certificates.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser=GetPassengerParser.class)
public class GetPassengerResponse extends BaseResponse {

	public int Sex;
	public String Birthday;
	public String English_surnames;
	public String English_name;
	public String Real_name;
	public String Moblie_number;
	public int Isoneself;
	public String User_id;
	public ArrayList<PassengerResponse.Certificate> list;


}
