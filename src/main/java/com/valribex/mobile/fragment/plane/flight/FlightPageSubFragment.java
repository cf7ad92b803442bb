/*
 * Shows one flight's details on a sub page, and lets the user pick a passenger count and then
 * either apply to share the flight on a deposit or go on to buy seats outright. Flight data and
 * search parameters arrive through the constructor or the saved-instance bundle. onActivityCreated
 * looks up the views, wires the listeners and calls bindData to fill them. Clicks are routed
 * through onClick to doPin, which sends the application and opens payment, or to doBuySeat, which
 * hands the order to the seat-selection screen. The passenger count lives both in the count field
 * and in spell_count_tv's text, and the text drives the deposit hint through the TextWatcher
 * callbacks.
 */
package com.valribex.mobile.fragment.plane.flight;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.PayActivity;
import com.valribex.mobile.activity.SpellPlaneApplyActivity;
import com.valribex.mobile.activity.SpellPlaneIntroduceActivity;
import com.valribex.mobile.activity.SpellPlaneTakePositionV2Activity;
import com.valribex.mobile.activity.WebViewActivity;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.bravafen.library.activity.BaseFragment;

import org.json.JSONObject;

/**
 * Serves as the click listener for every button on the page and as the text watcher for the
 * passenger-count label, so each callback below belongs to this one instance.
 */
