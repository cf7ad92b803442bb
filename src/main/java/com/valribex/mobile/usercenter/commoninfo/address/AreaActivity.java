/*
 * Lets the user pick an area in up to three steps, province, then city, then district, with each
 * list read from string-array resources. A level field tracks the step. A click records the chosen
 * code and name and loads the next list, and back steps up a level until the top, where it closes.
 * Each array entry has the form "code-name", and the code names the next array through
 * getIdentifier. The result is the chosen names joined by single spaces, returned under RESULT_KEY
 * with RESULT_OK and read by callers through getResultName.
 */
package com.valribex.mobile.usercenter.commoninfo.address;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 地区选择界面
 */
@ContentView(R.layout.activity_area)
public class AreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.left) private ImageView backButton;
    @ViewInject(R.id.title) private TextView titleView;
    @ViewInject(R.id.list) private ListView listView;

    /**
     * Parallel arrays for the current level: codes[i] and names[i] come from the same "code-name"
     * entry.
     */
    private String[] codes;
    private String[] names;
    private AreaAdapter adapter;
    /**
     * Current step, one of LEVEL_PROVINCE, LEVEL_CITY or LEVEL_DISTRICT.
     */
    private int level = 0;

    private String provinceCode;
    private String cityCode;
    private String provinceName;
    private String cityName;
    private String districtName;

    private static final String RESULT_KEY = "result";

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AreaActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when data is null.
     */
    public static String getResultName(Intent data) {
        return data != null ? data.getStringExtra(RESULT_KEY) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("请选择地区");

        adapter = new AreaAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        backButton.setOnClickListener(this);

        loadItems();
    }

    /**
     * Replaces codes and names with the list for the current level and reports whether a resource
     * was found. Province entries come from a fixed array, while city and district lists are
     * looked up by name; for example, provinceCode "P1" gives province_item_P1. getIdentifier
     * returns 0 when no such array exists, which leaves the previous list in place and returns
     * false.
     */
    private boolean loadItems() {
        Resources resources = getResources();
        int id = 0;
        if (level == LEVEL_PROVINCE) {
            id = R.array.province_item;
        } else if (level == LEVEL_CITY) {
            id = resources.getIdentifier("province_item_" + provinceCode,
                    "array", getPackageName());
        } else {
            id = resources.getIdentifier("city_item_" + cityCode,
                    "array", getPackageName());
        }

        if (id == 0) {
            return false;
        } else {
            String[] items = getResources().getStringArray(id);
            codes = new String[items.length];
            names = new String[items.length];
            for (int i = 0, len = items.length; i < len; i++) {
                String item = items[i];
                // Only the first two parts of each split are used, so a name containing "-" is cut
                // short at the first dash after the code.
                String[] itemArray = item.split("-");
                codes[i] = itemArray[0];
                names[i] = itemArray[1];
            }

            adapter.notifyDataSetChanged();
            // Scrolls back to the top for the new list.
            listView.setSelection(0);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    /**
     * Steps back one level, clears the choices made at and below it, and reloads the parent list
     * from the codes still held. Only at the province level does back close the screen, and then
     * with no result set.
     */
    @Override
    public void onBackPressed() {
        if (level == LEVEL_DISTRICT) {
            level = LEVEL_CITY;
            cityCode = null;
            cityName = null;
            districtName = null;
            loadItems();
        } else if (level == LEVEL_CITY) {
            level = LEVEL_PROVINCE;
            provinceCode = null;
            cityCode = null;
            provinceName = null;
            cityName = null;
            loadItems();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (level == LEVEL_PROVINCE) {
            level = LEVEL_CITY;
            provinceCode = codes[i];
            provinceName = names[i];
            loadItems();
        } else if (level == LEVEL_CITY) {
            level = LEVEL_DISTRICT;
            cityCode = codes[i];
            cityName = names[i];
            // A city with no district array finishes with just "province city"; level is already
            // LEVEL_DISTRICT, but the screen closes.
            if (!loadItems()) {
                finishWithResult(provinceName + " " + cityName);
            }
        } else {
            districtName = names[i];
            // Names are joined with single spaces, and AddAddressActivity splits the result on "
            // ", so a name containing a space would shift the parts.
            finishWithResult(provinceName + " " + cityName + " " + districtName);
        }
    }

    private void finishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    class AreaAdapter extends BaseAdapter {

        @Override public int getCount() { return names == null ? 0 : names.length; }
        @Override public Object getItem(int position) { return null; }
        @Override public long getItemId(int position) { return 0; }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AreaViewHolder viewHolder;
            // Each row is inflated once and then reused through the holder stored in its tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.area_item, viewGroup, false);
                viewHolder = new AreaViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (AreaViewHolder) view.getTag();
            }

            viewHolder.nameView.setText(names[i]);

            return view;
        }
    }

    class AreaViewHolder {
        TextView nameView;
    }
}
