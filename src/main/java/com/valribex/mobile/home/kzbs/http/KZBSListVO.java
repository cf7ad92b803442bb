/*
 * One list row filled by Gson, which matches JSON keys to these field names exactly.
 */
package com.valribex.mobile.home.kzbs.http;

public class KZBSListVO {

    public String Airbus_id;
    public String Module;
    public String Banner_url;

    public String Fromcity;
    public String Endcity;
    public String Flydate;
    public String Seatnum;
    public String Priceinfo;
    public String Banner_newurl;
}