public class FlightPageSubFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private TextView airplane_mode_tv; // 机型,舱位
    private TextView seat_total_tv; // 总座位数
    private TextView buy_seat_total_tv; // 已售
    private TextView sell_seat_total_tv; // 待售
    private TextView spell_count_tv; // 拼机人数
    private TextView from_airport_name_tv; // 出发机场
    private TextView to_airport_name_tv; // 着陆机场
    private ImageView launch_spell_iv; // 发起拼机
    private EditText contact_et; // 联系人
    private EditText tel_et; // 电话
    private CheckBox service_cb; // 拼机须知
    private TextView go_time_tv; // 起飞时间
    private TextView fly_time_tv; // 飞行时间
    private ImageView buy_seat_iv; // 直接购买
    private ImageView pin_iv; // 我要拼
    private TextView about_deposit_tv; // 关于定金
    private TextView cash_tv;
    private LinearLayout cash_layout; // 提示

    /**
     * These values come from the parameterised constructor or, after recreation, from the bundle
     * read in onCreate; flightBean can be null, in which case bindData leaves the flight views as
     * the layout defines them.
     */
    private FlightBean flightBean;
    private int from_city_id;
    private int to_city_id;
    private int go_time;
    private long go_day;
    private int passenger_num;
    public String to_city_name;
    private int order_id;
    /**
     * Counter behind spell_count_tv; it is changed only by the plus and minus buttons and replaced
     * by passenger_num when that is positive.
     */
    private int count = 1; // 拼机人数

    private String from_city_name;

    /**
     * The system uses this empty constructor when it recreates the fragment, so the fields then
     * come only from the bundle read in onCreate.
     */
    public FlightPageSubFragment() {
    }

    /**
     * Every value is kept in fields; onSaveInstanceState keeps them for a fragment the system
     * recreates.
     */
    public FlightPageSubFragment(FlightBean flightBean, int from_city_id, int to_city_id, int go_time, long go_day,
            int passenger_num, String from_city_name, String to_city_name, int order_id) {
        this.flightBean = flightBean;
        this.from_city_id = from_city_id;
        this.to_city_id = to_city_id;
        this.go_time = go_time;
        this.go_day = go_day;
        this.passenger_num = passenger_num;
        this.from_city_name = from_city_name;
        this.to_city_name = to_city_name;
        this.order_id = order_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle is present only on recreation; each key must match the one written in
        // onSaveInstanceState or the field stays at its default.
        if (savedInstanceState != null) {
            flightBean = (FlightBean) savedInstanceState.getSerializable("flightBean");
            from_city_id = savedInstanceState.getInt("from_city_id");
            to_city_id = savedInstanceState.getInt("to_city_id");
            go_time = savedInstanceState.getInt("go_time");
            go_day = savedInstanceState.getLong("go_day");
            passenger_num = savedInstanceState.getInt("passenger_num");
            from_city_name = savedInstanceState.getString("from_city_name");
            to_city_name = savedInstanceState.getString("to_city_name");
            order_id = savedInstanceState.getInt("order_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // FlightBean is stored as a Serializable, which matches the cast used when it is read back
        // in onCreate.
        outState.putSerializable("flightBean", flightBean);
        outState.putInt("from_city_id", from_city_id);
        outState.putInt("to_city_id", to_city_id);
        outState.putInt("go_time", go_time);
        outState.putLong("go_day", go_day);
        outState.putInt("passenger_num", passenger_num);
        outState.putString("from_city_name", from_city_name);
        outState.putString("to_city_name", to_city_name);
        outState.putInt("order_id", order_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frament_sub_flight_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated layout only after onCreateView has finished.
        airplane_mode_tv = (TextView) getView().findViewById(R.id.airplane_mode_tv);
        seat_total_tv = (TextView) getView().findViewById(R.id.seat_total_tv);
        buy_seat_total_tv = (TextView) getView().findViewById(R.id.buy_seat_total_tv);
        sell_seat_total_tv = (TextView) getView().findViewById(R.id.sell_seat_total_tv);
        spell_count_tv = (TextView) getView().findViewById(R.id.spell_count_tv);
        from_airport_name_tv = (TextView) getView().findViewById(R.id.from_airport_name_tv);
        to_airport_name_tv = (TextView) getView().findViewById(R.id.to_airport_name_tv);
        launch_spell_iv = (ImageView) getView().findViewById(R.id.launch_spell_iv);
        contact_et = (EditText) getView().findViewById(R.id.contact_et);
        tel_et = (EditText) getView().findViewById(R.id.tel_et);
        service_cb = (CheckBox) getView().findViewById(R.id.service_cb);
        go_time_tv = (TextView) getView().findViewById(R.id.go_time_tv);
        fly_time_tv = (TextView) getView().findViewById(R.id.fly_time_tv);
        buy_seat_iv = (ImageView) getView().findViewById(R.id.buy_seat_iv);
        pin_iv = (ImageView) getView().findViewById(R.id.pin_iv);
        cash_layout = (LinearLayout) getView().findViewById(R.id.cash_layout);

        about_deposit_tv = (TextView) getView().findViewById(R.id.about_deposit_tv);
        cash_tv = (TextView) getView().findViewById(R.id.cash_tv);
        // This first hint uses whatever text the layout gives spell_count_tv; it is replaced as
        // soon as the count is set below.
        cash_tv.setText(getString(R.string.spell_cash_format, spell_count_tv.getText().toString()));
        // The watcher is registered before the setText call below, so setting the initial count
        // also refreshes cash_tv through afterTextChanged.
        spell_count_tv.addTextChangedListener(this);

        buy_seat_iv.setOnClickListener(this);
        pin_iv.setOnClickListener(this);
        launch_spell_iv.setOnClickListener(this);
        about_deposit_tv.setOnClickListener(this);
        getView().findViewById(R.id.info_tv).setOnClickListener(this);
        getView().findViewById(R.id.minus_iv).setOnClickListener(this);
        getView().findViewById(R.id.add_iv).setOnClickListener(this);
        getView().findViewById(R.id.tos_tv).setOnClickListener(this);
        getView().findViewById(R.id.product_rule_tv).setOnClickListener(this);

        // For example, passenger_num 3 shows "3" and sets count to 3; passenger_num 0 shows "0"
        // while count stays 1, so the first plus press shows "2".
        spell_count_tv.setText(passenger_num + "");

        if (passenger_num > 0) {
            count = passenger_num;
        }

        bindData();
    }

    private void bindData() {

        // With no flight bean, only the contact fields are filled.
        if (flightBean != null) {

            airplane_mode_tv.setText(flightBean.airplane_model);
            seat_total_tv.setText(flightBean.seat_total + "");

            from_airport_name_tv.setText("起飞机场：" + flightBean.from_airport_name);
            to_airport_name_tv.setText("降落机场：" + flightBean.to_airport_name);

            go_time_tv.setText("起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(flightBean.go_time));
            fly_time_tv.setText("飞行时间：" + flightBean.fly_time + "小时");
            buy_seat_total_tv.setText(flightBean.buy_seat_total + "");
            sell_seat_total_tv.setText(flightBean.sell_seat_total + "");

            // 0: 定金拼机, 1: 全额购买
            if (flightBean.is_all_pay == 0) {
                buy_seat_iv.setVisibility(View.GONE);
                pin_iv.setVisibility(View.VISIBLE);
                cash_layout.setVisibility(View.VISIBLE);
            } else if (flightBean.is_all_pay == 1) {
                buy_seat_iv.setVisibility(View.VISIBLE);
                pin_iv.setVisibility(View.GONE);
                cash_layout.setVisibility(View.GONE);
            }
        }

        // Prefills contact name and phone from the stored user so the validation in doPin and
        // doBuySeat usually passes without typing.
        if (UserBean.getInstance(getActivity()) != null) {
            contact_et.setText(UserBean.getInstance(getActivity()).truename);
            tel_et.setText(UserBean.getInstance(getActivity()).mobile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.minus_iv:
            // The lower bound is read from the label text, not from count; the label only ever
            // holds integers written by this class, so the parse succeeds.
            if (Integer.valueOf(spell_count_tv.getText().toString().trim()) > 1) {
                count--;
                spell_count_tv.setText(count + "");
            }
            break;
        case R.id.add_iv:
            // No upper bound is enforced here; the remaining-seat limit is checked only when the
            // user submits in doPin or doBuySeat.
            count++;
            spell_count_tv.setText(count + "");
            break;
        case R.id.tos_tv: {
            // 服务协议
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_type", 2);
            startActivity(intent);
            break;
        }
        case R.id.product_rule_tv: {// 产品规则
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_type", 4);
            startActivity(intent);
            break;
        }
        // 我要拼
        case R.id.pin_iv:
            doPin();
            break;
        case R.id.info_tv: {// 拼机须知
            Intent intent = new Intent(getActivity(), SpellPlaneIntroduceActivity.class);
            intent.putExtra("flightBean", flightBean);
            startActivity(intent);
            break;
        }
        // 发起拼机
        case R.id.launch_spell_iv: {
            // This passes the passenger_num given to the fragment, not the count the user may have
            // changed on this page.
            Intent intent = new Intent(getActivity(), SpellPlaneApplyActivity.class);
            intent.putExtra("from_city_id", from_city_id);
            intent.putExtra("to_city_id", to_city_id);
            intent.putExtra("go_time", go_time);
            intent.putExtra("go_day", go_day);
            intent.putExtra("passenger_num", passenger_num);
            intent.putExtra("buy_seat_total", flightBean.buy_seat_total);
            intent.putExtra("from_city_name", from_city_name);
            intent.putExtra("to_city_name", to_city_name);
            startActivity(intent);
            break;
        }
        // 直接购买
        case R.id.buy_seat_iv: {
            doBuySeat();
            break;
        }

        // 关于定金
        case R.id.about_deposit_tv: {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_type", 5);
            startActivity(intent);
            break;
        }
        }
    }

    /**
     * 我要拼
     */
    private void doPin() {
        // Example: with sell_seat_total 2 and a count of 3, the toast is shown and no request is
        // sent; a count of 2 passes.
        if (flightBean.sell_seat_total < Integer.valueOf(spell_count_tv.getText().toString().trim())) {
            ToastUtil.showToast(getActivity(), "您选择的班次的拼机人数大于剩余座位数");
        } else {

            String contact = contact_et.getText().toString().trim();
            String tel = tel_et.getText().toString().trim();

            // Checks run in order and stop at the first failure, so the user sees one toast at a
            // time: contact, then phone, then the notice checkbox.
            if (TextUtils.isEmpty(contact)) {
                ToastUtil.showToast(getActivity(), "请输入联系人");
            } else if (TextUtils.isEmpty(tel)) {
                ToastUtil.showToast(getActivity(), "请输入联系电话");
            } else if (!service_cb.isChecked()) {
                ToastUtil.showToast(getActivity(), "请阅读拼机须知");
            } else {

                // The count is parsed again from the label, so the server receives exactly the
                // number the user sees.
                GroupPlaneAPI.sendApplyV2(from_city_id, to_city_id, go_day, go_time, Integer.valueOf(spell_count_tv
                        .getText().toString().trim()), contact, tel, flightBean.flight_id,

                new SimpleHttpCallback() {

                    @Override
                    protected void onSuccess(JSONObject jsonObj) {
                        super.onSuccess(jsonObj);

                        FlightPageSubFragment.this.dismissProgressDialog();

                        // optInt returns 0 when the response has no order_id, and that 0 is then
                        // passed on to PayActivity.
                        int status = jsonObj.optInt("order_id");

                        Intent intent = new Intent(FlightPageSubFragment.this.getActivity(), PayActivity.class);
                        intent.putExtra("order_id", status);
                        // The deposit flag tells PayActivity that this order is paid as a deposit
                        // rather than in full.
                        intent.putExtra("deposit", true);
                        FlightPageSubFragment.this.startActivity(intent);

                    }

                    @Override
                    protected void onFailure(int errorCode, String error) {
                        super.onFailure(errorCode, error);
                        // Both outcomes close the progress dialog, so the page is not left blocked
                        // after a failed request.
                        FlightPageSubFragment.this.dismissProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * 直接购买
     */
    private void doBuySeat() {
        // When seats run short, the launch button is made visible so the user can start a shared
        // flight request of their own instead.
        if (flightBean.sell_seat_total < Integer.valueOf(spell_count_tv.getText().toString().trim())) {
            launch_spell_iv.setVisibility(View.VISIBLE);
            ToastUtil.showToast(getActivity(), "您选择的班次的拼机人数大于剩余座位数");
        } else {
            String contact = contact_et.getText().toString().trim();
            String tel = tel_et.getText().toString().trim();

            if (TextUtils.isEmpty(contact)) {
                ToastUtil.showToast(getActivity(), "请输入联系人");
            } else if (TextUtils.isEmpty(tel)) {
                ToastUtil.showToast(getActivity(), "请输入联系电话");
            } else {
                Intent intent = new Intent(getActivity(), SpellPlaneTakePositionV2Activity.class);
                intent.putExtra("go_time", go_time);
                intent.putExtra("go_day", go_day);
                intent.putExtra("passenger_num", Integer.valueOf(spell_count_tv.getText().toString().trim()));
                intent.putExtra("contact", contact);
                intent.putExtra("tel", tel);
                // order_id here is the one passed to the fragment's constructor, not one created
                // on this page.
                intent.putExtra("order_id", order_id);
                intent.putExtra("flightBean", flightBean);
                startActivity(intent);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change to the count label, including the plus and minus presses, so the
        // deposit hint always shows the current passenger count.
        cash_tv.setText(getString(R.string.spell_cash_format, s.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause are paired under the host activity's class
        // name, so time is recorded only while the page is in the foreground.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
    }
}
