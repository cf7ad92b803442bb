/*
 * Holds the routes decoded by MyRouteParser. trip is a list of routes, and each inner list holds
 * one P per cityList entry with its start and end coordinates and city names.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MyRouteParser.class)
public class MyRouteResponse extends BaseResponse{

	public ArrayList<ArrayList<P>> trip;

	public static class P {
		public LatLng start;
		public LatLng end;
		public int type;
        public String startCityName;
        public String endCityName;

        /**
         * Debug text listing all five fields; LatLng values print through their own toString.
         */
        @Override
		public String toString() {
			return "P{" +
					"start=" + start +
					", end=" + end +
					", type=" + type +
                    ", startCityName='" + startCityName + '\'' +
                    ", endCityName='" + endCityName + '\'' +
                    '}';
		}
	}
}
