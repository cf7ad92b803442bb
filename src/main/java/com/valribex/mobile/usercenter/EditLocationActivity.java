/*
 * Opens the city list screen when the view injected as birthdayView is tapped. It handles no other
 * input and reads nothing back from the opened screen.
 */
package com.valribex.mobile.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.views.bjcity.citylist.CityList;

import org.xutils.view.annotation.ViewInject;

@org.xutils.view.annotation.ContentView(R.layout.activity_edit_location)
public class EditLocationActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.birthday)
    private TextView birthdayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        birthdayView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birthday:
                startActivity(new Intent(this, CityList.class));
                break;
        }
    }
}
