/*
 * Base activity that, on API 19 and up, sets the translucent status flag, tints the status bar
 * black through StatusBarTintManager, stores that bar's height and then runs xUtils view
 * injection. Its setContentView override inflates the layout and gives it a top margin of the
 * stored height, so content starts below the bar. The height must therefore be read in onCreate
 * before any content view is set. Subclasses also get toast, message and soft-keyboard helpers.
 */
package com.valribex.mobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valribex.mobile.utils.CommonUtils;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity{
    /**
     * Read once in onCreate from the tint manager's config; it stays 0 until then, so a content
     * view set before super.onCreate gets no top margin.
     */
    private int statusBarHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        StatusBarTintManager tintManager = new StatusBarTintManager(this);
        statusBarHeight = tintManager.getConfig().getStatusBarHeight();
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(android.R.color.black);
        // Injection runs after the height is stored because injecting an activity annotated with
        // @ContentView sets its layout, and that call goes through the setContentView override
        // below.
        x.view().inject(this);


    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets the flag bit and AND NOT clears it, leaving the other window flags untouched.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so the layout root's XML layout params are ignored and replaced
        // by the MATCH_PARENT frame params built below.
        View wrap = inflater.inflate(layoutResID,null);
        // Push the content below the translucent status bar
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, statusBarHeight, 0, 0);
        wrap.setLayoutParams(params);
        super.setContentView(wrap);
    }

    public void showToast(String msg){
        showToast(msg, Toast.LENGTH_LONG);
    }

    public void showToast(String msg, int duration){
        Toast.makeText(this, msg, duration).show();
    }
    public void showMessage(String msg){
        CommonUtils.logoutAndShowMessage(this, msg);
    }


    /**
     * hideSoftInput
     */
    public void hideSoftInput(){
        View view = getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; the keyboard is then left as it is.
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }
}
