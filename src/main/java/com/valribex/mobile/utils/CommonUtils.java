/*
 * Static helpers used across the app. They tear down and persist the session held in
 * AppConfig.currentUser through the xUtils database, and parse the shared Result and Msg reply
 * fields that each parser in the userdata http package relies on. The rest are stateless wrappers
 * over Android services and java.net: asset property lookup, network type, screen metrics, dp/px
 * conversion, SMS and email intents, soft keyboard control, local IPv4 lookup and stream-to-file
 * copying.
 */
package com.valribex.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.valribex.mobile.http.BaseResponse;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.entity.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Codes returned by getNetworkType; 0 there means no active network or a type not listed here.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_CMNET = 3;

    /**
     * Clears the in-memory user first, then deletes every User row on the calling thread, then
     * optionally shows a dialog. A DbException is printed and the dialog still appears.
     */
    public static final void logoutAndShowMessage(final Context context, String message) {
        AppConfig.currentUser = null;
        try {
            x.getDb(AppConfig.DB_CONFIG).delete(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null context skips the dialog, but the session is still cleared.
        if(null != context) {
            // setCancelable(false) means the only way out is the button, which opens
            // LoginActivity.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    }).setCancelable(false)
                    .show();
        }
    }
    /**
     * Persists AppConfig.currentUser on a new thread so callers do not block. The field is read
     * when the thread runs, not when this method is called, and errors are only printed.
     */
    public static final void saveCurrentUser(){
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        x.getDb(AppConfig.DB_CONFIG).saveOrUpdate(AppConfig.currentUser);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
    }

    /**
     * Opens assets/config.properties on every call. It returns the property value, null when the
     * key is absent (Properties.getProperty behaviour), or "" when the asset cannot be opened or
     * read.
     */
    public static String readConfigProperty(Context context, String key) {
        Properties props;
        InputStream is = null;
        try {
            props = new Properties();
            is = context.getAssets().open("config.properties");
            if (is != null) {
                props.load(is);
                return props.getProperty(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        // Reports true while a connection is still being set up as well as once it is connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Classifies the active network. No network gives 0, Wi-Fi gives 1, mobile with extra info
     * "cmnet" in any letter case gives 3, and other mobile extra info gives 2. Mobile with empty
     * extra info, or any other network type, stays 0.
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                // Lower-casing first makes "CMNET" and "cmnet" compare equal.
                if (extraInfo.toLowerCase(Locale.getDefault()).equals("cmnet")) {
                    netType = NETWORK_CMNET;
                } else {
                    netType = NETWORK_MOBILE;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETWORK_WIFI;
        }
        return netType;
    }

    /**
     * True only in the fully mounted state; read-only or shared states return false.
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // Pixel width of the current display configuration, so the value changes with rotation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Scales by densityDpi/160. For example, at 480 dpi a value of 10 dp becomes 10 × 3 = 30 px.
     */
    public static float dpToPx(float dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return dp * (displayMetrics.densityDpi / 160f);
    }

    /**
     * Inverse of dpToPx. At 480 dpi, 30 px becomes 10 dp.
     */
    public static float pxToDp(float px, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return px / (displayMetrics.densityDpi / 160f);
    }

    public static Boolean sendSms(Context context, String message) {
        // An smsto URI with no number opens the messaging app with the recipient left empty and
        // only the body prefilled.
        Uri smsToUri = Uri.parse("smsto:" );
        // 调用系统短信发送的服务
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // 设置短信内容
        intent.putExtra("sms_body", message);
        context.startActivity(intent);

        return null;
    }

    public static void sendEmail(Context context, String subject, String text){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The intent does not have a URI, so declare the "text/plain" MIME type
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, ""); // recipients
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick any app that handles text/plain ACTION_SEND.
        context.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));

    }

    /**
     * Acts only when an input method is active and some view has focus; it hides the keyboard
     * using that view's window token. A null activity is ignored.
     */
    public static void hideKeyboard(Activity act) {
        if(null != act) {
            InputMethodManager imm = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && act.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(act.getCurrentFocus()
                        .getWindowToken(), 0); // 隐藏输入法
            }
        }
    }

    /**
     * Same guards as hideKeyboard; shows the keyboard for the currently focused view.
     */
    public static void showKeyboard(Activity act) {
        if(null != act) {
            InputMethodManager imm = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && act.getCurrentFocus() != null) {
                imm.showSoftInput(act.getCurrentFocus(), 0); // 显示输入法
            }
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Masks out the screen-size bits and compares them. Because the size constants increase from
     * small to xlarge, both large and xlarge screens return true.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取手机IP地址
     */
    public static String getLocalIpAddress() {
        // The loop skips IPv6 and 127.0.0.1. break leaves only the inner loop, so the outer loop
        // keeps scanning and the last matching address over all interfaces is returned. It returns
        // null when none matches or a SocketException occurs.
        String ipaddress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!(ip instanceof Inet6Address)) {
                        if (!"127.0.0.1".equals(ip.getHostAddress())) {
                            ipaddress = ip.getHostAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * 保存输入流到file中
     */
    public static void writeStreamToFile(File file, InputStream in) {
        FileOutputStream fos;
        // Copies in 4 KB chunks, writing only the len bytes each read actually returned.
        byte[] buff = new byte[4096];// 存放循环读取的临时数据
        try {
            fos = new FileOutputStream(file);
            int len;
            while ((len = in.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared reply fields. For example, {"Result":3,"Msg":"x"} gives state 3, successed
     * false and isLoginedOnOtherDevice true, and Result 1 gives successed true. Any other value
     * clears both flags. Throws JSONException if the text is not a JSON object or either key is
     * missing.
     */
    public static void parseBaseResponse(BaseResponse baseResponse, String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int state = jsonObject.getInt("Result");
        baseResponse.state = state;
        baseResponse.successed = (state == 1);
        baseResponse.isLoginedOnOtherDevice = (state == 3);
        baseResponse.msg = jsonObject.getString("Msg");
    }

}
