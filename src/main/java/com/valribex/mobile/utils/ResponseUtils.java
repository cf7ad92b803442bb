package com.valribex.mobile.utils;

import com.valribex.mobile.http.BaseResponse;

import org.json.JSONException;

public class ResponseUtils {

    /**
     * Reads the reply envelope (Result, Msg) into the response; the same reading as
     * {@link CommonUtils#parseBaseResponse}.
     */
    public static void parseBaseResponse(BaseResponse response, String result) throws JSONException {
        // A JSONException passes through unchanged to the caller.
        CommonUtils.parseBaseResponse(response, result);
    }
}
