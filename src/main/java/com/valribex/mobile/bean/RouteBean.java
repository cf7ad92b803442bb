/*
 * One leg of an order, keyed by sub_order_id: airports, aircraft details and images, cities,
 * times, flight number, outbound passengers, seat image and leg price.
 */
package com.valribex.mobile.bean;

import java.util.List;

public class RouteBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public int sub_order_id;
    public String from_airport_name;
    public String to_airport_name;
    public String airplane_model;
    public String airplane_info;
    public List<String> plane_imgs; //飞机图片
    public CityBean from_city;
    public CityBean to_city;
    public int airplane_go_time;
    public int go_time;
    public String flight_no;
    public int go_passenger_num;
    public List<PassengerBean> go_passenger;
    public String seat_img;
    public float total_price;

}
