/*
 * Shows one shared-flight order, identified by the "order_id" intent extra. The order is loaded
 * through GroupPlaneAPI.getOrderInfo and drawn into one of two layouts, chosen by whether its
 * flight_id is above zero. doRequest is the only loader. initView calls it first, and it runs
 * again after a successful cancel, after a RESULT_OK activity result and when the payment
 * countdown ends. Each successful load stores the bean in requestBean, which the click handlers
 * read. bindData turns order statuses 1 to 8 into a label, an icon and the visible cancel,
 * take-seat and pay buttons. For statuses 3 and 6 it also starts a TimeCount countdown.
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
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.OrderBean;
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

/**
 * 订单详情
 * <p/>
 */
public class SpellPlaneDetailsV2Activity extends BaseActivity implements View.OnClickListener {


    /**
     * Made visible only for statuses 3 and 6, the two states that start the payment countdown.
     */
    private LinearLayout time_remaining_layout;
    private LinearLayout audit_state_layout;
    private LinearLayout unaudit_state_layout;
    private TextView time_remaining_tv;
    private ImageView cancel_iv;
    private ImageView take_position_iv;
    private ImageView pay_iv;

    private TextView plane_state_tv;
    private TextView from_city_tv;
    private TextView to_city_tv;
    private TextView start_time_tv;
    private TextView order_no_tv;
    private TextView order_state_tv;
    private TextView airplane_model_tv;
    private TextView seat_total_tv;
    private TextView from_airport_name_tv;
    private TextView to_airport_name_tv;
    private TextView buy_seat_total_tv;
    private TextView sell_seat_total_tv;
    private TextView passenger_num_tv;
    private TextView contact_name_tv;
    private TextView contact_tel_tv;
    private TextView price_tv;
    private TextView balance_payment_price_tv;

    private TextView unaudit_order_no_tv;
    private TextView unaudit_buy_seat_total_tv;
    private TextView unaudit_passenger_num_tv;
    private TextView unaudit_contact_name_tv;
    private TextView unaudit_contact_tel_tv;
    private TextView unaudit_price_tv;
    private TextView unaudit_balance_payment_price_tv;


    /**
     * Lives inside the audit layout, so it is only seen for orders whose flight_id is above zero.
     */
    private CustomListView passenger_lv;

    /**
     * Countdown started by bindData for statuses 3 and 6 when pay_count_down is positive. It is
     * cancelled in doOnDestory so that its onFinish cannot reload after the screen is gone.
     */
    private TimeCount time;
    /**
     * Read from the intent in initView, with 0 when the extra is absent. getOrderInfo,
     * sendCancelOrder and the pay screen use it, while the take-seat handler passes
     * requestBean.order.order_id instead.
     */
    private int order_id;
    private int is_new;
    /**
     * Share controller. setShareContent fills it during initView and onRightAction opens it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Stays null until the first successful load. Only the info_tv handler checks it for null; the
     * take-seat, pay and cancel handlers dereference it directly.
     */
    private OrderBean requestBean;
    /**
     * Filled in bindData only when go_passenger is non-empty, so an empty list on reload leaves
     * the previous rows in place.
     */
    private PassengerCharterAdapter passengerCharterAdapter;

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected BaseActivity.TransitionMode getOverridePendingTransitionMode() {
        return BaseActivity.TransitionMode.RIGHT;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_spell_plane_details_v2;
    }

