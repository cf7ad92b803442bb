/*
 * Each identifier getter asks a system service or the settings provider through the Application
 * singleton. It maps null to "" and catches every exception as "", so callers need no null or
 * permission checks. The Build getters return the platform fields unchanged.
 */
package com.valribex.mobile.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bravafen.library.activity.BaseApplication;

/**
 * Device facts. The identifiers answer "" when unavailable (no permission, no radio, or the
 * fixed 02:00:00:00:00:00 MAC that newer Android reports).
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getImeiValue() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone-state permission, and the
            // catch below turns that into "" as well.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacValue() {
        try {
            WifiManager wm = (WifiManager) BaseApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // If the Wi-Fi service or its connection info is missing, the resulting
            // NullPointerException is caught and yields "".
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null || "02:00:00:00:00:00".equals(mac) ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** Settings.Secure.ANDROID_ID. */
    public static String getDeviceId() {
        try {
            String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        // The Build fields are passed through without the null-to-"" mapping the identifiers get.
        return Build.BRAND;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static String getDeviceVersionoRelease() {
        return Build.VERSION.RELEASE;
    }
}
