/*
 * Carries a charter query: two cities by id and name, a departure time and a passenger count that
 * starts at one.
 */
package com.valribex.mobile.bean;

public class AirCharterBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public int from_city_id;
    public String from_city_name;
    public int to_city_id;
    public String to_city_name;
    public long go_time;
    public int go_passenger_num = 1;
}