    @Override
    protected void initView(View contentView) {
        // The back icon is on the left and the share icon on the right; the right icon's action is
        // handled in onRightAction.
        initLeftActionView("", R.drawable.ic_back);
        initRightActionView("", R.drawable.ic_details_share);
        // Both extras are read before doRequest is called below, because the request and its
        // success handler depend on them.
        order_id = getIntent().getIntExtra("order_id", 0);
        is_new = getIntent().getIntExtra("is_new", 0);
        time_remaining_tv = (TextView) findViewById(R.id.time_remaining_tv);
        time_remaining_layout = (LinearLayout) findViewById(R.id.time_remaining_layout);
        audit_state_layout = (LinearLayout) findViewById(R.id.audit_state_layout);
        unaudit_state_layout = (LinearLayout) findViewById(R.id.unaudit_state_layout);


        //审核通过
        from_city_tv = (TextView) findViewById(R.id.from_city_tv);
        to_city_tv = (TextView) findViewById(R.id.to_city_tv);
        plane_state_tv = (TextView) findViewById(R.id.plane_state_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        order_no_tv = (TextView) findViewById(R.id.order_no_tv);
        airplane_model_tv = (TextView) findViewById(R.id.airplane_model_tv);
        seat_total_tv = (TextView) findViewById(R.id.seat_total_tv);
        from_airport_name_tv = (TextView) findViewById(R.id.from_airport_name_tv);
        to_airport_name_tv = (TextView) findViewById(R.id.to_airport_name_tv);
        buy_seat_total_tv = (TextView) findViewById(R.id.buy_seat_total_tv);
        sell_seat_total_tv = (TextView) findViewById(R.id.sell_seat_total_tv);
        passenger_num_tv = (TextView) findViewById(R.id.passenger_num_tv);
        contact_name_tv = (TextView) findViewById(R.id.contact_name_tv);
        contact_tel_tv = (TextView) findViewById(R.id.contact_tel_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        balance_payment_price_tv = (TextView) findViewById(R.id.balance_payment_price_tv);
        order_state_tv = (TextView) findViewById(R.id.order_state_tv);

        passenger_lv = (CustomListView) findViewById(R.id.passenger_lv);
        // Starts with a null data source; bindData supplies the passengers after the order loads.
        passengerCharterAdapter = new PassengerCharterAdapter(this, false, null);
        passenger_lv.setAdapter(passengerCharterAdapter);


        //未通过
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

        cancel_iv.setOnClickListener(this);
        take_position_iv.setOnClickListener(this);
        pay_iv.setOnClickListener(this);
        // info_tv is not kept in a field, since its click only needs the id matched in onClick.
        findViewById(R.id.info_tv).setOnClickListener(this);
        // Called after every view lookup above, because bindData writes into these views as soon
        // as the request succeeds.
        doRequest();
        //分享
        ShareUtils.ConfigPlatforms(this);
        setShareContent();
    }

    /**
     * Registers the two share media objects built by ShareUtils on the controller. onRightAction
     * later limits the panel to the matching WEIXIN and WEIXIN_CIRCLE platforms.
     */
    private void setShareContent() {
        mController.setShareMedia(ShareUtils.getWeiXinShare(this));
        mController.setShareMedia(ShareUtils.getCircleShare(this));

    }


    /**
     * The progress dialog is dismissed in both the success and the failure callback, so a failed
     * load does not leave it showing. On failure requestBean and the views keep whatever the
     * previous load set.
     */
    private void doRequest() {
        showProgressDialog();
        GroupPlaneAPI.getOrderInfo(order_id, new ObjectHttpCallback<OrderBean>() {
            @Override
            protected void onSuccess(OrderBean bean) {
                super.onSuccess(bean);
                // is_new comes from the launching intent. When it is 1, HOME_MSG_COUNT_CODE and
                // SPELL_LIST_IS_NEW_CODE are sent after every successful load, including reloads
                // after cancel, payment or the timer.
                if (is_new == 1) {
                    sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);
                    sendBroadcast(BroadcastCode.SPELL_LIST_IS_NEW_CODE);
                }
                // Stored before bindData, so the click handlers always read the order that is
                // currently on screen.
                requestBean = bean;
                bindData(bean);
                dismissProgressDialog();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                dismissProgressDialog();
            }
        });

    }

    /**
     * A null bean is ignored and leaves every view as it was. The status switch sets the buttons
     * and the countdown, and the flight_id block after it fills the audit or unaudit layout.
     */
    private void bindData(OrderBean bean) {
        if (bean != null) {
            from_city_tv.setText(bean.order.from_city.city_name);
            to_city_tv.setText(bean.order.to_city.city_name);
            String day = null;
            // go_time picks a six-hour departure slot; for example, 3 gives "12:00-18:00". Any
            // value outside 1 to 4 leaves day null, and the concatenation below would then print
            // "null" after the date.
            if (bean.order.go_time > 0) {
                if (bean.order.go_time == 1) {
                    day = "00:00-6:00";
                } else if (bean.order.go_time == 2) {
                    day = "6:00-12:00";
                } else if (bean.order.go_time == 3) {
                    day = "12:00-18:00";
                } else if (bean.order.go_time == 4) {
                    day = "18:00-24:00";
                }
            }
            // A flight_go_time of 0 means no exact flight time yet, so the date from go_day plus
            // the slot is shown. Otherwise flight_go_time alone is formatted.
            if (bean.order.flight_go_time == 0) {
                start_time_tv.setText("起飞时间：" + TimeUtils.YMD(bean.order.go_day) + "   " + day);
            } else {
                start_time_tv.setText("起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(bean.order.flight_go_time));
            }

            // Status values outside 1 to 8 match no case and leave the label, icon and buttons as
            // they were. The balance layouts toggled in these cases are set again by the flight_id
            // block after the switch, from total_money, and because that block runs last its
            // choice is the one that remains.
            switch (bean.order.status) {
                case 1:
                    order_state_tv.setText("拼机中 ");
                    plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_kefu), null, null);
                    take_position_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.VISIBLE);
                    pay_iv.setVisibility(View.GONE);
                    time_remaining_layout.setVisibility(View.GONE);
                    if (bean.order.flight_id > 0) {
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    order_state_tv.setText("选座支付");
                    plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_seat), null, null);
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
                case 3:
                    order_state_tv.setText("待支付尾款");
                    plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_no_payment), null, null);
                    pay_iv.setVisibility(View.VISIBLE);
                    take_position_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.VISIBLE);
                    time_remaining_layout.setVisibility(View.VISIBLE);
                    // pay_count_down is in seconds and the timer wants milliseconds, ticking once
                    // a second; for example, 900 seconds becomes 900000 ms, a 15-minute countdown.
                    // With 0 or less no timer starts, and time_remaining_tv keeps whatever text it
                    // already had.
                    if (bean.order.pay_count_down > 0) {
                        time = new TimeCount(bean.order.pay_count_down * 1000, 1000);
                        time.start();
                    }
                    if (bean.order.flight_id > 0) {
                        // The balance is the total minus the deposit already paid; for example,
                        // total_money 5000 and cash_deposit 1000 show "¥4000".
                        balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                        findViewById(R.id.balance_payment_price_layout).setVisibility(View.VISIBLE);
                    } else {
                        unaudit_balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                        findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    order_state_tv.setText("已支付全款");
                    plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_succeed), null, null);
                    take_position_iv.setVisibility(View.GONE);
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
                case 5:
                    order_state_tv.setText("已取消");
                    plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_cancel_state), null, null);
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
                case 6:
                    // Status 6 mirrors status 3, with a pay button and a countdown, but no balance
                    // line. onClick tells the two apart with the "deposit" extra and uses a direct
                    // confirmation when cancelling.
                    order_state_tv.setText("待支付订金");
                    plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_no_payment), null, null);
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
                case 7:
                    order_state_tv.setText("已支付订金");
                    plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_kefu), null, null);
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
                case 8:
                    order_state_tv.setText("已执行");
                    plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_kefu), null, null);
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
            // A flight_id above zero selects the full audit layout, with aircraft, airports, seat
            // counts and the passenger list. Otherwise the shorter unaudit layout shows only the
            // order, contact and price fields.
            if (bean.order.flight_id > 0) {
                audit_state_layout.setVisibility(View.VISIBLE);
                unaudit_state_layout.setVisibility(View.GONE);
                order_no_tv.setText("订单号：" + bean.order.order_no);
                airplane_model_tv.setText("机型：" + bean.order.airplane_model);
                seat_total_tv.setText("座位总数：" + bean.order.seat_total);
                from_airport_name_tv.setText("起飞机场：" + bean.order.from_airport_name);
                to_airport_name_tv.setText("降落机场：" + bean.order.to_airport_name);
                buy_seat_total_tv.setText("已拼人数：" + bean.order.buy_seat_total);
                sell_seat_total_tv.setText("剩余人数：" + bean.order.sell_seat_total);
                passenger_num_tv.setText("我的拼机人数：" + bean.order.passenger_num);
                contact_name_tv.setText("联系人：" + bean.order.contact_name);
                contact_tel_tv.setText("联系电话：" + bean.order.contact_tel);
                // The adapter is updated only when there are passengers, so an empty go_passenger
                // keeps the old list.
                if (!CollectionUtil.isEmpty(bean.go_passenger)) {
                    passengerCharterAdapter.setDataSource(bean.go_passenger);
                }
                // The first price line always shows the deposit, cash_deposit.
                price_tv.setText("¥" + bean.order.cash_deposit);
                // The balance line appears only when total_money is positive, because a zero total
                // would give a negative deposit-only difference.
                if (bean.order.total_money > 0) {
                    balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                    findViewById(R.id.balance_payment_price_layout).setVisibility(View.VISIBLE);

                } else {
                    findViewById(R.id.balance_payment_price_layout).setVisibility(View.GONE);
                }
            } else {
                unaudit_state_layout.setVisibility(View.VISIBLE);
                audit_state_layout.setVisibility(View.GONE);

                unaudit_order_no_tv.setText("订单号：" + bean.order.order_no);
                unaudit_buy_seat_total_tv.setText("已拼人数：" + bean.order.buy_seat_total);
                unaudit_passenger_num_tv.setText("我的拼机人数：" + bean.order.passenger_num);
                unaudit_contact_name_tv.setText("联系人：" + bean.order.contact_name);
                unaudit_contact_tel_tv.setText("联系电话：" + bean.order.contact_tel);
                unaudit_price_tv.setText("¥" + bean.order.cash_deposit);
                // Same rule as in the audit branch: the balance is shown only for a positive
                // total_money.
                if (bean.order.total_money > 0) {
                    unaudit_balance_payment_price_tv.setText("¥" + (bean.order.total_money - bean.order.cash_deposit));
                    findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.unaudit_balance_payment_price_layout).setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void doOnDestory() {
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // The platform list is set just before the panel opens, so only the two media registered
        // in setShareContent are offered.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        mController.openShare(this, false);
    }

    @Override
    public void onClick(View v) {
        // Only info_tv guards against a missing order. The other three cases read
        // requestBean.order directly, so they need a completed load.
        switch (v.getId()) {
            case R.id.info_tv:
                if (requestBean != null) {
                    // Only airplane_info and plane_imgs are copied into a new FlightBean, which is
                    // all the introduction screen is given.
                    FlightBean flightBean = new FlightBean();
                    flightBean.airplane_info = requestBean.airplane_info;
                    flightBean.plane_imgs = requestBean.plane_imgs;
                    Intent intent = new Intent(SpellPlaneDetailsV2Activity.this, SpellPlaneIntroduceActivity.class);
                    intent.putExtra("flightBean", flightBean);
                    startActivity(intent);
                }
                break;
            case R.id.take_position_iv:
                // Passes the loaded order's route, date, slot and seat counts, so the
                // flight-choice screen can search with the same criteria.
                Intent intent = new Intent(SpellPlaneDetailsV2Activity.this, SpellPlaneFlightActivity.class);
                intent.putExtra("from_city_id", requestBean.order.from_city.city_id);
                intent.putExtra("to_city_id", requestBean.order.to_city.city_id);
                intent.putExtra("go_time", requestBean.order.go_time);
                intent.putExtra("go_day", requestBean.order.go_day);
                intent.putExtra("passenger_num", requestBean.order.passenger_num);
                intent.putExtra("buy_seat_total", requestBean.order.buy_seat_total);
                intent.putExtra("from_city_name", requestBean.order.from_city.city_name);
                intent.putExtra("to_city_name", requestBean.order.to_city.city_name);
                intent.putExtra("order_id", requestBean.order.order_id);
                mContext.startActivity(intent);
                break;
            case R.id.pay_iv:
                Intent intent2 = new Intent(SpellPlaneDetailsV2Activity.this, PayActivity.class);
                intent2.putExtra("order_id", order_id);
                // Status 3 pays the balance ("deposit" false) and status 6 pays the deposit
                // ("deposit" true). Any other status starts PayActivity with no "deposit" extra at
                // all.
                if (requestBean.order.status == 3) {
                    intent2.putExtra("deposit", false);
                } else if (requestBean.order.status == 6) {
                    intent2.putExtra("deposit", true);
                }
                mContext.startActivity(intent2);
                // This screen closes after launching payment. The overridden finish below may also
                // bring up MainActivity.
                finish();
                break;
            case R.id.cancel_iv:
                // Status 6 goes straight to a fixed confirmation. For every other status the
                // refund terms are fetched first, and the dialog wording depends on them.
                if (requestBean.order.status == 6) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("系统提示");
                    builder.setMessage("确定要取消此订单？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancels by the intent's order_id. Any failure of this request has no
                            // handler here, so the screen stays unchanged.
                            GroupPlaneAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                                @Override
                                protected void onSuccess(JSONObject object) {
                                    super.onSuccess(object);
                                    // ORDER_SPELL_CODE is sent before the reload, so listeners learn of
                                    // the cancel even if the following detail request fails.
                                    sendBroadcast(BroadcastCode.ORDER_SPELL_CODE);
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
                    // The dialog is built only after the refund status arrives. If this request
                    // fails, no dialog appears.
                    GroupPlaneAPI.getRefundStatus(requestBean.order.order_id, new SimpleHttpCallback() {
                        @Override
                        protected void onSuccess(JSONObject object) {
                            super.onSuccess(object);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("系统提示");
                            // optInt returns 0 when the key is missing. A value of 0 or any value
                            // outside 1 to 4 sets no message, so the dialog shows only the title
                            // and buttons.
                            int refund_status = object.optInt("refund_status");
                            switch (refund_status) {
                                // 1 means the deposit is forfeited, 2 a plain cancel, 3 a refund
                                // of half the full price, and 4 no refund, as the messages state.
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
                                    // Same cancel path as the status-6 dialog: broadcast first,
                                    // then reload the details.
                                    GroupPlaneAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                                        @Override
                                        protected void onSuccess(JSONObject object) {
                                            super.onSuccess(object);
                                            sendBroadcast(BroadcastCode.ORDER_SPELL_CODE);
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
    }

    @Override
    protected String getTitleContent() {
        return "订单详情";
    }

    @Override
    public void finish() {
        super.finish();
        if (!AppUtils.isRunningForeground()) {
            startIntent(MainActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's class to the statistics hooks of the base activity; onPause below
        // makes the matching call.
        statisticsOnResume(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsOnPause(getClass());
    }

    @Override
    protected void onReceiveBroadcast(int type) {
        super.onReceiveBroadcast(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                doRequest();
                break;
        }
    }

    /**
     * Declared as an inner class so that its callbacks can reach time_remaining_tv and doRequest
     * of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining milliseconds formatted by TimeTool.getDifference, updated on
            // each one-second tick.
            time_remaining_tv.setText(TimeTool.getDifference(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // When time runs out, the order is loaded again, so the screen shows whatever status
            // the server now reports.
            doRequest();
        }
    }
}
