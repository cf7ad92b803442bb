/*
 * Result of the plane-list request, decoded by GetPlaneParser as its annotation names. planes maps
 * index 0..n-1 to a Plane and stays null when the call failed or returned no planes.
 */
package com.valribex.mobile.home.flighting.http;

import android.util.SparseArray;

import com.valribex.mobile.http.BaseResponse;
import com.baidu.mapapi.model.LatLng;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GetPlaneParser.class)
public class GetPlaneResponse extends BaseResponse {

    public SparseArray<Plane> planes;

    public static class Plane {
        public String planeid;
        public String planeName;
        public int seatCount;
        public String beginCity;
        public String beginTime;
        public String endCity;
        public String endTime;
        public String distance;
        public String totalTime;
        public LatLng begin;
        public LatLng end;
        /**
         * Share of the route flown: the activity uses it to place the plane between begin and end
         * and to fill the progress bar.
         */
        public float scale;
    }

}
