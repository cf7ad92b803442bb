/*
 * Collects a multi-leg charter request and submits it: mList holds one AirCharterBean per leg,
 * AirCharterV2Adapter draws the rows, and the confirm button validates and sends the list. Each
 * row's start city, arrival city and time controls go through the inner listener classes. These
 * record the row index from the view tag in startCityPosition, arrivalCityPosition or
 * flightTimePosition, then launch a picker with startActivityForResult. onActivityResult reads
 * that stored index back to write the picked value into the matching bean, so the index must be
 * set before the picker returns. After every change the adapter is handed mList again to redraw.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.AirCharterV2Adapter;
import com.valribex.mobile.api.CharteredPlaneAPI;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.bean.AirCharterBean;
import com.valribex.mobile.bean.CityBean;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.CustomListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 多航段包机
 */
public class AirCharterV2Activity extends BaseActivity implements View.OnClickListener {
    private CustomListView air_charter_lv;
    private AirCharterV2Adapter airCharterV2Adapter;
    /**
     * Starts empty; initView adds one blank leg, so the screen opens with a single row to fill in.
     */
    private List<AirCharterBean> mList = new ArrayList<AirCharterBean>();
    private EditText contact_et;
    private EditText contact_way_et;
    private EditText desc_et;
    private CheckBox phone_cb, sms_cb, email_cb;
    private Calendar calendar;
    /**
     * Row indexes remembered between launching a picker and receiving its result; each picker type
     * keeps its own index.
     */
    private int startCityPosition, arrivalCityPosition, flightTimePosition;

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
        initLeftActionView("", R.drawable.ic_back);
        air_charter_lv = (CustomListView) findViewById(R.id.air_charter_lv);
        // The adapter gets the five row listeners so each row's add, delete, city and time
        // controls call back into this activity; the delete and picker listeners cast the view tag
        // to Integer, so the adapter must tag those views with their row index.
        airCharterV2Adapter = new AirCharterV2Adapter(this, new AddCharter(), new DeleteCharter(), new StartCity(), new ArrivalCity(), new FlightTime());
        air_charter_lv.setAdapter(airCharterV2Adapter);

        contact_et = (EditText) findViewById(R.id.contact_et);
        contact_way_et = (EditText) findViewById(R.id.contact_way_et);
        desc_et = (EditText) findViewById(R.id.desc_et);
        phone_cb = (CheckBox) findViewById(R.id.phone_cb);
        sms_cb = (CheckBox) findViewById(R.id.sms_cb);
        email_cb = (CheckBox) findViewById(R.id.email_cb);

        calendar = Calendar.getInstance();
        // doConfirm treats a city id or go_time of 0 as not chosen, so this seeded row has to be
        // filled before submitting.
        mList.add(new AirCharterBean());
        airCharterV2Adapter.setDataSource(mList);

        findViewById(R.id.confirm_iv).setOnClickListener(this);

