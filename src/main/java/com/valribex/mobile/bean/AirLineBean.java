/*
 * Describes one route: origin and destination as CityBean, a departure day and time, its
 * FlightBean and two seat totals.
 */
package com.valribex.mobile.bean;

public class AirLineBean extends BaseBean {
    private static final long serialVersionUID = 4467667637639561474L;

    public int id;
    public int airline_id;
    public CityBean from_city;
    public CityBean to_city;
    public long go_day;
    public int go_time;
    public FlightBean flight;
    public int sell_seat_total;
    public int buy_seat_total;

}
