/*
 * Result of the order-list call. OrderParser builds it, taking the shared status from BaseResponse
 * and, on success, filling list with one Order per element of the reply's Data array.
 */
package com.valribex.mobile.usercenter.order.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = OrderParser.class)
public class OrderResponse extends BaseResponse {
    /**
     * Null unless the reply reported success; OrderParser fills it through Gson.
     */
    public ArrayList<Order> list;

    /**
     * Field names must match the JSON keys exactly, because Gson binds by name; a key renamed on
     * either side leaves its field at the default value.
     */
    public static class Order {
        /**
         * 订单号
         */
        public String Order_number;
        /**
         * 订单标识
         */
        public int Orderflag;
        /**
         * 订单类型
         */
        public String Ordertype;
        /**
         * 订单状态
         */
        public int Order_state;
        /**
         * 出发城市
         */
        public String Departure_city;
        /**
         * 到达城市
         */
        public String Arrival_city;
        /**
         * 出发时间
         */
        public String Departure_time_plan;
        /**
         * 出发日期
         */
        public String Departure_date_plan;
        /**
         * 出发日期星期
         */
        public String Departure_date_week;
        /**
         * 金额
         */
        public int Amount;
        /**
         * 订单标签
         */
        public String Order_lable;
    }
}
