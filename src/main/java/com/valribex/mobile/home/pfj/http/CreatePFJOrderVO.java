/*
 * Order creation result: order number, amount and pay type, filled by Gson from Data.
 */
package com.valribex.mobile.home.pfj.http;

public class CreatePFJOrderVO {

    public String Order_number;
    public String Amount;
    public String Paytype;
}
