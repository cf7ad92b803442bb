/*
 * One list row, filled by Gson from keys of the same names; prices, flags and times are all held
 * as Strings.
 */
package com.valribex.mobile.home.http;

public class PFJListVO {

    public String Shareing_id  ;
    public String Departure_city ;
    public String Arrival_city;
    public String Shareing_lable;
    public String Head_portrait;
    public String Publish_nickname;
    public String Isofficial;
    public String Lowest_price;
    public String Departure_time_plan;
    public String Publish_time;

}
