/*
 * Aircraft record: airline id, maker and type, contact details and location. It also holds cabin
 * and airframe dimensions, range and cruise figures, usage counters, owner uid, status and an
 * image list.
 */
package com.valribex.mobile.bean;

import java.util.List;

public class PlaneBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public int id;
    public int airline_id;
    public String manufacturer;
    public String type;
    public String contact_name;
    public String contact_tel;
    public String contact_email;
    public String location;
    /**
     * Measurements are floats, while counts and times such as passenger_vol, cycle_count and
     * flight_time are ints.
     */
    public float max_range;
    public float max_cabin_height;
    public float cabin_altitude;
    public float cabin_vol;
    public int passenger_vol;
    public float luggage_vol;
    public float cabin_height;
    public float cabin_length;
    public float cabin_width;
    public int cycle_count;
    public int flight_time;
    public int delivery_time;
    public float highest_cruise_degree;
    public float largest_cruise_degrees;
    public float plane_length;
    public float plane_span;
    public float plane_height;
    public int uid;
    public int is_new;
    public int c_time;
    public int status;

    public List<String> imgs;
}
