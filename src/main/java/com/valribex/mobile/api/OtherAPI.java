/*
 * Sends image uploads by post and verification-code requests by get, under the "/other" prefix.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.loopj.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 其它API:图片上传、验证码
 */
public class OtherAPI extends BaseAPI {

    private static final String SERVER_URL_PRIX = "/other";


    public static void doUploadImg(File img, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/upload_img";
        RequestParams params = new RequestParams();
        // If the file cannot be opened, the exception is only printed and the post still goes out
        // without an img part.
        try {
            params.put("img", img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        post(mURL, params, callback);
    }


    /**
     * Requests a verification code for the given mobile number by get.
     */
    public static void getVerifyCode(String mobile,SimpleHttpCallback callback){
        String mURL=SERVER_URL_PRIX+"/get_verify_code";
        RequestParams params=new RequestParams();
        params.add("mobile", mobile);
        get(mURL,params,callback);
    }
}
