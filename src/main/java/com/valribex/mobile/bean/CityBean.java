/*
 * City record with a numeric id, name, initial, airport code and an is_chartered_hot integer.
 */
package com.valribex.mobile.bean;

public class CityBean extends BaseBean {
    private static final long serialVersionUID = 6707585792341593597L;

    public int city_id;
    public String city_name;
    public int is_chartered_hot;
    public String initial;
    public String airport_code;

}
