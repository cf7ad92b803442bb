/*
 * Gson fills each field from the Data key of identical name and case. Compared with
 * BJOrderDetailVO, it adds the two price fields, Couponsum, Couponid and Remaining_time, and lacks
 * fields such as Total_amount, Charter_type and Passenger_num. All values are Strings, and absent
 * keys leave null.
 */
package com.valribex.mobile.home.bj.http;

public class BJOrderTeHuiDetailVO {

	public String Business_id;
	public String Original_price;
	public String Contect_moblie;
	public String Preferential_price;
	public String Arrival_city;
	public String Departure_date_plan;
	public String Arrival_data_actual;
	public String Departure_city_airport;
	public String Arrival_time_actual;
	public String State;
	public String Departure_gate_name;
	public String Departure_time_actual;
	public String Seats_number;
	public String Departure_city;
	public String Departure_time_plan;
	public String Plane_infourl;
	public String Deposit;
	public String Flight_short;
	public String Arrival_city_airport;
	public String Arrival_time_plan;
	public String actual_amount;
	public String Create_time;
	public String Arrival_gate_name;
	public String Totalflight_time;
	public String Plane_type;
	public String Addressinfo;
	public String Invoice_mobile;
	public String Departure_date_actual;
	public String Isinvoice;
	public String Couponsum;
	public String Invoice_contect;
	public String Arrival_data_plan;
	public String Invoice_name;
	/**
	 * Remaining_time is kept as text; any countdown must parse it first.
	 */
	public String Remaining_time;
	public String Contect_name;
	public String Order_type;
	public String Couponid;
}
