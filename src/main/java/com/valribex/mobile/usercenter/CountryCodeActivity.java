/*
 * Lists country names with their dialing codes, built once in onCreate from a string-array
 * resource. Each entry is split on hyphens, and its second piece is parsed as an integer and
 * zero-padded to four digits. The resulting list backs an adapter that binds name and code into
 * recycled rows. The only click handled is the back button, which closes the screen.
 */
package com.valribex.mobile.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@org.xutils.view.annotation.ContentView(R.layout.activity_country_code)
public class CountryCodeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.list)
    private ListView listView;

    private ArrayList<CountryEntry> countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("选择区号");
        String[] countryInfos = getResources().getStringArray(R.array.country_code_list);
        countries = new ArrayList<>();
        for (String info : countryInfos) {
            // each entry is "name-code"
            String[] strArray = info.split("-");
            CountryEntry entry = new CountryEntry();
            entry.countryName = strArray[0];
            // Only the first two pieces are read, so a name must not contain a hyphen, and a
            // missing or non-numeric code throws during onCreate. With the padding, an entry
            // ending in -86 gets the code 0086, and a code longer than four digits is kept whole.
            entry.countryCode = String.format("%04d", Integer.parseInt(strArray[1]));
            countries.add(entry);
        }
        backButton.setOnClickListener(this);
        listView.setAdapter(new CountryAdapter());
    }

    class CountryAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getCountry(position);
        }

        @Override
        public int getCount() {
            // The list is built before the adapter is set, so it is never null here.
            return countries.size();
        }

        public CountryEntry getCountry(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryItemHolder holder = null;
            // Inflates a row only when none is recycled, and keeps its two text views in a holder
            // stored as the tag for reuse.
            if (convertView == null) {
                holder = new CountryItemHolder();
                convertView = getLayoutInflater().inflate(R.layout.country_code_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.country_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.country_code);
                convertView.setTag(holder);
            } else {
                holder = (CountryItemHolder) convertView.getTag();
            }
            CountryEntry entry = getCountry(position);
            holder.nameView.setText(entry.countryName);
            holder.codeView.setText(entry.countryCode);
            return convertView;
        }
    }

    class CountryItemHolder {
        TextView nameView;
        TextView codeView;
    }

    class CountryEntry {
        String countryName;
        String countryCode;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }
}
