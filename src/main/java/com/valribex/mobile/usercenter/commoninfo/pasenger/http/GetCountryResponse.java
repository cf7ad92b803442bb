/*
 * Country list result. Each Country holds a Country_region and Item_id named after the reply's
 * JSON keys, and countries stays null unless the reply succeeded.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser=GetCountryParser.class)
public class GetCountryResponse extends BaseResponse{
	public static class Country{
		public String Country_region;
		public String Item_id;
	}
	public ArrayList<Country> countries;
}
