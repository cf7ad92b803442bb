/*
 * One passenger: ids, name, sex, phone, credential type, number and validity period, a single
 * seat_item, a seat list and a seat cost.
 */
package com.valribex.mobile.bean;

import java.util.List;

public class PassengerBean extends BaseBean {
    private static final long serialVersionUID = -2011601080567971467L;

    public int gop_id;
    public int passenger_id;
    public int cpp_id;
    public String truename;
    public int sex;
    public String tel;
    public int credentials_type;
    public String credentials_no;
    public long credentials_valid_time_from;
    public long credentials_valid_time_to;
    public int credentials_valid_time;
    public SeatBean seat_item;
    /**
     * Selection flag held as a plain boolean, false until set.
     */
    public boolean isCheck;
    public List<SeatBean> seat_info;
    public float seat_money;

}
