/*
 * Shows one line's details and starts booking it. initView reads the order type and the
 * MedicalBean passed by the list screen and adds a header for the intro text and image. bindData
 * then fills that header and the list with the bean's detail rows. The ride button sends a
 * logged-out user to LoginActivity. Otherwise doCheckSeat asks MedicalAPI or TravelAPI, chosen by
 * the order type, for seat data, then opens the apply or the flight screen by flight_count,
 * forwarding the order type, the bean and buy_seat_total.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.ScheduleIntroAdapter;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 航班具体信息的介绍
 * 
 */
public class ScheduleIntroActivity extends BaseActivity implements View.OnClickListener {

    // 医疗旅游航班ListView的adapter
    private ScheduleIntroAdapter scheduleIntroAdapter;

    /**
     * The same bean type serves both order types; doCheckSeat reads medical_id for medical lines
     * and travel_id for travel lines.
     */
    private MedicalBean medicalBean;

    /** 线路类型 */
    private int order_type;

    private ListView schedule_intro_lv;

    // 乘坐按钮
    private ImageView com_iv;

    // 线路简介
    private TextView header_intro_tv;

    // 线路图片
    private ImageView header_img_iv;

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
        // Defaults to 1 when the extra is absent; it picks the title, the button image and which
        // API doCheckSeat calls.
        order_type = getIntent().getIntExtra("extra:order_type", 1);

        initLeftActionView("", R.drawable.ic_back);

        // Read under the key RecommendedLineActivity writes; bindData shows nothing when it is
        // null.
        medicalBean = (MedicalBean) getIntent().getSerializableExtra("medicalBean");

        com_iv = (ImageView) findViewById(R.id.com_iv);

        // The header is inflated without a parent and attached to the list through addHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.include_item_schedule_intro_header, null);
        header_intro_tv = (TextView) headerView.findViewById(R.id.intro_tv);
        header_img_iv = (ImageView) headerView.findViewById(R.id.img_iv);

        schedule_intro_lv = (ListView) findViewById(R.id.schedule_intro_lv);
        // The header is added before setAdapter; on older Android versions addHeaderView after
        // setAdapter throws.
        schedule_intro_lv.addHeaderView(headerView);

        scheduleIntroAdapter = new ScheduleIntroAdapter(ScheduleIntroActivity.this);
        schedule_intro_lv.setAdapter(scheduleIntroAdapter);

        com_iv.setOnClickListener(ScheduleIntroActivity.this);

        // A type matching neither branch leaves the title and button image unchanged.
        if (order_type == OrderType.TOURISM.getType()) {
            mTitleTv.setText("旅游");
            com_iv.setImageResource(R.drawable.btn_tourism);
        } else if (order_type == OrderType.MEDICAL.getType()) {
            mTitleTv.setText("医疗");
            com_iv.setImageResource(R.drawable.btn_medical);
        }

        // Must run after the header views and adapter exist, since it writes into all three.
        bindData();
    }

    private void bindData() {
        if (medicalBean != null) {
            header_intro_tv.setText(medicalBean.intro);
            // ImageLoader loads the image asynchronously into the header view.
            ImageLoader.getInstance().displayImage(medicalBean.img, header_img_iv);
            scheduleIntroAdapter.setDataSource(medicalBean.detail);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_schedule_intro;
    }

    @Override
    protected void doOnDestory() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.com_iv: // 我要乘坐
            // Only a logged-in user reaches the seat check.
            if (LoginInfoKeeper.isLogin()) {
                doCheckSeat();
            } else {
                dismissProgressDialog();
                startActivity(new Intent(ScheduleIntroActivity.this, LoginActivity.class));
                ToastUtil.showToast(ScheduleIntroActivity.this, "请先登录...");
            }
            break;

        default:
            break;
        }
    }

    /**
     * 查找是否还有坐位
     */
    private void doCheckSeat() {
        // Dismissed in both callbacks of whichever request is made.
        showProgressDialog();
        if (order_type == OrderType.MEDICAL.getType()) { // 医疗
            MedicalAPI.checkSeat(medicalBean.medical_id, new SimpleHttpCallback() {

                @Override
                protected void onSuccess(JSONObject object) {
                    super.onSuccess(object);
                    dismissProgressDialog();
                    // optInt yields 0 for a missing key, so a response without flight_count leads
                    // to the apply screen.
                    int buy_seat_total = object.optInt("buy_seat_total");
                    int sell_seat_total = object.optInt("sell_seat_total");

                    int flight_count = object.optInt("flight_count");
                    Intent intent;
                    // Example: flight_count 0 opens MedicalTourismApplyActivity, while 2 or any
                    // other non-zero value opens MedicalTourismFlightActivity.
                    if (flight_count == 0) {
                        // 填写信息的页面
                        intent = new Intent(ScheduleIntroActivity.this, MedicalTourismApplyActivity.class);
                    } else {
                        intent = new Intent(ScheduleIntroActivity.this, MedicalTourismFlightActivity.class);
                    }

                    intent.putExtra("extra:order_type", order_type);
                    intent.putExtra("medicalBean", medicalBean);
                    intent.putExtra("buy_seat_total", buy_seat_total);
                    startActivity(intent);
                }

                @Override
                protected void onFailure(int errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    dismissProgressDialog();
                }
            });
        } else if (order_type == OrderType.TOURISM.getType()) { // 旅游
            // Same flow as the medical branch, with travel_id as the line id.
            TravelAPI.checkSeat(medicalBean.travel_id, new SimpleHttpCallback() {

                @Override
                protected void onSuccess(JSONObject object) {
                    super.onSuccess(object);
                    dismissProgressDialog();
                    int buy_seat_total = object.optInt("buy_seat_total");
                    int sell_seat_total = object.optInt("sell_seat_total");

                    int flight_count = object.optInt("flight_count");
                    Intent intent;
                    if (flight_count == 0) {
                        // 填写信息的页面
                        intent = new Intent(ScheduleIntroActivity.this, MedicalTourismApplyActivity.class);
                    } else {
                        intent = new Intent(ScheduleIntroActivity.this, MedicalTourismFlightActivity.class);
                    }

                    intent.putExtra("extra:order_type", order_type);
                    intent.putExtra("medicalBean", medicalBean);
                    intent.putExtra("buy_seat_total", buy_seat_total);
                    startActivity(intent);
                }

                @Override
                protected void onFailure(int errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    dismissProgressDialog();
                }
            });
        }

    }

    protected void onResume() {
        super.onResume();
        // Reports this activity's class to the statistics hooks on resume; onPause does the same
        // on leaving.
        statisticsOnResume(this.getClass());
    }

    protected void onPause() {
        super.onPause();
        statisticsOnPause(this.getClass());
    }

}
