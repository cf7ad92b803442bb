/*
 * Shows one tourism or medical charter order and lets the user act on it. initView reads the order
 * id, the order type and the is_new flag from the intent, finds the views and calls doRequest.
 * doRequest picks TravelAPI or MedicalAPI by order_type, stores the reply in requestBean and hands
 * it to bindData. bindData picks one of two layouts by flight_id, then sets button visibility,
 * prices and a payment countdown by order status. The click handlers read requestBean to open the
 * seat, pay or aircraft screens or to cancel. A successful cancel, the end of the countdown and a
 * RESULT_OK return each call doRequest again, so the screen is rebound from fresh server data.
 */
package com.valribex.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.PassengerCharterAdapter;
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.AppUtils;
import com.valribex.mobile.util.ShareUtils;
import com.valribex.mobile.util.TimeTool;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.widget.CustomListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.bravafen.library.utils.CollectionUtil;

import org.json.JSONObject;

public class MedicalTourismDetailsActivity extends BaseActivity implements View.OnClickListener {

    // <editor-fold defaultstate="collapsed" desc="成员变量">
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Comes from the intent extra "order_id" and is 0 when that extra is absent. doRequest, the
     * pay screen and the cancel calls use this value, while the seat screen is given
     * requestBean.order.order_id instead.
     */
    private int order_id;
    /**
     * Stays null until the first successful doRequest and is replaced on every later success. The
     * take_position_iv, pay_iv and cancel_iv handlers dereference it, so they rely on a load
     * having finished first.
     */
    private OrderBean requestBean;//查询返回的数据
    private TextView time_remaining_tv;//剩余付款时间
    private LinearLayout time_remaining_layout;
    private LinearLayout audit_state_layout;//审核通过
    private LinearLayout unaudit_state_layout;//没有审核通过
    private TextView order_no_tv;//单号
    private TextView airplane_model_tv;//机型
    private TextView seat_total_tv;//座位总数
    private TextView fly_time_tv;//飞行时长
    private TextView from_airport_name_tv;//出发机场名称
    private TextView to_airport_name_tv;//到达机场名称
    private TextView from_city_tv;//出发城市
    private TextView to_city_tv;//到达城市
    private TextView start_time_tv, back_time_tv;//起飞时间，返回时间
    private TextView buy_seat_total_tv, sell_seat_total_tv;//已拼人数/剩余人数
    private TextView passenger_num_tv;//我的旅游人数
    private TextView contact_name_tv;//联系人
    private TextView contact_tel_tv;//联系人电话
    private TextView price_tv, balance_payment_price_tv;//价格
    private CustomListView passenger_lv;

    private TextView unaudit_order_no_tv, //未通过审核的 单号
            unaudit_buy_seat_total_tv,//未通过审核的 已拼人数
            unaudit_passenger_num_tv,//未通过审核的 我的医疗游人数
            unaudit_contact_name_tv,//未通过审核的 联系人
            unaudit_contact_tel_tv,//未通过审核的 联系人电话
            unaudit_price_tv,//未通过审核的 押金
            unaudit_balance_payment_price_tv;//未通过审核的 尾款
    private ImageView cancel_iv;
    private ImageView take_position_iv;
    private ImageView pay_iv;
    private PassengerCharterAdapter passengerCharterAdapter;
    /**
     * Intent extra "is_new", 0 by default. When it equals 1, every successful load sends the
     * HOME_MSG_COUNT_CODE broadcast and a list broadcast.
     */
    private int is_new;
    private TextView order_state_tv;
    /**
     * Intent extra "extra:order_type", 1 by default. doRequest, bindData and the cancel handler
     * compare it with OrderType.TOURISM and OrderType.MEDICAL to choose the API, the labels and
     * the broadcast codes.
     */
    private int order_type;

