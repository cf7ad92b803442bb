/*
 * Full flight record: origin and destination cities, departure day and times, seat totals and seat
 * list, plus flight number, aircraft details, airport names and images.
 */
package com.valribex.mobile.bean;

import java.util.List;

public class FlightBean extends BaseBean {
    private static final long serialVersionUID = -3575753938266733791L;

    public int flight_id; // 航班id
    public CityBean from_city;
    public CityBean to_city;
    public String fly_time;
    public long go_day;
    public int go_time;
    public int back_time;
    public int seat_total;
    public int sell_seat_total;
    public int buy_seat_total;
    public String seat_img; // 座位表图片
    public int buyable_seat_count;
    public int is_all_pay;

    public String flight_no;
    public String airplane_model;
    public String airplane_info;
    /**
     * Per-seat entries; each SeatBean carries its own price, position and status.
     */
    public List<SeatBean> seat_info;
    public List<String> plane_imgs; //飞机图片
    public String from_airport_name;
    public String to_airport_name;
}