        // Prefills the contact name and phone from the stored user when one exists; the user can
        // still edit both before submitting.
        if (UserBean.getInstance(this) != null) {
            contact_et.setText(UserBean.getInstance(this).truename);
            contact_way_et.setText(UserBean.getInstance(this).mobile);
        }
    }


    //监听返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker leaves the row as it was.
        switch (resultCode) {
            case RESULT_OK: {

                switch (requestCode) {
                    // GO_START_CITY_CODE carries the departure city chosen for row startCityPosition. A
                    // city equal to that row's arrival city is rejected with a toast, and the row
                    // is not changed.
                    case ActivityRequestCode.GO_START_CITY_CODE: {
                        CityBean mCityBean = (CityBean) data.getSerializableExtra("city");
                        // The clash check only applies once the other end is set, so an unset id
                        // of 0 never counts as the same city.
                        if (mList.get(startCityPosition).to_city_id > 0 && mList.get(startCityPosition).to_city_id == mCityBean.city_id) {
                            ToastUtil.showToast(AirCharterV2Activity.this, "出发与到达城市不可以选择同样的城市");
                            return;
                        }
                        mList.get(startCityPosition).from_city_id = mCityBean.city_id;
                        mList.get(startCityPosition).from_city_name = mCityBean.city_name;
                        airCharterV2Adapter.setDataSource(mList);
                        break;
                    }
                    // GO_ARRIVAL_CITY_CODE carries the arrival city for row arrivalCityPosition, checked
                    // against that row's departure city in the same way.
                    case ActivityRequestCode.GO_ARRIVAL_CITY_CODE: {
                        CityBean mCityBean = (CityBean) data.getSerializableExtra("city");
                        if (mList.get(arrivalCityPosition).from_city_id > 0 && mList.get(arrivalCityPosition).from_city_id == mCityBean.city_id) {
                            ToastUtil.showToast(AirCharterV2Activity.this, "到达与出发城市不可以选择同样的城市");
                            return;
                        }
                        mList.get(arrivalCityPosition).to_city_id = mCityBean.city_id;
                        mList.get(arrivalCityPosition).to_city_name = mCityBean.city_name;
                        airCharterV2Adapter.setDataSource(mList);
                        break;
                    }
                    // GO_DATA_CODE carries the departure time. go_time is stored in whole seconds,
                    // for example 1,500,000,000,123 ms becomes 1,500,000,000.
                    case ActivityRequestCode.GO_DATA_CODE: {
                        Date goDate = (Date) data.getSerializableExtra("date");
                        calendar.setTime(goDate);
                        mList.get(flightTimePosition).go_time = goDate.getTime()/1000;
                        airCharterV2Adapter.setDataSource(mList);
                        break;
                    }
                }
            }
            default:
                break;
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_air_charter_v2;
    }

    @Override
    protected String getTitleContent() {
        return "包机";
    }

    @Override
    protected void doOnDestory() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_iv:
                // Submitting requires a login; otherwise the login screen opens and nothing is
                // sent, so the user must tap confirm again afterwards.
                if (LoginInfoKeeper.isLogin()) {
                    doConfirm();
                } else {
                    startActivity(new Intent(AirCharterV2Activity.this, LoginActivity.class));
                    ToastUtil.showToast(this, "请先登录...");
                }
                break;
            default:
                break;
        }
    }

    //确认预定
    private void doConfirm() {
        // Checks legs in order and stops at the first problem, so only one toast is shown;
        // messages number legs from 1, so index 0 is reported as 航班1.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).from_city_id == 0) {
                ToastUtil.showToast(AirCharterV2Activity.this, "请选择航班" + (i + 1) + "的出发城市");
                return;
            }

            if (mList.get(i).to_city_id == 0) {
                ToastUtil.showToast(AirCharterV2Activity.this, "请选择航班" + (i + 1) + "的到达城市");
                return;
            }

            if (mList.get(i).go_time == 0) {
                ToastUtil.showToast(AirCharterV2Activity.this, "请选择航班" + (i + 1) + "的起飞时间");
                return;
            }
            //以下判断航班时间大小
            if (i + 1 < mList.size() && mList.size() > 1) {
                Date lastdate1 = new Date(mList.get(i).go_time);
                Date lastdate2 = new Date(mList.get(i + 1).go_time);
                int result = lastdate1.compareTo(lastdate2);
                if (result >= 0) {
                    ToastUtil.showToast(AirCharterV2Activity.this, "航班" + (i + 2) + "的起飞时间必须大于航班" + (i + 1) + "起飞时间");
                    return;
                }
            }
        }
        // Contact fields are checked only after all legs pass; name and contact way are trimmed,
        // so input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(contact_et.getText().toString().trim())) {
            ToastUtil.showToast(AirCharterV2Activity.this, "请输入联系人");
            return;
        }
        if (!phone_cb.isChecked() && !sms_cb.isChecked() && !email_cb.isChecked()) {
            ToastUtil.showToast(AirCharterV2Activity.this, "请选择联系偏好");
            return;
        }
        if (TextUtils.isEmpty(contact_way_et.getText().toString().trim())) {
            ToastUtil.showToast(AirCharterV2Activity.this, "请输入联系方式");
            return;
        }
        // Builds a comma list of the checked preferences in fixed order, 1 phone, 2 SMS, 3 email;
        // SMS and email checked gives "2,3". The check above requires at least one box, so the
        // empty default is not sent.
        String contact_type = "";
        if (phone_cb.isChecked()) {
            contact_type = "1";
            if (sms_cb.isChecked()) {
                contact_type = "1,2";
                if (email_cb.isChecked()) {
                    contact_type = "1,2,3";
                }
            } else if (email_cb.isChecked()) {
                contact_type = "1,3";
            }
        } else {
            if (sms_cb.isChecked()) {
                contact_type = "2";
                if (email_cb.isChecked()) {
                    contact_type = "2,3";
                }
            } else {
                if (email_cb.isChecked()) {
                    contact_type = "3";
                }
            }
        }

        // The whole leg list goes as one JSON string built by Gson from the AirCharterBean
        // objects; name and contact way are trimmed, while the description is sent untrimmed and
        // may be empty.
        CharteredPlaneAPI.sendApplyV2(new Gson().toJson(mList), contact_et.getText().toString().trim(),
                contact_type, contact_way_et.getText().toString().trim(), desc_et.getText().toString(),
                new SimpleHttpCallback() {

                    @Override
                    protected void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        // Passing an Intent selects Context.sendBroadcast, not the int code
                        // overload in BaseActivity, so this is a system broadcast rather than the
                        // local one BaseActivity listens for.
                        AirCharterV2Activity.this.sendBroadcast(new Intent("refresh_charterd_data"));
                        // optInt returns 0 if the response has no order_id, and that 0 is still
                        // passed on to ConfirmActivity.
                        int order_id = object.optInt("order_id");
                        Intent intent = new Intent(AirCharterV2Activity.this, ConfirmActivity.class);
                        intent.putExtra("details_type", "extra:chartered_details");
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                    }
                });
    }

    private class AddCharter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Appends a blank leg at the end; the adapter is given the same list again to refresh.
            mList.add(new AirCharterBean());
            airCharterV2Adapter.setDataSource(mList);
        }

    }

    private class DeleteCharter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is unboxed to int, so remove(int) deletes by index rather than looking for
            // an equal object; the tag must be a valid index into mList.
            int position = (Integer) v.getTag();
            mList.remove(position);
            airCharterV2Adapter.setDataSource(mList);
        }

    }

    //出发城市
    private class StartCity implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Remembers which row asked, so onActivityResult writes the chosen city into that row.
            startCityPosition = (Integer) v.getTag();
            Intent intent = new Intent(AirCharterV2Activity.this, SelectCityBJActivity.class);
            startActivityForResult(intent, ActivityRequestCode.GO_START_CITY_CODE);
        }

    }

    //到达城市
    private class ArrivalCity implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same pattern as StartCity, but the result is checked against this row's departure
            // city.
            arrivalCityPosition = (Integer) v.getTag();
            startActivityForResult(new Intent(AirCharterV2Activity.this, SelectCityBJActivity.class), ActivityRequestCode.GO_ARRIVAL_CITY_CODE);
        }

    }

    //起飞时间
    private class FlightTime implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The picked Date comes back under "date" and is stored on this row as seconds.
            flightTimePosition = (Integer) v.getTag();
            startActivityForResult(new Intent(AirCharterV2Activity.this, DatePickerActivity.class), ActivityRequestCode.GO_DATA_CODE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to the analytics helper in BaseActivity; paired with the onPause call
        // below.
        statisticsOnResume(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsOnPause(getClass());
    }
}
