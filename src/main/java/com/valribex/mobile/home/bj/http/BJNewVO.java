/*
 * Plain holder of seven String fields for a dated city pair, with no behaviour.
 */
package com.valribex.mobile.home.bj.http;

public class BJNewVO {

	public String sortnum;
	public String week;
	public String departure_city;
	public String arrival_city;
	public String departure_date;
	public String departure_city_id;//出发城市Id
	public String arrival_city_id;//抵达城市Id
}
