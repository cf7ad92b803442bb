/*
 * Keeps a device id and key, stored as JSON in SharedPreferences under the key DeviceBean and
 * cached in a static instance. getInstance loads that cache lazily. updateDevice writes or removes
 * the stored copy and then drops the cache, so the next getInstance reads the new value.
 */
package com.valribex.mobile.bean;

import android.content.Context;
import android.text.TextUtils;

import com.valribex.mobile.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.bravafen.library.utils.GsonUtil;

public class DeviceBean extends BaseBean {

    private static final long serialVersionUID = -8314053019872719519L;
    private static DeviceBean mInstance = null;
    private static String TAG = "DeviceBean";

    private int did;
    private String key;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gson skips static fields, so only did and key are written.
     */
    public String toString() {
        return new Gson().toJson(this);
    }

    public static DeviceBean getInstance(Context context) {
        if (mInstance == null) {
            String temp = SharedPreferencesUtil.getInstance(context).getString(TAG);
            if (!TextUtils.isEmpty(temp)) {
                mInstance = GsonUtil.parse(temp, DeviceBean.class);
            }
        }
        // Stays null when nothing is stored.
        return mInstance;
    }

    public static void updateDevice(Context mContext, DeviceBean deviceBean) {
        if (deviceBean == null) {
            SharedPreferencesUtil.getInstance(mContext).remove(TAG);
        } else {
            SharedPreferencesUtil.getInstance(mContext).putString(TAG, deviceBean.toString());
        }
        mInstance = null;
    }
}
