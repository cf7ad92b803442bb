/*
 * Order info fields from Data: free rights, coupon id and sum, balance, remaining seats and
 * private sharing, all as strings.
 */
package com.valribex.mobile.home.pfj.http;

public class GetOrderInfoVO {

    public String Free_rights;
    public String Couponid;
    public String Couponsum;
    public String Balance;
    public String Surplus_seat;
    public String Private_shareing;
}
