/*
 * Result of the city-list reply: Hot_list is a flat city list and City_list holds cities grouped
 * by Letter. Both stay null unless the reply succeeds.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GetCityListParser.class)
public class GetCityListResponse extends BaseResponse{


    public List<CityVO> Hot_list;
    public List<CityListVO> City_list;

}
