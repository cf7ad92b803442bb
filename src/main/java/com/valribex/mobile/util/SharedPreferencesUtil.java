package com.valribex.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravafen.library.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.valribex.mobile.bean.BannerBean;
import com.valribex.mobile.bean.CityBean;
import com.valribex.mobile.bean.OtherBean;
import com.valribex.mobile.bean.SpellCityBean;
import com.valribex.mobile.bean.UrlConfigBean;

import java.util.List;

/**
 * The app's preferences (file "valribex_prefs"): plain values and the cached app config, whose
 * parts are stored as JSON text under "citys", "airline", "url_config", "other", "banners" and
 * "group_plane_citys".
 */
public final class SharedPreferencesUtil {

    private static final String NAME = "valribex_prefs";

    private static SharedPreferencesUtil sInstance;

    private final Context mAppContext;
    private final SharedPreferences mPrefs;

    private SharedPreferencesUtil(Context appContext) {
        mAppContext = appContext;
        mPrefs = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** One instance per Application (a new Application, e.g. in a new test, gets a new one). */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // The application context is kept so no Activity is held by the static instance.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity, so a different Application replaces the instance. Calls with the
        // same Application share one.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new SharedPreferencesUtil(appContext);
        }
        return sInstance;
    }

    public String getString(String key) {
        // A missing key reads as "", and that is what the getters below hand to GsonUtil.
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit() writes to disk before returning, so the value is stored when the call ends, at
        // the cost of blocking the calling thread.
        mPrefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).commit();
    }

    /** A stored JSON array of cities; null when none or unreadable. */
    public List<CityBean> getCitys(String key) {
        // The anonymous TypeToken subclass keeps the List<CityBean> element type for Gson at
        // runtime.
        return GsonUtil.parseList(getString(key), new TypeToken<List<CityBean>>() {
        }.getType());
    }

    /** The stored {from_city, to_city} lists; null when none. */
    public SpellCityBean getSpellCity(String key) {
        return GsonUtil.parse(getString(key), SpellCityBean.class);
    }

    /** The stored banners; null when none. */
    public BannerBean getBanner(String key) {
        return GsonUtil.parse(getString(key), BannerBean.class);
    }

    /** The stored service data; an empty bean when none, as callers read its fields directly. */
    public OtherBean getOther(String key) {
        OtherBean bean = GsonUtil.parse(getString(key), OtherBean.class);
        return bean == null ? new OtherBean() : bean;
    }

    /** The stored page addresses; an empty bean when none, as callers read its fields directly. */
    public UrlConfigBean getUrlConfig(String key) {
        UrlConfigBean bean = GsonUtil.parse(getString(key), UrlConfigBean.class);
        return bean == null ? new UrlConfigBean() : bean;
    }
}
