/*
 * Single order record: ids, status, money, routes, payment, passenger lists and contact data. It
 * also carries flight and city fields for group orders and ids and times for insurance orders.
 */
package com.valribex.mobile.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderBean extends BaseBean {
    private static final long serialVersionUID = 832933874380598700L;

    public int order_id;
    public int is_new;//旧订单：0；新订单：1；

    /**
     * 订单编号
     */
    public String order_no;
    public int passenger_num;
    public int uid;
    public int is_go_and_back;//1: 往返；0：单程
    public int status;//状态：0-待支付；1-待出行；2-已完成；3-已取消；6-待支付（等待座位）；7-待支付（座位够了）
    public int c_time;//订单时间
    /**
     * Money values are floats here, while total_price further down is kept as text.
     */
    public float total_money;//订单总费用
    public String remark;
    /**
     * Starts as an empty list, so it is not null unless reassigned.
     */
    public List<RouteBean> route = new ArrayList<>();
    public PaymentBean payment;
    public int pay_count_down;

    //拼单参数
    public String from_airport_name;
    public String to_airport_name;
    public String airplane_model;
    public String airplane_info;
    public List<String> plane_imgs; //飞机图片
    public long go_day;
    public int go_time;
    public int back_time;
    public String fly_time;
    public CityBean from_city;
    public CityBean to_city;
    public int sell_seat_total;
    public int buy_seat_total;
    public int seat_total;
    /**
     * Outbound and return passengers are separate lists and start as null, unlike route.
     */
    public List<PassengerBean> go_passenger;//去程乘机人；
    public List<PassengerBean> back_passenger;//返程乘机人；
    public String contact_name;//联系人姓名
    public String contact_tel;//联系人手机
    public String contact_info;
    public String contact_type;
    public float cash_deposit;//定金费用
    /**
     * Passenger counts are plain ints beside the lists; nothing here keeps them equal to the list
     * sizes.
     */
    public int go_passenger_num;
    public int back_passenger_num;

    //保险业务参数
    public int travel_id;//参保的id
    public int medical_id;

    public int flight_id; // 航班ID(拼单)
    public int flight_go_time; // 出发时间(保险)
    public int flight_back_time; // 返程时间（保险往返）

    /**
     * Nested OrderBean of the same type; it defaults to null, so reads need a null check.
     */
    public OrderBean order;

    public String total_price;

}
