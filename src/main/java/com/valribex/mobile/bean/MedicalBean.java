/*
 * One medical package entry: image, name, price and intro. It is linked to a travel id and two
 * cities, carries outbound and return times, and holds a list of DetailBean sections.
 */
package com.valribex.mobile.bean;

import java.util.List;

public class MedicalBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public int medical_id;
    public String img;
    public String name;
    public String price;
    public String intro;
    public int travel_id;
    public int flight_go_time;
    public int flight_back_time;
    public CityBean from_city;
    public CityBean to_city;
    public int go_time;
    public int back_time;
    public List<DetailBean> detail;
}
