/*
 * One listing row, filled by Gson from keys of the same names. Every value, including
 * Lowest_price, Isofficial and the times, is held as a String, so code that reads a number or flag
 * must convert it.
 */
package com.valribex.mobile.home.http;

/**
 * 首页拼飞机，喊价，包机列表(拼飞机)数据
 */
public class HomeListVO {

    public String Departure_city ;
    public String Arrival_city;
    public String Head_portrait;
    public String Hotline_id ;
    public String Hotline_lable;
    public String Hotline_type;
    public String Publish_nickname;
    public String Isofficial;
    public String Lowest_price;
    public String Departure_time_plan;
    public String Publish_time;

}
