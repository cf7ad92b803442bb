/*
 * Gson target for one element of the XC list: flight times, dates, cities, airports and plane
 * details. Each field is a String matched to its JSON key by exact name.
 */
package com.valribex.mobile.home.bj.http;

public class BJOrderXClVO {

	public String Departure_gate_name;
	public String Departure_time_plan;
	public String Plane_infourl;
	public String Departure_city;
	public String Seats_number;
	public String Arrival_data_actual;
	public String Arrival_city_airport;
	public String Arrival_city;
	public String Totalflight_time;
	public String Arrival_time_actual;
	public String Plane_type;
	public String Departure_city_airport;
	public String Departure_date_actual;
	public String Flight_short;
	public String Arrival_data_plan;
	public String Departure_time_actual;
	public String Arrival_gate_name;
	public String Arrival_time_plan;
	public String Departure_date_plan;
}
