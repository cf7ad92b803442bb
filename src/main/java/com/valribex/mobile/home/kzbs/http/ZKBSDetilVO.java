/*
 * Detail record for one item. Gson fills it in KZBSDetilParser by matching JSON keys to the field
 * names, and every scalar value, including times, counts and prices, is kept as a string. Because
 * it is Serializable, it can be placed in an Intent or Bundle extra.
 */
package com.valribex.mobile.home.kzbs.http;

import com.valribex.mobile.home.bj.http.BJDetilTJVO;

import java.io.Serializable;
import java.util.List;

public class ZKBSDetilVO implements Serializable {
    /**
     * Fixed version id, so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 7247714666080613254L;

    public String Airbus_id;//返回套餐ID
    public String Isshowad;//是否显示广告
    public String Flight_short;//航班编号
    public String Planeid;
    public String Plane_type;//机型
    public String Departure_time_plan;//计划起飞时间
    public String Arrival_time_plan;//计划到达时间
    public String Departure_date_plan;//计划起飞日期
    public String Arrival_date_plan;//计划到达日期
    public String Totalflight_time;
    public String Lowest_price;

    public String Catering_type;
    public String Plane_infourl;
    public String Surplus_setas;

    public String Seats_number;//座位数
    public String ShareUrl;//分享URL
    public String ShareTitle;//分享标题
    public String ShareContent;//分享内容
    public String ShareImage;//分享图片
    public String Participate_seats_number;
    public String Departure_city_airport;
    public String Arrival_city_airport;
    public String Departure_gate_name;
    public String Arrival_gate_name;
    public String Shuttle_type;//往返方式
    public String Banner_image;//头图
    public String Status;//状态
    public String Arrival_city;
    public String Departure_city;
    public String Banner_newurl;

    /**
     * Built by Gson from a nested JSON array into BJDetilTJVO elements. It stays null when the key
     * is absent.
     */
    public List<BJDetilTJVO> Adlist;
}
