/*
 * Gson target for an order detail. Each field is filled from the Data key with exactly the same
 * name and case, so names such as Arrival_data_plan, Contect_moblie or the lowercase actual_amount
 * must stay as spelled. Keys missing from the reply leave their field null, and every value is a
 * String that the caller must convert before any arithmetic or date use.
 */
package com.valribex.mobile.home.bj.http;

public class BJOrderDetailVO {

	public String Business_id;
	public String Contect_moblie;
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
	public String Charter_type;
	public String Order_number;
	public String Arrival_city_airport;
	public String Total_amount;
	public String Arrival_time_plan;
	public String actual_amount;
	public String Create_time;
	public String Arrival_gate_name;
	public String Shuttle_type;
	public String Catering_type;
	public String Totalflight_time;
	public String Plane_type;
	public String Addressinfo;
	public String Invoice_mobile;
	public String Departure_date_actual;
	public String Isinvoice;
	public String Passenger_num;
	public String Invoice_contect;
	public String Arrival_data_plan;
	public String Invoice_name;
	public String Charter_remark;
	public String Contect_name;
	public String Order_type;
}
