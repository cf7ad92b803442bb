/*
 * Both version getters rely on one PackageInfo lookup of the app's own package through the
 * Application singleton, which turns any failure into 0 or "". The foreground check scans the
 * running processes and answers false when the Application or the process list is missing.
 */
package com.valribex.mobile.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.bravafen.library.activity.BaseApplication;

import java.util.List;

/**
 * Facts about this app, read through the running Application.
 */
public final class AppUtils {

    private AppUtils() {
    }

    private static PackageInfo packageInfo() {
        Context context = BaseApplication.getInstance();
        // Any exception, including a missing Application or an unknown package name, is swallowed
        // here, so callers only ever see null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** versionCode, 0 if unknown. */
    public static int getApkVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** versionName, "" if unknown. */
    public static String getApkVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** True when this app's process is in the foreground (a screen of it is showing). */
    public static boolean isRunningForeground() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A process matches by this pid or by a name equal to the package name, and it must
            // also have foreground importance, so a matching background process still gives false.
            if ((info.pid == Process.myPid() || context.getPackageName().equals(info.processName))
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
