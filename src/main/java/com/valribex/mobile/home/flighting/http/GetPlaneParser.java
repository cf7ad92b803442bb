/*
 * Turns the plane-list JSON reply into a GetPlaneResponse. Base fields are filled by
 * CommonUtils.parseBaseResponse first. Only when successed is true is the Data field, a string
 * holding a JSON array, parsed into Plane objects keyed by their array index. An empty array
 * leaves planes null.
 */
package com.valribex.mobile.home.flighting.http;

import android.util.SparseArray;

import com.valribex.mobile.home.flighting.http.GetPlaneResponse.Plane;
import com.valribex.mobile.utils.CommonUtils;
import com.baidu.mapapi.model.LatLng;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * GetPlaneParser负责解析航班动态接口返回的json数据
 */
public class GetPlaneParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        GetPlaneResponse resp = new GetPlaneResponse();
        JSONObject respObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(resp, result);
        if (resp.successed) {
            // Data holds the array as text, so it is read as a string and parsed a second time; a
            // leading byte-order mark is removed first because JSONArray expects the text to start
            // with '['.
            String data = respObject.getString("Data");
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }

            JSONArray listArray = new JSONArray(data);
            if (listArray.length() > 0) {
                resp.planes = new SparseArray<Plane>(listArray.length());
                // The key equals the array position, giving keys 0..n-1, which the activity's
                // get(i) loops rely on.
                for (int i = 0, n = listArray.length(); i < n; i++) {
                    JSONObject planeObj = listArray.getJSONObject(i);
                    Plane plane = new Plane();
                    // Every field is read with a get method, so a missing key throws JSONException
                    // out of parse; coordinates come from the keys lat and lon.
                    JSONObject endObj = planeObj.getJSONObject("end");
                    plane.end = new LatLng(endObj.getDouble("lat"), endObj.getDouble("lon"));
                    JSONObject beginObj = planeObj.getJSONObject("begin");
                    plane.begin = new LatLng(beginObj.getDouble("lat"), beginObj.getDouble("lon"));
                    plane.scale = (float) planeObj.getDouble("scale");
                    plane.planeid = planeObj.getString("planeid");
                    plane.planeName = planeObj.getString("planeName");
                    plane.seatCount = planeObj.getInt("seatCount");
                    plane.beginCity = planeObj.getString("beginCity");
                    plane.beginTime = planeObj.getString("beginTime");
                    plane.endCity = planeObj.getString("endCity");
                    plane.endTime = planeObj.getString("endTime");
                    plane.distance = planeObj.getString("distance");
                    plane.totalTime = planeObj.getString("totalTime");
                    resp.planes.put(i, plane);
                }
            }
        }

        return resp;
    }
}
