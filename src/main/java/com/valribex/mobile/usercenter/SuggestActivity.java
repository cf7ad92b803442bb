/*
 * Shows the suggestions screen with its title and finishes when the back arrow is tapped.
 */
package com.valribex.mobile.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import org.xutils.view.annotation.ViewInject;

@org.xutils.view.annotation.ContentView(R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("意见与建议");
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view given this listener, so that case is the only one
        // handled.
        switch (view.getId()) {
            case R.id.left: //返回
                finish();
                break;
        }
    }
}
