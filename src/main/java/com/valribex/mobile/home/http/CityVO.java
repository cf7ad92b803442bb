/*
 * Id and name of one city, filled by Gson from keys spelled exactly City_id and City_name.
 */
package com.valribex.mobile.home.http;

public class CityVO {

    public String City_id ;
    public String City_name ;
}
