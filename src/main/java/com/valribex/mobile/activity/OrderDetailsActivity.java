/*
 * Shows one chartered-flight order, fetched by the id passed in the launching intent, and lets the
 * user pick, trim and submit passengers or cancel the order. initView binds the views, builds one
 * swipe-delete menu shared by both passenger lists, and finally calls doRequest. The success
 * callback of doRequest hands the OrderBean to bindData and keeps bean.order in requestBean for
 * the passenger-count checks made when confirming. bindData chooses the visible panels and buttons
 * from the order status and the one-way or round-trip flag, which it copies into is_go_and_back.
 * Confirming posts the outbound list, then the return list on round trips, and opens
 * ConfirmActivity; an OK result from it triggers doRequest again so the screen refreshes.
 */
package com.valribex.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.PassengerOrderAdapter;
import com.valribex.mobile.api.CharteredPlaneAPI;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.SharedPreferencesUtil;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.ToastUtil;
import com.bravafen.library.utils.CollectionUtil;
import com.bravafen.library.utils.SystemIntentUtil;
import com.bravafen.library.widget.swipelistview.MySwipeMenuListView;
import com.bravafen.library.widget.swipelistview.SwipeMenu;
import com.bravafen.library.widget.swipelistview.SwipeMenuCreator;
import com.bravafen.library.widget.swipelistview.SwipeMenuItem;
import com.bravafen.library.widget.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order to display, read from the "order_id" extra in initView with 0 when the extra is
     * absent; every API call here and both ConfirmActivity launches pass it on.
     */
    private int order_id;

    /**
     * Outbound leg card; bindData fills its texts and sets the state icon on go_plane_state_tv
     * from the order status.
     */
    private RelativeLayout go_layout;
    private TextView go_from_city_tv;
    private TextView go_plane_state_tv;
    private TextView go_to_city_tv;
    private TextView go_start_time_tv;
    private TextView go_num;

    /**
     * Return leg card; bindData hides it for one-way orders and shows and fills it for round
     * trips.
     */
    private RelativeLayout back_layout;
    private TextView back_from_city_tv;
    private TextView back_plane_state_tv;
    private TextView back_to_city_tv;
    private TextView back_start_time_tv;
    private TextView back_num;
    /**
     * Divider under the contact block, hidden by bindData when the order is a round trip.
     */
    private ImageView contact_line_down_iv;

    private TextView contact_tv;
    private TextView contact_way_tv;
    private TextView desc_tv;

    /**
     * Panel with the status label; bindData shows either this panel or succeed_layout, depending
     * on the status.
     */
    private LinearLayout wait_layout;
    private TextView order_state_tv;
    private ImageView cancel_iv;
    private ImageView contact_iv;

    private LinearLayout succeed_layout;
    private TextView go_passenger_tv;
    private TextView back_passenger_tv;
    private ImageView confirm_iv;

    /**
     * Single menu creator attached to both passenger lists; bindData attaches it again in status 5
     * and sets null in status 3.
     */
    private SwipeMenuCreator creator;

    private RelativeLayout go_passenger_layout;
    private LinearLayout back_passenger_layout;

    private MySwipeMenuListView go_passenger_lv;
    private PassengerOrderAdapter goPassengerAdapter;
    /**
     * Backing list for the outbound adapter; it is filled from the server in statuses 3 and 5,
     * replaced by the picker result and shrunk by swipe deletion, and after each change it goes
     * back to setDataSource; its size is checked against requestBean.go_passenger_num on confirm.
     */
    private List<PassengerBean> goPassenList = new ArrayList<PassengerBean>();

    private MySwipeMenuListView back_passenger_lv;
    private PassengerOrderAdapter backPassengerAdapter;

    /**
     * Return-leg counterpart of goPassenList, checked against requestBean.back_passenger_num on
     * confirm.
     */
    private List<PassengerBean> backPassenList = new ArrayList<PassengerBean>();

    /**
     * Starts at 0 and is assigned only in the round-trip branch of bindData; the confirm checks
     * and addGoPassenRequest read it to decide whether the return leg must be filled and posted.
     */
    private int is_go_and_back = 0;

    /**
     * Null until the first successful fetch; holds the inner order object, whose passenger counts
     * the confirm click compares against the selected lists.
     */
    private OrderBean requestBean;

    /**
     * Looks up the views, wires the click listeners, the adapters and the swipe menus, and then
     * starts the first fetch; doRequest comes last so that every view and adapter bindData touches
     * already exists.
     */
    @Override
    protected void initView(View contentView) {
        initLeftActionView("", R.drawable.ic_back);

        order_id = getIntent().getIntExtra("order_id", 0);

        go_layout = (RelativeLayout) findViewById(R.id.go_layout);
        go_from_city_tv = (TextView) findViewById(R.id.go_from_city_tv);
        go_plane_state_tv = (TextView) findViewById(R.id.go_plane_state_tv);
        go_to_city_tv = (TextView) findViewById(R.id.go_to_city_tv);
        go_start_time_tv = (TextView) findViewById(R.id.go_start_time_tv);
        go_num = (TextView) findViewById(R.id.go_num);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_from_city_tv = (TextView) findViewById(R.id.back_from_city_tv);
        back_plane_state_tv = (TextView) findViewById(R.id.back_plane_state_tv);
        back_to_city_tv = (TextView) findViewById(R.id.back_to_city_tv);
        back_start_time_tv = (TextView) findViewById(R.id.back_start_time_tv);
        back_num = (TextView) findViewById(R.id.back_num);

        contact_line_down_iv = (ImageView) findViewById(R.id.contact_line_down_iv);

        contact_tv = (TextView) findViewById(R.id.contact_tv);
        contact_way_tv = (TextView) findViewById(R.id.contact_way_tv);
        desc_tv = (TextView) findViewById(R.id.desc_tv);

        wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
        order_state_tv = (TextView) findViewById(R.id.order_state_tv);
        cancel_iv = (ImageView) findViewById(R.id.cancel_iv);
        // The cancel, passenger, contact and confirm views all share this activity as listener,
        // and onClick dispatches on the view id.
        cancel_iv.setOnClickListener(this);

        succeed_layout = (LinearLayout) findViewById(R.id.succeed_layout);
        go_passenger_tv = (TextView) findViewById(R.id.go_passenger_tv);
        back_passenger_tv = (TextView) findViewById(R.id.back_passenger_tv);
        go_passenger_tv.setOnClickListener(this);
        back_passenger_tv.setOnClickListener(this);

        contact_iv = (ImageView) findViewById(R.id.contact_iv);
        contact_iv.setOnClickListener(this);
        confirm_iv = (ImageView) findViewById(R.id.confirm_iv);
        confirm_iv.setOnClickListener(this);

        go_passenger_layout = (RelativeLayout) findViewById(R.id.go_passenger_layout);
        go_passenger_lv = (MySwipeMenuListView) findViewById(R.id.go_passenger_lv);
        // Each list gets its own adapter instance, and each is refreshed only through
        // setDataSource with its matching list.
        goPassengerAdapter = new PassengerOrderAdapter(OrderDetailsActivity.this);
        go_passenger_lv.setAdapter(goPassengerAdapter);

        back_passenger_layout = (LinearLayout) findViewById(R.id.back_passenger_layout);
        back_passenger_lv = (MySwipeMenuListView) findViewById(R.id.back_passenger_lv);
        backPassengerAdapter = new PassengerOrderAdapter(OrderDetailsActivity.this);
        back_passenger_lv.setAdapter(backPassengerAdapter);

        // Only rows of view type 0 get a menu item; rows of any other type get an empty menu.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        createMenu(menu);
                        break;
                    default:
                        break;
                }
            }

            // Builds the single menu item, index 0 in the click listeners, with a width of 60 dp
            // converted by dp2px, for example 120 px at density 2.0.
            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(26, 26, 26)));
                openItem.setWidth(dp2px(60));
                openItem.setTitle("删除");
                openItem.setTitleColor(getResources().getColor(R.color.main_bottom_select_color));
                openItem.setTitleSize(12);
                // set a icon
                openItem.setIcon(R.drawable.ic_delete);

                menu.addMenuItem(openItem);
            }
        };

        // The same creator instance serves both lists, so both offer an identical delete item.
        go_passenger_lv.setMenuCreator(creator);
        back_passenger_lv.setMenuCreator(creator);

        // position indexes goPassenList because that list is the adapter's data source; index 0 is
        // the delete item, so for example swiping away the second of three passengers leaves two,
        // and confirm then rejects the list if go_passenger_num is 3.
        go_passenger_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                PassengerBean item = goPassenList.get(position);
                switch (index) {
                    case 0:
                        goPassenList.remove(item);
                        goPassengerAdapter.setDataSource(goPassenList);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Same deletion handling as the outbound list, applied to backPassenList and its adapter.
        back_passenger_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                PassengerBean item = backPassenList.get(position);
                switch (index) {
                    case 0:
                        backPassenList.remove(item);
                        backPassengerAdapter.setDataSource(backPassenList);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        doRequest();
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    /**
     * Shows the progress dialog and loads the order; on failure the dialog is dismissed and the
     * views keep whatever they showed before.
     */
    private void doRequest() {
        showProgressDialog();
        CharteredPlaneAPI.getOrderInfo(order_id, new ObjectHttpCallback<OrderBean>() {
            @Override
            protected void onSuccess(OrderBean bean) {
                super.onSuccess(bean);
                // bindData runs before requestBean is assigned, so the stored order and the views
                // both come from the same response.
                bindData(bean);
                // The confirm checks read go_passenger_num and back_passenger_num from this inner
                // order.
                requestBean = bean.order;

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
     * The outer bean carries the passenger lists and back_time, while bean.order carries the
     * route, the passenger counts, the contact details and the status.
     */
    private void bindData(OrderBean bean) {
        if (bean != null) {
            go_from_city_tv.setText(bean.order.from_city.city_name);
            go_to_city_tv.setText(bean.order.to_city.city_name);
            go_start_time_tv.setText("起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(bean.order.go_time));
            go_num.setText("乘客人数：" + bean.order.go_passenger_num + "人");

            //带了返程
            if (bean.order.is_go_and_back == 0) {
                // A one-way order hides the return card and the return passenger block; any flag
                // value other than 0 or 1 leaves their visibility as the layout sets it.
                back_layout.setVisibility(View.GONE);
                back_passenger_layout.setVisibility(View.GONE);
            } else if (bean.order.is_go_and_back == 1) {
                // Stored for the confirm checks and for the request chain in addGoPassenRequest.
                is_go_and_back = bean.order.is_go_and_back;

                contact_line_down_iv.setVisibility(View.GONE);

                back_layout.setVisibility(View.VISIBLE);
                back_passenger_layout.setVisibility(View.VISIBLE);
                // The return route swaps the outbound cities, so an outbound A to B is shown as a
                // return B to A.
                back_from_city_tv.setText(bean.order.to_city.city_name);
                back_to_city_tv.setText(bean.order.from_city.city_name);
                back_start_time_tv.setText("起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(bean.back_time));
                back_num.setText("乘客人数：" + bean.order.back_passenger_num + "人");
            }

            contact_tv.setText("联系人：" + bean.order.contact_name);
            contact_way_tv.setText("联系电话：" + bean.order.contact_info);
            desc_tv.setText("备注：" + bean.order.remark);

            // Handles statuses 1, 2, 5, 3 and 4; any other value leaves the panels, buttons and
            // icons untouched.
            switch (bean.order.status) {
                case 1:
                    //等待联系
                    wait_layout.setVisibility(View.VISIBLE);
                    // Status 1, waiting for contact: the status panel is shown, confirm is hidden
                    // and cancel stays available.
                    succeed_layout.setVisibility(View.GONE);

                    confirm_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.VISIBLE);

                    order_state_tv.setText("等待联系");
                    go_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_kefu), null, null);
                    back_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_kefu), null, null);
                    break;

                case 2:
                    //联系中
                    wait_layout.setVisibility(View.VISIBLE);
                    // Status 2, contact in progress: confirm and cancel are both hidden, so the
                    // order cannot be cancelled from this screen.
                    succeed_layout.setVisibility(View.GONE);

                    confirm_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.GONE);

                    order_state_tv.setText("联系中");
                    go_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_kefu), null, null);
                    back_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_kefu), null, null);
                    break;

                case 5:
                    //代确认乘机人
                    go_passenger_lv.setMenuCreator(creator);
                    // Status 5, passengers to choose: swipe deletion is enabled, and the
                    // add-passenger buttons, contact, confirm and cancel are all made visible.
                    back_passenger_lv.setMenuCreator(creator);

                    wait_layout.setVisibility(View.GONE);
                    succeed_layout.setVisibility(View.VISIBLE);

                    contact_iv.setVisibility(View.VISIBLE);
                    confirm_iv.setVisibility(View.VISIBLE);
                    cancel_iv.setVisibility(View.VISIBLE);

                    order_state_tv.setText("待选乘客");
                    go_passenger_tv.setVisibility(View.VISIBLE);
                    back_passenger_tv.setVisibility(View.VISIBLE);

                    // The lists are cleared first, so each call to bindData replaces them with the
                    // server's passengers.
                    goPassenList.clear();
                    backPassenList.clear();
                    // When the server list is empty, setDataSource is skipped and the cleared list
                    // stays empty.
                    if (!CollectionUtil.isEmpty(bean.go_passenger)) {
                        goPassenList.addAll(bean.go_passenger);
                        goPassengerAdapter.setDataSource(goPassenList);
                    }
                    if (!CollectionUtil.isEmpty(bean.back_passenger)) {
                        backPassenList.addAll(bean.back_passenger);
                        backPassengerAdapter.setDataSource(backPassenList);
                    }

                    // Statuses 5 and 3 share the success icon on both leg cards.
                    go_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_succeed), null, null);
                    back_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_succeed), null, null);
                    break;

                case 3:
                    //包机成功
                    go_passenger_lv.setMenuCreator(null);
                    // Status 3, charter succeeded: the menu creator is removed from both lists,
                    // the add buttons and confirm are hidden, and the lists are still filled for
                    // display.
                    back_passenger_lv.setMenuCreator(null);

                    wait_layout.setVisibility(View.GONE);
                    succeed_layout.setVisibility(View.VISIBLE);

                    contact_iv.setVisibility(View.VISIBLE);

                    confirm_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.VISIBLE);

                    order_state_tv.setText("包机成功(已包含保险)");
                    go_passenger_tv.setVisibility(View.GONE);
                    back_passenger_tv.setVisibility(View.GONE);

                    // Refilled the same way as in status 5, so a refetch replaces the rows instead
                    // of appending to them.
                    goPassenList.clear();
                    backPassenList.clear();
                    if (!CollectionUtil.isEmpty(bean.go_passenger)) {
                        goPassenList.addAll(bean.go_passenger);
                        goPassengerAdapter.setDataSource(goPassenList);
                    }
                    if (!CollectionUtil.isEmpty(bean.back_passenger)) {
                        backPassenList.addAll(bean.back_passenger);
                        backPassengerAdapter.setDataSource(backPassenList);
                    }

                    go_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_succeed), null, null);
                    back_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_baoji_succeed), null, null);
                    break;

                case 4:
                    //取消包机
                    wait_layout.setVisibility(View.VISIBLE);
                    // Status 4, cancelled: the status panel shows and the contact, confirm and
                    // cancel buttons are all hidden.
                    succeed_layout.setVisibility(View.GONE);

                    contact_iv.setVisibility(View.GONE);
                    confirm_iv.setVisibility(View.GONE);
                    cancel_iv.setVisibility(View.GONE);

                    order_state_tv.setText("取消包机");
                    go_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_cancel_state), null, null);
                    back_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_cancel_state), null, null);
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected String getTitleContent() {
        return "订单详情";
    }

    @Override
    protected void doOnDestory() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case do nothing.
        switch (v.getId()) {
            //联系
            case R.id.contact_iv:
                // Custom dialog that shows the service number read from the stored "other"
                // preferences record; the confirm button reads the number again and opens the
                // dialer with it, and both buttons dismiss the dialog.
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_tel_prompt, null);
                final Dialog dialog = new Dialog(this, R.style.Dialog_AlertDialog);
                dialog.setContentView(view);
                dialog.show();

                final TextView tel_tv = (TextView) view.findViewById(R.id.tel_tv);
                tel_tv.setText(SharedPreferencesUtil.getInstance(this).getOther("other").service_tel);

                view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemIntentUtil.gotoDailUI(OrderDetailsActivity.this, SharedPreferencesUtil.getInstance(OrderDetailsActivity.this).getOther("other").service_tel);

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            //确认乘客
            case R.id.confirm_iv:
                // The checks run in order and the first failure shows a toast and stops: outbound
                // not empty, outbound size equal to go_passenger_num, return not empty on round
                // trips, return size equal to back_passenger_num; for example go_passenger_num 2
                // with 3 chosen asks for 2.
                if (CollectionUtil.isEmpty(goPassenList)) {
                    ToastUtil.showToast(this, "请添加去程乘客");
                } else {
                    if (goPassenList.size() != requestBean.go_passenger_num) {
                        ToastUtil.showToast(this, "请选择" + requestBean.go_passenger_num + "去程乘客人数");
                        return;
                    }

                    if (is_go_and_back == 1 && CollectionUtil.isEmpty(backPassenList)) {
                        ToastUtil.showToast(this, "请添加返程乘客");
                        return;
                    }

                    if (backPassenList.size() != requestBean.back_passenger_num) {
                        ToastUtil.showToast(this, "请选择" + requestBean.back_passenger_num + "返程乘客人数");
                        return;
                    }

                    // The progress dialog stays up across the request chain and is dismissed by
                    // the last success or by any failure.
                    showProgressDialog();
                    addGoPassenRequest();
                }
                break;
            //取消订单
            case R.id.cancel_iv:
                // Asks for confirmation first; only the positive button sends the cancel request.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("确定要取消此订单？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No onFailure override is given, so a failed cancel leaves the screen as
                        // it was.
                        CharteredPlaneAPI.sendCancelOrder(order_id, new SimpleHttpCallback() {
                            @Override
                            protected void onSuccess(JSONObject object) {
                                super.onSuccess(object);

                                // On success the label, the cancel button and both state icons are
                                // updated in place, without a refetch; the panel choice from
                                // bindData is kept.
                                order_state_tv.setText("取消包机");

                                cancel_iv.setVisibility(View.GONE);
                                go_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_cancel_state), null, null);
                                back_plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_cancel_state), null, null);

                            }
                        });

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }
                });
                builder.show();

                break;
            case R.id.go_passenger_tv:
                // Opens the passenger picker; onActivityResult reads its "select_passenger_list"
                // extra under GO_ADD_CODE.
                Intent intent = new Intent(OrderDetailsActivity.this, PassengerListActivity.class);
                startActivityForResult(intent, ActivityRequestCode.GO_ADD_CODE);
                break;
            case R.id.back_passenger_tv:
                // Same picker, told apart by BACK_ADD_CODE so its result replaces the return list.
                Intent intent1 = new Intent(OrderDetailsActivity.this, PassengerListActivity.class);
                startActivityForResult(intent1, ActivityRequestCode.BACK_ADD_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * 添加乘客
     */
    private void addGoPassenRequest() {
        // Joins the ids with commas and then drops the trailing one, so ids 7, 12 and 30 give
        // "7,12,30"; the confirm check ensures the list is not empty here, so passenger_ids is not
        // null.
        StringBuffer sb = new StringBuffer();
        for (PassengerBean passengerBean : goPassenList) {
            sb.append(passengerBean.passenger_id).append(",");
        }

        String passenger_ids = null;
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(","));
            passenger_ids = sb.toString();
        }

        // The third argument selects the leg, 0 for outbound here and 1 in addBackPassenRequest.
        // If the request fails, the progress dialog shown by the confirm click is dismissed.
        CharteredPlaneAPI.sendAddPassenger(passenger_ids, order_id, 0, new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject object) {
                super.onSuccess(object);

                // On a round trip the return list is posted only after the outbound post succeeds,
                // and the progress dialog stays open for that second request.
                if (is_go_and_back == 1) {
                    addBackPassenRequest();
                } else {
                    dismissProgressDialog();

                    // Request code 24 is the one onActivityResult answers by fetching the order
                    // again.
                    Intent intent = new Intent(OrderDetailsActivity.this, ConfirmActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("details_type", "extra:order_details");
                    startActivityForResult(intent, 24);
                }
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                dismissProgressDialog();
            }
        });

    }

    /**
     * Reached only from addGoPassenRequest on round trips, after confirm has checked that
     * backPassenList is not empty; the ids are joined the same way and sent with leg flag 1.
     */
    private void addBackPassenRequest() {
        StringBuffer sb = new StringBuffer();
        for (PassengerBean passengerBean : backPassenList) {
            sb.append(passengerBean.passenger_id).append(",");
        }

        String passenger_ids = null;
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(","));
            passenger_ids = sb.toString();
        }

        CharteredPlaneAPI.sendAddPassenger(passenger_ids, order_id, 1, new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // Last request of the chain, so it closes the progress dialog before opening
                // ConfirmActivity.
                dismissProgressDialog();

                Intent intent = new Intent(OrderDetailsActivity.this, ConfirmActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("details_type", "extra:order_details");
                startActivityForResult(intent, 24);
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled passenger picker leaves the current lists
        // unchanged. GO_ADD_CODE and BACK_ADD_CODE come from the go and back passenger buttons,
        // and 24 from the confirm flow.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    //去程乘客列表
                    case ActivityRequestCode.GO_ADD_CODE:
                        // The picker's selection replaces the whole list instead of being merged
                        // with rows already there.
                        List<PassengerBean> select_go_passenger_list = (List<PassengerBean>) data.getSerializableExtra("select_passenger_list");
                        goPassenList.clear();
                        goPassenList.addAll(select_go_passenger_list);
                        goPassengerAdapter.setDataSource(goPassenList);
                        break;

                    case ActivityRequestCode.BACK_ADD_CODE:
                        // Same replacement for the return list.
                        List<PassengerBean> select_back_passenger_list = (List<PassengerBean>) data.getSerializableExtra("select_passenger_list");
                        backPassenList.clear();
                        backPassenList.addAll(select_back_passenger_list);
                        backPassengerAdapter.setDataSource(backPassenList);
                        break;

                    // On return from ConfirmActivity the order is fetched again so the screen
                    // shows the new status. bindData clears the lists in states 3 and 5 before
                    // filling them, so a refetch does not duplicate entries.
                    case 24:
                        doRequest();
                        break;
                }
                break;
        }
    }

    /**
     * Converts density-independent pixels using the current display metrics and truncates the
     * result, so 60 dp at density 1.5 gives 90 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this class to the statistics hook, paired with statisticsOnPause in onPause.
        statisticsOnResume(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsOnPause(getClass());
    }

}
