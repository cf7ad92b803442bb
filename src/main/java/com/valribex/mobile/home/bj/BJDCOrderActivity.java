/*
 * Activity that adds no behaviour of its own; its screen is the activity_new_bjdc_order layout set
 * by the ContentView annotation.
 */
package com.valribex.mobile.home.bj;

import android.os.Bundle;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

@org.xutils.view.annotation.ContentView(R.layout.activity_new_bjdc_order)
public class BJDCOrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
