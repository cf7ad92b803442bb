/*
 * Shows the activity_nav_line layout, injected through xUtils' @ContentView, and closes the screen
 * when the left image is tapped.
 */
package com.valribex.mobile.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nav_line)
public class MyRouteActivity extends BaseActivity {
    /**
     * Injected from R.id.left. It is read in onCreate after super.onCreate, so injection must have
     * run by that point.
     */
    @ViewInject(R.id.left)
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
