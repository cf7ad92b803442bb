/*
 * Screen showing the current city label. Tapping the label opens CityList for a result, and a
 * returned city replaces the label text.
 */
package com.valribex.mobile.views.bjcity.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valribex.mobile.R;

public class home extends Activity {

    TextView locationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        locationText = (TextView) findViewById(R.id.home_location_text);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(home.this, CityList.class);
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when CityList closes without setting a result, for example through its back
        // button. Only result code 2, which CityList uses on every exit that returns a city,
        // updates the label.
        if (data != null) {
            switch (resultCode) {
                case 2:
                    String city = data.getStringExtra("city");
                    locationText.setText(city);
                    break;

                default:
                    break;
            }
        }
    }
}
