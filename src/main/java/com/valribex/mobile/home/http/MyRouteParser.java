/*
 * Converts a trip reply into nested lists of MyRouteResponse.P. Each Data array element is a route
 * with begin and end points and a cityList, and each cityList entry becomes one P in that route's
 * inner list. The entry's type decides whether the P runs begin to end or end to begin. The reply
 * is parsed as a JSONObject only after the base fields report success.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;
import com.baidu.mapapi.model.LatLng;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class MyRouteParser implements ResponseParser{

	@Override
	public void checkResponse(UriRequest entity) throws Throwable {
        
	}

	@Override
	public MyRouteResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		
		MyRouteResponse response = new MyRouteResponse();
		
		CommonUtils.parseBaseResponse(response, result);
		
		if (response.successed) {
			JSONObject jsonObject = new JSONObject(result);
			String data = jsonObject.getString("Data");
            if(data != null && data.startsWith("\ufeff"))
               data = data.substring(1);
			JSONArray trip = new JSONArray(data);
			// trip gets one inner list per route, in array order; an empty Data array gives an
			// empty outer list.
			response.trip = new ArrayList<ArrayList<MyRouteResponse.P>>();
			for(int i = 0, length = trip.length(); i < length; i++) {
				JSONObject route = trip.getJSONObject(i);
				JSONObject begin = route.getJSONObject("begin");
				JSONObject end = route.getJSONObject("end");
                String beginName = begin.getString("cityName");
                String endName = end.getString("cityName");
				// Each LatLng is built once per route, taking lat before lon, and the same
				// instances are shared by every P of that route.
				final LatLng beginLatLng = new LatLng(begin.getDouble("lat"), begin.getDouble("lon"));
                final LatLng endLatLng = new LatLng(end.getDouble("lat"), end.getDouble("lon"));
				JSONArray cityList = route.getJSONArray("cityList");
				ArrayList<MyRouteResponse.P> beans = new ArrayList<>();
				// cityList supplies only the type of each entry; points and names come from the
				// route's begin and end. Begin A, end B with types [0, 1] yields A to B, then B to
				// A.
				for(int j = 0, length1 = cityList.length();j < length1; j++) {
					JSONObject cityPoint = cityList.getJSONObject(j);
					MyRouteResponse.P bean = new MyRouteResponse.P();
					bean.type = cityPoint.getInt("type");
					// type 0 keeps the begin-to-end direction, anything else reverses it
					if(bean.type == 0) {
						bean.start = beginLatLng;
						bean.end = endLatLng;
                        bean.startCityName = beginName;
                        bean.endCityName = endName;
					}else {
						bean.start = endLatLng;
						bean.end = beginLatLng;
                        bean.startCityName = endName;
                        bean.endCityName = beginName;
					}
					beans.add(bean);
				}
				response.trip.add(beans);
			}
		}
		
		return response;
	}
}
