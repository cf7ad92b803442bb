/*
 * Lets the user pick a country or region from a list fetched from the server and returns its name
 * to the caller. start launches it for a result with the caller's request code, and getCountry
 * reads the chosen name back out of the result Intent. onCreate sets the title and close button,
 * binds the adapter, then fetches the list once behind a progress dialog. Tapping a row puts that
 * row's Country_region in the result and finishes with RESULT_OK.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.GetCountryParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.GetCountryResponse;

@org.xutils.view.annotation.ContentView(R.layout.activity_select_country)
public class SelectCountryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Extra key written by onItemClick and read by getCountry.
     */
    private final static String EXTRA_COUNTRY = "country";

    /**
     * code is the request code the caller later receives in onActivityResult.
     */
    public static void start(Activity activity, int code) {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Returns null for a null intent, and getStringExtra also gives null when the extra is absent.
     */
    public static String getCountry(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_COUNTRY);
    }

    @org.xutils.view.annotation.ViewInject(R.id.title)
    private TextView titleView;

    @org.xutils.view.annotation.ViewInject(R.id.left)
    private ImageView closeButton;

    @org.xutils.view.annotation.ViewInject(R.id.list)
    private ListView listView;

    /**
     * Null until a successful reply; the adapter reports zero rows meanwhile.
     */
    private GetCountryResponse response;
    private CountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("选择国家或地区");

        closeButton.setImageResource(R.mipmap.login_closed);
        closeButton.setOnClickListener(this);

        adapter = new CountryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadCountries();
    }

    private void loadCountries() {
        // Dismissed in onFinished, which runs after success, error or cancel.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在获取国家列表...");

        GetCountryParams params = new GetCountryParams();
        org.xutils.x.http().get(this, params, new org.xutils.common.Callback.CommonCallback<GetCountryResponse>() {
            @Override
            public void onSuccess(GetCountryResponse result) {
                // A reply without successed shows the server's msg; a network error shows a fixed
                // message instead.
                if (result.successed) {
                    response = result;
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取国家列表失败！");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Rows exist only after a successful load, so any tap has a country behind it.
        intent.putExtra(EXTRA_COUNTRY, adapter.getCountry(position).Country_region);
        setResult(RESULT_OK, intent);
        finish();
    }

    class CountryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getCountry(position);
        }

        @Override
        public int getCount() {
            return response == null || response.countries == null ? 0 : response.countries.size();
        }

        public GetCountryResponse.Country getCountry(int position) {
            // Returns null when there is no list or it is empty.
            return response == null || response.countries == null || response.countries.size() == 0 ?
                    null : response.countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryHolder holder;
            if (convertView == null) {
                holder = new CountryHolder();
                // Inflated against the parent without attaching, so the row keeps its layout
                // parameters.
                convertView = getLayoutInflater().inflate(R.layout.select_country_item, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.country);
                convertView.setTag(holder);
            } else {
                holder = (CountryHolder) convertView.getTag();
            }

            // Each row shows only the country or region name.
            holder.nameView.setText(getCountry(position).Country_region);
            return convertView;
        }
    }

    class CountryHolder {
        TextView nameView;
    }
}
