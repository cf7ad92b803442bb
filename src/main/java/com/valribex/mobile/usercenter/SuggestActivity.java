package com.valribex.mobile.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import org.xutils.b.a.c;

/**
 * Screen that shows only a title and a back button.
 */
@org.xutils.b.a.a_2(a = R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    @c(a = R.id.left)
    private ImageView backButton;
    @c(a = R.id.title)
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("意见与建议");
        // The back arrow is the only control this screen handles.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left: //返回
                finish();
                break;
        }
    }
}
