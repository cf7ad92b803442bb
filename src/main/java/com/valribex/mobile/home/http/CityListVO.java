/*
 * Groups CityVO entries under a Letter value; Gson fills both fields by matching JSON keys to
 * these exact names.
 */
package com.valribex.mobile.home.http;

import java.util.List;

public class CityListVO {

    public String Letter;
    public List<CityVO> CityList;
}
