/*
 * One seat entry of an order: id, price and seat number, all kept as strings.
 */
package com.valribex.mobile.home.pfj.http;

public class ChairVO {

    public String Chair_id;
    public String Chair_price;
    public String Chair_no;
}