    //</editor-fold>

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    // <editor-fold defaultstate="collapsed" desc="初始化视图">
    @Override
    protected void initView(View contentView) {
        // Read first because later steps in initView, including doRequest, branch on it. If the
        // value matches neither OrderType.TOURISM nor OrderType.MEDICAL, doRequest sends no
        // request at all.
        order_type = getIntent().getIntExtra("extra:order_type", 1);
        initLeftActionView("", R.drawable.ic_back);
        // Puts the share icon on the right action; tapping it leads to onRightAction.
        initRightActionView("", R.drawable.ic_details_share);

        order_id = getIntent().getIntExtra("order_id", 0);
        is_new = getIntent().getIntExtra("is_new", 0);

        time_remaining_tv = (TextView) findViewById(R.id.time_remaining_tv);

        time_remaining_layout = (LinearLayout) findViewById(R.id.time_remaining_layout);
        audit_state_layout = (LinearLayout) findViewById(R.id.audit_state_layout);
        unaudit_state_layout = (LinearLayout) findViewById(R.id.unaudit_state_layout);

        from_city_tv = (TextView) findViewById(R.id.from_city_tv);
        to_city_tv = (TextView) findViewById(R.id.to_city_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        back_time_tv = (TextView) findViewById(R.id.back_time_tv);
        order_no_tv = (TextView) findViewById(R.id.order_no_tv);
        airplane_model_tv = (TextView) findViewById(R.id.airplane_model_tv);
        seat_total_tv = (TextView) findViewById(R.id.seat_total_tv);
        from_airport_name_tv = (TextView) findViewById(R.id.from_airport_name_tv);
        to_airport_name_tv = (TextView) findViewById(R.id.to_airport_name_tv);
        buy_seat_total_tv = (TextView) findViewById(R.id.buy_seat_total_tv);
        sell_seat_total_tv = (TextView) findViewById(R.id.sell_seat_total_tv);
        fly_time_tv = (TextView) findViewById(R.id.fly_time_tv);
        passenger_num_tv = (TextView) findViewById(R.id.passenger_num_tv);
        contact_name_tv = (TextView) findViewById(R.id.contact_name_tv);
        contact_tel_tv = (TextView) findViewById(R.id.contact_tel_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        balance_payment_price_tv = (TextView) findViewById(R.id.balance_payment_price_tv);
        order_state_tv = (TextView) findViewById(R.id.order_state_tv);

        passenger_lv = (CustomListView) findViewById(R.id.passenger_lv);
        // Created before doRequest runs, so bindData can hand the go_passenger list to an adapter
        // that is already attached to the list view.
        passengerCharterAdapter = new PassengerCharterAdapter(MedicalTourismDetailsActivity.this, false, null);
        passenger_lv.setAdapter(passengerCharterAdapter);

        unaudit_order_no_tv = (TextView) findViewById(R.id.unaudit_order_no_tv);
        unaudit_buy_seat_total_tv = (TextView) findViewById(R.id.unaudit_buy_seat_total_tv);
        unaudit_passenger_num_tv = (TextView) findViewById(R.id.unaudit_passenger_num_tv);
        unaudit_contact_name_tv = (TextView) findViewById(R.id.unaudit_contact_name_tv);
        unaudit_contact_tel_tv = (TextView) findViewById(R.id.unaudit_contact_tel_tv);
        unaudit_price_tv = (TextView) findViewById(R.id.unaudit_price_tv);
        unaudit_balance_payment_price_tv = (TextView) findViewById(R.id.unaudit_balance_payment_price_tv);

        cancel_iv = (ImageView) findViewById(R.id.cancel_iv);
        take_position_iv = (ImageView) findViewById(R.id.take_position_iv);
        pay_iv = (ImageView) findViewById(R.id.pay_iv);
        // The listeners are attached here, but the three button handlers still depend on
        // requestBean. Their visibility is only set properly once bindData has run for a loaded
        // order.
        cancel_iv.setOnClickListener(this);
        take_position_iv.setOnClickListener(this);
        pay_iv.setOnClickListener(this);
        findViewById(R.id.info_tv).setOnClickListener(this);

        // Called only after every view field is assigned, because the success callbacks write
        // straight into those fields. The share setup that follows does not depend on the
        // response.
        doRequest();

        ShareUtils.ConfigPlatforms(MedicalTourismDetailsActivity.this);
        setShareContent();
    }
    //</editor-fold>


    // <editor-fold defaultstate="collapsed" desc="分享">
    private void setShareContent() {
        // Registers the two share media built by ShareUtils for this activity. onRightAction then
        // limits the panel to the WEIXIN and WEIXIN_CIRCLE platforms.
        mController.setShareMedia(ShareUtils.getWeiXinShare(MedicalTourismDetailsActivity.this));
        mController.setShareMedia(ShareUtils.getCircleShare(MedicalTourismDetailsActivity.this));
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // Sets the platform list again on each tap, just before opening the share panel, so only
        // these two targets are shown.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        mController.openShare(this, false);
    }
    // </editor-fold>

    private void doRequest() {
        // The dialog is dismissed in both the success and the failure callbacks of whichever API
        // is called below.
        showProgressDialog();
        if (order_type == OrderType.TOURISM.getType()) {
            TravelAPI.getOrderInfo(order_id, new ObjectHttpCallback<OrderBean>() {
                @Override
                protected void onSuccess(OrderBean bean) {
                    super.onSuccess(bean);
                    // When the order has just been created, other screens are notified with
                    // HOME_MSG_COUNT_CODE plus TOURISM_LIST_IS_NEW_CODE for tourism or
                    // MEDICAL_LIST_IS_NEW_CODE for medical.
                    if (is_new == 1) {
                        sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);
                        sendBroadcast(BroadcastCode.TOURISM_LIST_IS_NEW_CODE);
                    }
                    // The bean is stored before bindData runs, so the click handlers and bindData
                    // see the same order.
                    MedicalTourismDetailsActivity.this.requestBean = bean;
                    MedicalTourismDetailsActivity.this.bindData(bean);
                    dismissProgressDialog();
                }

                @Override
                protected void onFailure(int errCode, String errMsg) {
                    // After a failure requestBean keeps its previous value, which is null on the
                    // first load, and the views keep whatever they showed before.
                    super.onFailure(errCode, errMsg);
                    dismissProgressDialog();
                }
            });
        } else if (order_type == OrderType.MEDICAL.getType()) {
            // Same flow as the tourism branch above, but it uses MedicalAPI and, for new orders,
            // sends MEDICAL_LIST_IS_NEW_CODE.
            MedicalAPI.getOrderInfo(order_id, new ObjectHttpCallback<OrderBean>() {
                @Override
                protected void onSuccess(OrderBean bean) {
                    super.onSuccess(bean);
                    if (is_new == 1) {
                        sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);
                        sendBroadcast(BroadcastCode.MEDICAL_LIST_IS_NEW_CODE);
                    }
                    MedicalTourismDetailsActivity.this.requestBean = bean;
                    MedicalTourismDetailsActivity.this.bindData(bean);
                    dismissProgressDialog();
                }

                @Override
                protected void onFailure(int errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Fills the screen from one loaded order. A null bean is ignored, leaving the views unchanged.
     * Otherwise bean.order and its from_city and to_city are read without checks, so they must be
     * present.
     */
    private void bindData(OrderBean bean) {

        if (bean != null) {
            from_city_tv.setText(bean.order.from_city.city_name);
            to_city_tv.setText(bean.order.to_city.city_name);
            if (bean.order.go_time > 0) {
            } else if (1 == bean.order.go_time) {

            } else if (2 == bean.order.go_time) {

            } else if (3 == bean.order.go_time) {


            } else if (4 == bean.order.go_time) {

            }
            // flight_id also decides which layout is shown further down. An order with a flight
            // shows its times through getJiafenqiMessaTimeRules, and one without a flight shows
            // only a year-month-day date from TimeUtils.YMD.
            if (bean.order.flight_id > 0) {
                start_time_tv.setText(TimeUtils.getJiafenqiMessaTimeRules(bean.order.go_time));
                back_time_tv.setText(TimeUtils.getJiafenqiMessaTimeRules(bean.order.back_time));
            } else {
                start_time_tv.setText(TimeUtils.YMD(bean.order.go_time));
                back_time_tv.setText(TimeUtils.YMD(bean.order.back_time));
            }


            // Each status case sets the cancel, seat and pay buttons, the countdown row and the
            // balance row. A status outside 1 to 8 matches no case, so those views keep their
            // layout defaults or the values from an earlier bind.
            switch (bean.order.status) {
                case 1://拼机中
                    order_state_tv.setText("拼机中 ");
                    take_position_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.VISIBLE);
                    pay_iv.setVisibility(View.GONE);
                    time_remaining_layout.setVisibility(View.GONE);
                    // Only the balance row that belongs to the layout chosen below is touched. The
                    // flight layout uses balance_payment_price_layout and the no-flight layout
                    // uses unaudit_balance_payment_price_layout.
                    if (bean.order.flight_id > 0) {
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.GONE);
                    }

                    break;
                case 2://选座支付
                    order_state_tv.setText("选座支付");
                    // Status 2 is the only status that shows the seat button, which opens
                    // MedicalTourismFlightActivity.
                    take_position_iv.setVisibility(View.VISIBLE);
                    cancel_iv.setVisibility(View.VISIBLE);
                    pay_iv.setVisibility(View.GONE);
                    time_remaining_layout.setVisibility(View.GONE);

                    if (bean.order.flight_id > 0) {
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.GONE);
                    }
                    break;
                case 3://待付尾款
                    order_state_tv.setText("待支付尾款");
                    // Status 3 shows the pay button and the countdown row; onClick sends
                    // deposit=false to PayActivity for this status.
                    pay_iv.setVisibility(View.VISIBLE);
                    take_position_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.VISIBLE);
                    time_remaining_layout.setVisibility(View.VISIBLE);
                    // pay_count_down is in seconds and is converted to milliseconds, with one tick
                    // per second. For example, 900 gives a 900000 ms timer that counts down for
                    // fifteen minutes and then reloads the order. A value of 0 or less starts no
                    // timer, and the row then keeps its old text.
                    if (bean.order.pay_count_down > 0) {
                        time = new TimeCount(bean.order.pay_count_down * 1000, 1000);
                        time.start();
                    }

                    if (bean.order.flight_id > 0) {
                        // The parentheses make the subtraction run before string concatenation.
                        // For example, total_money 10000 and cash_deposit 3000 display as "¥7000";
                        // without them the two numbers would be joined as text.
                        balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.VISIBLE);
                    } else {
                        unaudit_balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.VISIBLE);
                    }
                    break;
                case 4://已支付全款
                    order_state_tv.setText("已支付全款");
                    take_position_iv.setVisibility(View.GONE);
                    // A fully paid order (status 4) hides every action button but still shows the
                    // computed balance.
                    cancel_iv.setVisibility(View.GONE);
                    pay_iv.setVisibility(View.GONE);
                    time_remaining_layout.setVisibility(View.GONE);
                    if (bean.order.flight_id > 0) {
                        balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.VISIBLE);
                    } else {
                        unaudit_balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.VISIBLE);
                    }
                    break;
                case 5://已取消
                    order_state_tv.setText("已取消");
                    // A cancelled order (status 5) hides every action button and the balance row.
                    take_position_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.GONE);
                    pay_iv.setVisibility(View.GONE);
                    time_remaining_layout.setVisibility(View.GONE);

                    if (bean.order.flight_id > 0) {
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.GONE);
                    }
                    break;
                case 6://待付定金
                    order_state_tv.setText("待支付订金");
                    // Status 6 is the second status with the pay button and countdown, and onClick
                    // sends deposit=true for it. Cancelling in this status skips the refund-status
                    // lookup.
                    pay_iv.setVisibility(View.VISIBLE);
                    take_position_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.VISIBLE);
                    time_remaining_layout.setVisibility(View.VISIBLE);
                    if (bean.order.pay_count_down > 0) {
                        time = new TimeCount(bean.order.pay_count_down * 1000, 1000);
                        time.start();
                    }

                    if (bean.order.flight_id > 0) {
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.GONE);
                    }
                    break;
                case 7://已支付定金
                    order_state_tv.setText("已支付订金");
                    // Once the deposit is paid (status 7), only cancel stays available, and that
                    // cancel goes through the refund-status lookup.
                    pay_iv.setVisibility(View.GONE);
                    take_position_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.VISIBLE);
                    time_remaining_layout.setVisibility(View.GONE);

                    if (bean.order.flight_id > 0) {
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.GONE);
                    }

                    break;
                case 8://已执行
                    order_state_tv.setText("已执行");
                    // An executed order (status 8) shows the balance the same way as status 4 and
                    // hides every action button.
                    pay_iv.setVisibility(View.GONE);
                    take_position_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.GONE);
                    time_remaining_layout.setVisibility(View.GONE);
                    if (bean.order.flight_id > 0) {
                        balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.VISIBLE);
                    } else {
                        unaudit_balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.VISIBLE);
                    }

                    break;
            }

            // A positive flight_id selects the flight layout, with aircraft, airports, seat counts
            // and the passenger list. Otherwise the shorter layout is shown, with only order
            // number, joined count, passenger count, contact and deposit.
            if (bean.order.flight_id > 0) {
                audit_state_layout.setVisibility(View.VISIBLE);
                unaudit_state_layout.setVisibility(View.GONE);
                order_no_tv.setText("订单号：" + bean.order.order_no);
                airplane_model_tv.setText("机型：" + bean.order.airplane_model);
                seat_total_tv.setText("座位总数：" + bean.order.seat_total);
                from_airport_name_tv.setText(bean.order.from_airport_name);
                to_airport_name_tv.setText(bean.order.to_airport_name);
                buy_seat_total_tv.setText("已拼人数：" + bean.order.buy_seat_total);
                sell_seat_total_tv.setText("剩余人数：" + bean.order.sell_seat_total);
                fly_time_tv.setText("飞行时间：" + bean.order.fly_time + "小时");

                // Only the label differs by type. An order_type matching neither type leaves this
                // field unset.
                if (order_type == OrderType.TOURISM.getType()) {
                    passenger_num_tv.setText("我的旅游人数：" + bean.order.passenger_num);
                } else if (order_type == OrderType.MEDICAL.getType()) {
                    passenger_num_tv.setText("我的医疗游人数：" + bean.order.passenger_num);
                }


                contact_name_tv.setText("联系人：" + bean.order.contact_name);
                contact_tel_tv.setText("联系电话：" + bean.order.contact_tel);
                // An empty or missing passenger list leaves the adapter as it was, so a reload
                // never clears passengers already shown.
                if (!CollectionUtil.isEmpty(bean.go_passenger)) {
                    passengerCharterAdapter.setDataSource(bean.go_passenger);
                }
                // In both layouts the main price field shows the deposit (cash_deposit), not the
                // total.
                price_tv.setText("¥" + bean.order.cash_deposit);
            } else {
                unaudit_state_layout.setVisibility(View.VISIBLE);
                audit_state_layout.setVisibility(View.GONE);
                unaudit_order_no_tv.setText("订单号：" + bean.order.order_no);
                unaudit_buy_seat_total_tv.setText("已拼人数：" + bean.order.buy_seat_total);

                if (order_type == OrderType.TOURISM.getType()) {
                    unaudit_passenger_num_tv.setText("我的旅游人数：" + bean.order.passenger_num);
                } else if (order_type == OrderType.MEDICAL.getType()) {
                    unaudit_passenger_num_tv.setText("我的医疗游人数：" + bean.order.passenger_num);
                }

                unaudit_contact_name_tv.setText("联系人：" + bean.order.contact_name);
                unaudit_contact_tel_tv.setText("联系电话：" + bean.order.contact_tel);
                unaudit_price_tv.setText("¥" + bean.order.cash_deposit);
            }
        }
    }


    // <editor-fold defaultstate="collapsed" desc="生命周期">
    @Override
    protected int getContentViewId() {
        return R.layout.activity_medical_tourism_details;
    }

    @Override
    protected void doOnDestory() {
        // Cancelling stops the pending onTick and onFinish calls, which would otherwise write to
        // views and start a new request after teardown.
        if (time != null) {
            time.cancel();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="点击事件">
    @Override
    public void onClick(View v) {
        // Only four ids are handled. Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.info_tv:
                // The only handler that checks for a loaded order. Before the first load it does
                // nothing; after a load it copies the aircraft info and images into a FlightBean
                // for SpellPlaneIntroduceActivity.
                if (requestBean != null) {
                    FlightBean flightBean = new FlightBean();
                    flightBean.airplane_info = requestBean.airplane_info;
                    flightBean.plane_imgs = requestBean.plane_imgs;
                    Intent intent = new Intent(this, SpellPlaneIntroduceActivity.class);
                    intent.putExtra("flightBean", flightBean);
                    startActivity(intent);
                }
                break;
            case R.id.take_position_iv:
                Intent intent = new Intent(MedicalTourismDetailsActivity.this, MedicalTourismFlightActivity.class);
                MedicalBean medicalBean = new MedicalBean();
                // The seat screen is keyed by the medical or tourism product and the two cities of
                // this order.
                medicalBean.medical_id = requestBean.order.medical_id;
                medicalBean.travel_id = requestBean.order.travel_id;
                medicalBean.from_city = requestBean.order.from_city;
                medicalBean.to_city = requestBean.order.to_city;

                // The seat screen gets the order id from the loaded order rather than from the
                // intent field, plus the same order_type, so it can call the matching API.
                intent.putExtra("order_id", requestBean.order.order_id);
                intent.putExtra("medicalBean", medicalBean);
                intent.putExtra("extra:order_type", order_type);
                mContext.startActivity(intent);
                break;
            case R.id.pay_iv:
                Intent intentPyy = new Intent(MedicalTourismDetailsActivity.this, PayActivity.class);
                intentPyy.putExtra("order_id", order_id);
                // The pay button is visible only in statuses 3 and 6. Any other status would send
                // no "deposit" extra at all.
                if (requestBean.order.status == 3) {//待支付尾款
                    intentPyy.putExtra("deposit", false);
                } else if (requestBean.order.status == 6) {//待支付订金
                    intentPyy.putExtra("deposit", true);
                }
                intentPyy.putExtra("extra:order_type", order_type);
                mContext.startActivity(intentPyy);
                // This screen closes after PayActivity is launched, so it is not reloaded through
                // onActivityResult. The overridden finish may also start MainActivity.
                finish();
                break;
            case R.id.cancel_iv:
                // Both type branches follow the same shape. For status 6 the dialog asks for plain
                // confirmation. For any other status the refund status is fetched first, and its
                // value picks the warning text before the user confirms.
                if (order_type == OrderType.MEDICAL.getType()) {
                    //医疗游
                    if (requestBean.order.status == 6) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("系统提示");
                        builder.setMessage("确定要取消此订单？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MedicalAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject object) {
                                        super.onSuccess(object);
                                        // Medical cancellations broadcast ORDER_MEDICAL_CODE and tourism
                                        // cancellations broadcast ORDER_TOURISM_CODE, presumably so other
                                        // screens refresh their lists.
                                        sendBroadcast(BroadcastCode.ORDER_MEDICAL_CODE);
                                        doRequest();
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        // Only a success opens the dialog. This callback overrides no failure
                        // handler, so on failure no dialog appears.
                        MedicalAPI.getRefundStatus(order_id, new SimpleHttpCallback() {
                            @Override
                            protected void onSuccess(JSONObject object) {
                                super.onSuccess(object);
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("系统提示");
                                // optInt returns 0 when the key is missing. Values 1 to 4 choose a
                                // warning: 1, the deposit is kept; 2, a plain confirmation; 3,
                                // half the full price is refunded; 4, nothing is refunded. Any
                                // other value leaves the dialog with a title and buttons but no
                                // message.
                                int refund_status = object.optInt("refund_status");
                                switch (refund_status) {
                                    case 1:
                                        builder.setMessage("依据产品规划,此时取消订单需扣除订金，确定取消订单？");
                                        break;
                                    case 2:
                                        builder.setMessage("确定要取消此订单？");
                                        break;
                                    case 3:
                                        builder.setMessage("依据产品规划,此时取消订单只退还全款的50%，确定取消订单？");
                                        break;
                                    case 4:
                                        builder.setMessage("依据产品规划,此时取消订单将无法退款，确定取消订单？");
                                        break;
                                }
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MedicalAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                                            @Override
                                            protected void onSuccess(JSONObject object) {
                                                super.onSuccess(object);
                                                // After the server accepts the cancel, the order is
                                                // reloaded, so bindData shows the new status and
                                                // buttons.
                                                sendBroadcast(BroadcastCode.ORDER_MEDICAL_CODE);
                                                doRequest();
                                            }
                                        });
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });

                    }

                    // Ends the case for medical orders, so the tourism check below runs only for
                    // orders that are not medical.
                    break;
                }
                //旅游游
                if (order_type == OrderType.TOURISM.getType()) {
                    if (requestBean.order.status == 6) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("系统提示");
                        builder.setMessage("确定要取消此订单？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TravelAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject object) {
                                        super.onSuccess(object);
                                        // This is the tourism counterpart of the medical cancel
                                        // above; it uses TravelAPI and broadcast ORDER_TOURISM_CODE.
                                        sendBroadcast(BroadcastCode.ORDER_TOURISM_CODE);
                                        doRequest();
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        TravelAPI.getRefundStatus(order_id, new SimpleHttpCallback() {
                            @Override
                            protected void onSuccess(JSONObject object) {
                                super.onSuccess(object);
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("系统提示");
                                int refund_status = object.optInt("refund_status");
                                switch (refund_status) {
                                    case 1:
                                        builder.setMessage("依据产品规划,此时取\t消订单需扣除订金，确定取消订单？");
                                        break;
                                    case 2:
                                        builder.setMessage("确定要取消此订单？");
                                        break;
                                    case 3:
                                        builder.setMessage("依据产品规划,此时取消订单只退还全款的50%，确定取消订单？");
                                        break;
                                    case 4:
                                        builder.setMessage("依据产品规划,此时取消订单将无法退款，确定取消订单？");
                                        break;
                                }
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TravelAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                                            @Override
                                            protected void onSuccess(JSONObject object) {
                                                super.onSuccess(object);
                                                sendBroadcast(BroadcastCode.ORDER_TOURISM_CODE);
                                                doRequest();
                                            }
                                        });
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });

                    }

                    break;
                }

                // Reached only when order_type matches neither type; in that case the cancel tap
                // has no effect.
                break;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="implements...">
    @Override
    protected String getTitleContent() {
        return "订单详情";
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="自定义...">
    @Override
    public void finish() {
        // The activity is finished first. If AppUtils.isRunningForeground() then reports false,
        // MainActivity is started, so there is still a screen to return to.
        super.finish();
        if (!AppUtils.isRunningForeground()) {
            startIntent(MainActivity.class);
        }
    }


    /**
     * Inner class, so it can use time_remaining_tv and doRequest of the enclosing activity.
     * bindData creates and starts it only for statuses 3 and 6.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the order is reloaded to get its current status. If the
            // server still reports status 3 or 6 with a positive pay_count_down, bindData starts a
            // new timer.
            doRequest();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // Runs about once per second with the milliseconds left, formatted by
            // TimeTool.getDifference into the countdown row.
            time_remaining_tv.setText(TimeTool.getDifference(millisUntilFinished));
        }

    }

    /**
     * Assigned only in bindData and read in doOnDestory. It stays null if no countdown was ever
     * started.
     */
    private TimeCount time;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report to the statistics hooks, keyed by this class, so each
        // visible period is recorded once.
        statisticsOnResume(this.getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsOnPause(this.getClass());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a RESULT_OK from any request code reloads the order;
        // other results leave the screen as it is.
        switch (resultCode) {
            case RESULT_OK:
                doRequest();
                break;
            default:
                break;
        }
    }

    //</editor-fold>
}
