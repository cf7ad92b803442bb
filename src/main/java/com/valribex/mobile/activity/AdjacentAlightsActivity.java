/*
 * Shows flights between two cities near a requested day and time, loaded once when the view is set
 * up. initView reads the search criteria from the launching intent, binds the adapter to the list
 * and sends the request. The callback closes the progress dialog on both success and failure, but
 * fills the adapter only on success. Tapping a row opens SpellPlaneFlightActivity with that
 * flight's cities, day, time and seat total. Resume and pause are reported to statistics as a
 * pair.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.AdjacentAlightsAdapter;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.http.ObjectHttpCallback;

import java.util.List;

public class AdjacentAlightsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView spell_recommend_lv;
    private AdjacentAlightsAdapter adjacentAlightsAdapter;
    /**
     * Search criteria copied from the launching intent in initView; each one is 0 when its extra
     * is missing.
     */
    private int from_city_id;
    private int to_city_id;
    private long go_day;
    private int go_time;

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }


    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    @Override
    protected void initView(View contentView) {
        String from_city_name = getIntent().getStringExtra("from_city_name");
        String to_city_name = getIntent().getStringExtra("to_city_name");
        from_city_id = getIntent().getIntExtra("from_city_id", 0);
        from_city_id = getIntent().getIntExtra("from_city_id", 0);
        to_city_id = getIntent().getIntExtra("to_city_id", 0);
        go_day = getIntent().getLongExtra("go_day", 0);
        go_time = getIntent().getIntExtra("go_time", 0);

        initLeftActionView("", R.drawable.ic_back);
        spell_recommend_lv = (ListView) findViewById(R.id.spell_recommend_lv);
        adjacentAlightsAdapter = new AdjacentAlightsAdapter(this);
        spell_recommend_lv.setAdapter(adjacentAlightsAdapter);
        spell_recommend_lv.setDivider(getResources().getDrawable(R.drawable.ic_bottom_line));
        spell_recommend_lv.setOnItemClickListener(this);
        // The title joins the two city names with a hyphen; if an extra is missing, the text reads
        // "null".
        mTitleTv.setText(from_city_name + "-" + to_city_name);
        // The dialog is shown before the request starts, and each callback branch below dismisses
        // it so it does not stay on screen.
        showProgressDialog();
        // The callback is built with the "items" key and receives a FlightBean list; the criteria
        // read above are passed to the request unchanged.
        GroupPlaneAPI.getRecentlyFlightList(from_city_id, to_city_id, go_day, go_time, new ObjectHttpCallback<FlightBean>("items") {

            @Override
            protected void onSuccess(List<FlightBean> t) {
                super.onSuccess(t);
                dismissProgressDialog();
                adjacentAlightsAdapter.setDataSource(t);
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.adjacent_alights_activity;
    }

    @Override
    protected void doOnDestory() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast only works while the adapter's items are FlightBean objects.
        FlightBean groupBean = (FlightBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, SpellPlaneFlightActivity.class);
        // Values are taken from the tapped flight, not from this screen's search, so the next
        // screen is keyed to that row's cities, day and time.
        intent.putExtra("from_city_id", groupBean.from_city.city_id);
        intent.putExtra("to_city_id", groupBean.to_city.city_id);
        intent.putExtra("go_day", groupBean.go_day);
        intent.putExtra("go_time", groupBean.go_time);
        intent.putExtra("buy_seat_total", groupBean.buy_seat_total);
        intent.putExtra("from_city_name", groupBean.from_city.city_name);
        intent.putExtra("to_city_name", groupBean.to_city.city_name);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with statisticsOnPause so the statistics see matching resume and pause events.
        statisticsOnResume(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsOnPause(getClass());
    }
}
