/*
 * Full order detail decoded by Gson from Data. It holds order and contact data, planned and actual
 * departure and arrival dates and times, invoice data, passengers and seats. Every scalar is a
 * string, so any number or time must be parsed by whoever reads it.
 */
package com.valribex.mobile.home.pfj.http;

import java.util.List;

public class PFJOrderDetailVO {

    public String Contect_name;
    public String Order_number;
    public String Create_time;
    public String Plane_type;
    public String Planeid;
    public String Freeequity_num;
    /**
     * Each element of the JSON array becomes one PassengerVO; Gson matches keys to field names
     * exactly, case included.
     */
    public List<PassengerVO> Passengerlist;
    public String Invoice_name;
    public String Invoice_contect;
    public String Invoice_mobile;
    public String Addressinfo;
    public String State;
    public String Remaining_time;
    public String Isinvoice;
    public String Departure_city;
    public String Departure_city_airport;
    public String Arrival_city;
    public String Arrival_city_airport;
    public String Departure_date_plan;
    public String Departure_date_actual;
    public String Departure_time_plan;
    public String Departure_time_actual;
    public String Arrival_data_plan;
    public String Arrival_data_actual;
    public String Arrival_time_plan;
    public String Arrival_time_actual;
    public String Departure_gate_name;
    public String Arrival_gate_name;
    public String Totalflight_time;
    public String Flight_short;
    public String Charis_str;
    public String Seats_number;
    public String Plane_infourl;
    public String Business_id;
    /**
     * Unlike the fields around it this name is lowercase, so the JSON key must be lowercase too.
     */
    public String actual_amount;
    /**
     * Seat entries as ChairVO objects, kept beside the Charis_str string.
     */
    public List<ChairVO> Chairlist;
    public String Order_type;
    public String Contect_moblie;
    public String Couponid;
    public String Couponsum;
    public String Privatelyowned_shareing;
}
