package com.valribex.mobile.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Asked for together at registration. Entry 0, the phone state, is what reading the IMEI
     * needs.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public static boolean isPermissionDenied(Context context, String permission) {
        // True also when the permission was never asked for; only a grant gives false.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
