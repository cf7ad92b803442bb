/*
 * Activity whose layout is set by the xUtils ContentView annotation; onCreate adds nothing beyond
 * the base class call.
 */
package com.valribex.mobile.home.bj;

import android.os.Bundle;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_new_bjwf_order)
public class BJWFOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
