/*
 * Detail record filled by Gson from keys of the same names, with nested Adlist and Friendlist
 * arrays. Every scalar, such as prices, seat counts, dates and flags like Isshow_adv, is a String,
 * so callers must parse numbers and compare flags as text. The serialVersionUID is pinned, so
 * serialized data stays readable only while the field layout stays compatible.
 */
package com.valribex.mobile.home.http;

import java.io.Serializable;
import java.util.List;

public class PFJDetilVO implements Serializable {

    private static final long serialVersionUID = 7247714666080613254L;
    public String Shareing_id;
    public String Lowest_price;
    public String Isofficial ;
    public String Status ;
    public String Totalflight_time;
    public String Flight_short ;
    public String Departure_city;
    public String Arrival_date_plan ;
    public String Arrival_city;
    public String Departure_date_plan ;
    public String Planeid ;
    public String Seats_number ;
    public String Surplus_setas ;
    public String Usernum;
    public String Publish_time ;
    public String Departure_gate_name ;
    public String Arrival_gate_name ;
    public String Plane_type ;
    public String Plane_infourl ;
    public String Departure_city_airport ;
    public String Arrival_city_airport ;
    public String Arrival_time_plan ;
    public String Departure_time_plan ;
    public String Head_portrait ;
    public String Publish_nickname;
    public String Isshow_adv ;
    public String ShareTitle ;
    public String ShareImage ;
    public String ShareContent;
    public String ShareUrl ;
    public String User_id ;
    public String User_age ;
    public String User_sex ;
    public List<PFJDetilADVO> Adlist;
    public List<PFJDetilFriendVO> Friendlist;

}
