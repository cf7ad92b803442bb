/*
 * Base FragmentActivity that runs xUtils view injection right after super.onCreate and gives
 * subclasses toast, message and soft-keyboard helpers. It changes nothing about the status bar and
 * applies no top margin to the content.
 */
package com.valribex.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.valribex.mobile.utils.CommonUtils;

import org.xutils.x;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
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
