/*
 * Collects a one-way charter request and submits it to the server. The click listeners set in
 * onViewCreated fill some fields directly: passenger count, catering and shuttle choices, and the
 * invoice flag. Other listeners start picker activities, and onActivityResult copies their results
 * into the city, address and invoice fields. submitOrder reads the three text inputs and validates
 * the fields in a fixed order. It then makes sure a user is loaded from memory or the local
 * database and calls createOrder, which builds BJNewParams plus a one-item JSON route list and
 * sends them with an xUtils GET. The isForward flag, flipped by the swap button, decides whether
 * the stored departure and arrival are sent as picked or exchanged.
 */
package com.valribex.mobile.home.bj;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.home.CitySeclectActivity;
import com.valribex.mobile.home.bj.http.BJNewParams;
import com.valribex.mobile.home.bj.http.BJNewResponse;
import com.valribex.mobile.usercenter.AddressActivity;
import com.valribex.mobile.usercenter.InvioceActivity;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.commoninfo.address.http.AddressResponse;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.InvoiceResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mycreated.MyCreatedActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.WheelView;
import com.suke.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;

/**
 * 包机（单程or拼机）
 *
 */
@org.xutils.view.annotation.ContentView(R.layout.fragment_bj_dc)
public class BJDCFragment extends BaseFragment {
    /**
     * 餐饮服务
     */
    private static final String[] cateringOptions = new String[]{"不需要", "中餐", "西餐"};
    /**
     * 接送机
     */
    private static final String[] shuttleOptions = new String[]{"不需要", "接机", "送机", "接送机"};

    /**
     * 出发城市请求码
     */
    public static int departureCityRequest = 1001;

    /**
     * 目的城市请求码
     */
    public static int arrivalCityRequest = 1002;

    /**
     * 地址请求码
     */
    public static int addressRequest = 1003;

    /**
     * 发票请求码
     */
    public static int invoiceRequest = 1004;

    /**
     * 出发城市
     */
    @org.xutils.view.annotation.ViewInject(R.id.cfd_txt)
    private TextView departureCityText;

    /**
     * 目的城市
     */
    @org.xutils.view.annotation.ViewInject(R.id.mdd_txt)
    private TextView arrivalCityText;

    /**
     * 人数
     */
    @org.xutils.view.annotation.ViewInject(R.id.count_txt)
    private TextView countText;

    /**
     * 切换
     */
    @org.xutils.view.annotation.ViewInject(R.id.frame_img)
    private FrameLayout switchFrame;

    /**
     * 切换图标
     */
    @org.xutils.view.annotation.ViewInject(R.id.cityswitch_baojidetail_img)
    private ImageView switchImage;

    /**
     * 人数加
     */
    @org.xutils.view.annotation.ViewInject(R.id.plus_baojidetail_fralyout)
    private FrameLayout plusFrame;

    /**
     * 人数减
     */
    @org.xutils.view.annotation.ViewInject(R.id.reduce_baojidetail_fralyout)
    private FrameLayout reduceFrame;

    /**
     * 餐饮服务
     */
    @org.xutils.view.annotation.ViewInject(R.id.cy_lyout)
    private LinearLayout cateringLayout;

    /**
     * 接送机
     */
    @org.xutils.view.annotation.ViewInject(R.id.jsj_lyout)
    private LinearLayout shuttleLayout;

    /**
     * 出发日期
     */
    @org.xutils.view.annotation.ViewInject(R.id.date_lyout)
    private LinearLayout dateLayout;

    /**
     * 返回日期
     */
    @org.xutils.view.annotation.ViewInject(R.id.date_lyout1)
    private LinearLayout returnDateLayout;

    /**
     * 发票布局
     */
    @org.xutils.view.annotation.ViewInject(R.id.bx_lyout)
    private LinearLayout invoiceLayout;

    /**
     * 发票地址
     */
    @org.xutils.view.annotation.ViewInject(R.id.address_lyout)
    private LinearLayout addressLayout;

    /**
     * 发票抬头
     */
    @org.xutils.view.annotation.ViewInject(R.id.taitou_lyout)
    private LinearLayout invoiceHeadLayout;

    /**
     * 接送机显示
     */
    @org.xutils.view.annotation.ViewInject(R.id.jsj_txt)
    private TextView shuttleText;

    /**
     * 餐饮服务显示
     */
    @org.xutils.view.annotation.ViewInject(R.id.cy_txt)
    private TextView cateringText;

    /**
     * 出发日期
     */
    @org.xutils.view.annotation.ViewInject(R.id.date_txt)
    private TextView dateText;

    /**
     * 出发星期
     */
    @org.xutils.view.annotation.ViewInject(R.id.week_txt)
    private TextView weekText;

    /**
     * 发票抬头
     */
    @org.xutils.view.annotation.ViewInject(R.id.fpt_txt)
    private TextView invoiceTitleText;

    /**
     * 发票地址
     */
    @org.xutils.view.annotation.ViewInject(R.id.fpdz_txt)
    private TextView invoiceAddressText;

    /**
     * 发票收件人姓名电话
     */
    @org.xutils.view.annotation.ViewInject(R.id.fpxmdh_txt)
    private TextView invoiceContactText;

    /**
     * 联系人
     */
    @org.xutils.view.annotation.ViewInject(R.id.lxr_edt)
    private EditText contactEdit;

    /**
     * 电话
     */
    @org.xutils.view.annotation.ViewInject(R.id.dh_edt)
    private EditText telephoneEdit;

    /**
     * 备注
     */
    @org.xutils.view.annotation.ViewInject(R.id.bz_edt)
    private EditText remarkEdit;

    /**
     * Drives invoiceFlag. Its listener shows the invoice section and sets the flag to "1" when
     * checked, and hides the section and sets "0" otherwise. submitOrder only checks invoice
     * fields when the flag is "1".
     */
    @org.xutils.view.annotation.ViewInject(R.id.mSwitchButton)
    private SwitchButton invoiceSwitch;

    /**
     * 乘客人数
     */
    private int passengerCount = 1;

    /**
     * 正向标识
     */
    private boolean isForward = true;

    /**
     * 餐饮服务
     */
    private String cateringType = "0";

    /**
     * 接送机
     */
    private String shuttleType = "0";

    /**
     * 出发城市（中文）
     */
    private String departureCity = "";

    /**
     * 目的城市（中文）
     */
    private String arrivalCity = "";

    /**
     * 出发城市（id）
     */
    private String departureCityId = "";

    /**
     * 目的城市（id）
     */
    private String arrivalCityId = "";

    /**
     * 出发日期
     */
    private String departureDate = "";

    /**
     * 联系人
     */
    private String contactName;

    /**
     * 电话
     */
    private String contactPhone;

    /**
     * 备注
     */
    private String charterRemark;

    /**
     * 发票收件人
     */
    private String recipientName = "";

    /**
     * 发票寄送地址
     */
    private String shippingAddress = "";

    /**
     * 发票抬头
     */
    private String invoiceTitle = "";

    /**
     * 发票收件人电话
     */
    private String recipientPhone = "";

    /**
     * 是否需要发票（0：不需要 1：需要）
     */
    private String invoiceFlag = "0";

    /**
     * 日期格式化
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 周表示
     */
    private String[] weekNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Registers the listeners that change this fragment's state; the text inputs are not read back
     * until submitOrder runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The return date row is hidden on this one-way form; INVISIBLE, unlike GONE, keeps the
        // row's space in the layout.
        returnDateLayout.setVisibility(View.INVISIBLE);

        // 加人
        plusFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied here; only the reduce handler keeps the lower bound of
                // 1.
                passengerCount++;
                countText.setText(passengerCount + "");
            }
        });

        // 出发
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date lands in departureDate, which submitOrder requires before
                // sending.
                showDatePicker();
            }
        });

        // 地址
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fpStationIntent = new Intent(getActivity(), AddressActivity.class);
                // The picked address comes back in onActivityResult under addressRequest and fills
                // the recipient name, phone and shipping address.
                startActivityForResult(fpStationIntent, addressRequest);
            }
        });

        // 发票抬头
        invoiceHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InvioceActivity.class);
                // The chosen invoice title is applied in onActivityResult under invoiceRequest.
                startActivityForResult(intent, invoiceRequest);
            }
        });

        // 是否要发票
        invoiceSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the switch off does not clear a title or address picked earlier. While
                // the flag is "0", submitOrder skips their checks, but createOrder still copies
                // them into the request.
                if (isChecked) {
                    invoiceLayout.setVisibility(View.VISIBLE);
                    invoiceFlag = "1";
                } else {
                    invoiceFlag = "0";
                    invoiceLayout.setVisibility(View.GONE);
                }
            }
        });

        // 出发城市
        departureCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent departureCityIntent = new Intent(getActivity(), CitySeclectActivity.class);
                // Both city pickers open the same activity; only the request code tells
                // onActivityResult which city field to fill.
                startActivityForResult(departureCityIntent, departureCityRequest);
            }
        });

        // 目的城市
        arrivalCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent arrivalCityIntent = new Intent(getActivity(), CitySeclectActivity.class);
                startActivityForResult(arrivalCityIntent, arrivalCityRequest);
            }
        });

        // 接送机
        shuttleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取视图
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
                wheelView.setOffset(1);
                wheelView.setItems(Arrays.asList(shuttleOptions));
                wheelView.setSeletion(TextUtils.isEmpty(shuttleType) ? 0 : Arrays.asList(shuttleOptions).indexOf(shuttleType)); // 设置之前选择的
                wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        shuttleText.setText(item);
                        // The type is stored as the index reported by the wheel, in text form, so
                        // "0" is both the first option and the initial value. This string is sent
                        // to the server as shuttle_type.
                        shuttleType = selectedIndex + "";
                    }
                });

                // The positive button has no listener because the choice is already saved whenever
                // onSelected fires, so closing the dialog in any way keeps it.
                new AlertDialog.Builder(getActivity()).setTitle("接（送）机").setView(view)
                        .setPositiveButton("确定", null).show();
            }
        });

        // 餐饮服务
        cateringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取视图
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
                wheelView.setOffset(1);
                wheelView.setItems(Arrays.asList(cateringOptions));
                wheelView.setSeletion(TextUtils.isEmpty(cateringType) ? 0 : Arrays.asList(cateringOptions).indexOf(cateringType)); // 设置之前选择的
                wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        cateringText.setText(item);
                        // Same scheme as shuttleType: the wheel index as a string, later sent as
                        // catering_type.
                        cateringType = selectedIndex + "";
                    }
                });

                new AlertDialog.Builder(getActivity()).setTitle("餐饮服务").setView(view)
                        .setPositiveButton("确定", null).show();
            }
        });

        // 减人
        reduceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at 1 or more; a tap when the count is already 1 does nothing.
                if (passengerCount != 1) {
                    passengerCount--;
                    countText.setText(passengerCount + "");
                }
            }
        });

        // 切换城市
        switchFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip only spins the icon; the actual city swap is the translation below
                // together with the isForward flag.
                BJDCFragment.FlipAnimation customAnimation = new BJDCFragment.FlipAnimation();
                switchImage.startAnimation(customAnimation);

                // The city fields are never exchanged. Only the two text views move, and
                // createOrder reads isForward to send the cities in swapped order.
                if (isForward) {
                    // Each text slides by its own width plus the switch width. With both texts 300
                    // px wide and the switch 100 px, arrival moves to -400 and departure to +400,
                    // so they trade places.
                    ObjectAnimator.ofFloat(arrivalCityText, "TranslationX",
                            -(arrivalCityText.getWidth() + switchFrame.getWidth()))
                            .setDuration(500).start();
                    ObjectAnimator.ofFloat(departureCityText, "TranslationX",
                            departureCityText.getWidth() + switchFrame.getWidth())
                            .setDuration(500).start();
                    isForward = false;
                } else {
                    // Translating back to 0 returns both texts to their layout positions, undoing
                    // the previous swap.
                    ObjectAnimator.ofFloat(departureCityText, "TranslationX", 0)
                            .setDuration(500).start();
                    ObjectAnimator.ofFloat(arrivalCityText, "TranslationX", 0)
                            .setDuration(500).start();
                    isForward = true;
                }
            }
        });
    }

    /**
     * 叫包机
     */
    public void submitOrder() {
        // The contact, phone and remark inputs are read only here, at submit time.
        contactName = contactEdit.getText().toString();
        contactPhone = telephoneEdit.getText().toString();
        charterRemark = remarkEdit.getText().toString();

        // 出发地
        if (TextUtils.isEmpty(departureCity)) {
            Toast.makeText(getActivity(), "选择出发地", Toast.LENGTH_SHORT).show();

            return;
        }

        // 目的地
        if (TextUtils.isEmpty(arrivalCity)) {
            Toast.makeText(getActivity(), "选择目的地", Toast.LENGTH_SHORT).show();

            return;
        }

        // 出发日期
        if (TextUtils.isEmpty(departureDate)) {
            Toast.makeText(getActivity(), "选择出发日期", Toast.LENGTH_SHORT).show();

            return;
        }

        // 联系人
        if (TextUtils.isEmpty(contactName)) {
            Toast.makeText(getActivity(), "请输入联系人", Toast.LENGTH_SHORT).show();

            return;
        }

        // 联系人电话
        if (TextUtils.isEmpty(contactPhone)) {
            Toast.makeText(getActivity(), "请输入联系人电话", Toast.LENGTH_SHORT).show();

            return;
        }

        // 发票抬头
        if ("1".equals(invoiceFlag) && TextUtils.isEmpty(invoiceTitle)) {
            Toast.makeText(getActivity(), "请选择发票头", Toast.LENGTH_SHORT).show();

            return;
        }

        // 收件人
        if ("1".equals(invoiceFlag) && TextUtils.isEmpty(recipientName)) {
            Toast.makeText(getActivity(), "请选择收件人", Toast.LENGTH_SHORT).show();

            return;
        }

        // 收件人电话
        if ("1".equals(invoiceFlag) && TextUtils.isEmpty(recipientPhone)) {
            Toast.makeText(getActivity(), "请选择收件人电话", Toast.LENGTH_SHORT).show();

            return;
        }

        // 收件人地址
        if ("1".equals(invoiceFlag) && TextUtils.isEmpty(shippingAddress)) {
            Toast.makeText(getActivity(), "请选择收件人地址", Toast.LENGTH_SHORT).show();

            return;
        }

        // 检查登陆
        if (AppConfig.currentUser == null) {
            DbManager dbManager = org.xutils.x.getDb(AppConfig.DB_CONFIG);

            try {
                AppConfig.currentUser = dbManager.findFirst(User.class);

                // With no stored user, the login screen opens and no order is created; the user
                // has to submit again after logging in.
                if (AppConfig.currentUser == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    createOrder();
                }
            } catch (DbException e) {
                // A database error is only printed: no order is sent and no message is shown.
                e.printStackTrace();
            }
        } else {
            createOrder();
        }
    }

    /**
     * 创建拼机
     */
    private void createOrder() {
        // The dialog is dismissed in onFinished, which xUtils calls after success, error or
        // cancel.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "正在创建拼机...");

        BJNewParams params = new BJNewParams();
        // createOrder is only reached once currentUser is non-null, so its id and token are read
        // without a check.
        params.user_id = AppConfig.currentUser.User_id;
        params.user_token = AppConfig.currentUser.User_token;
        // With isForward false the cities were swapped on screen, so the request swaps them too.
        // For example, if the user picked departure A and arrival B and then tapped the switch
        // once, the request says departure B, arrival A.
        if (isForward) {
            params.departure_city = departureCity;
            params.departure_city_id = departureCityId;
            params.arrival_city = arrivalCity;
            params.arrival_city_id = arrivalCityId;
        } else {
            params.departure_city = arrivalCity;
            params.departure_city_id = arrivalCityId;
            params.arrival_city = departureCity;
            params.arrival_city_id = departureCityId;
        }
        params.departure_date = departureDate;
        params.catering_type = cateringType;
        params.shuttle_type = shuttleType;
        params.contect = contactName;
        params.contect_telephone = contactPhone;
        params.routetype = "1";
        params.isinvoice = invoiceFlag;
        params.invoicename = invoiceTitle;
        params.invoice_contect = recipientName;
        params.shipping_address = shippingAddress;
        params.invoice_mobile = recipientPhone;
        params.passenger_num = passengerCount + "";
        params.charter_remarks = charterRemark;

        // The same route is also sent as a JSON array with one item at index 0, with sortnum "1".
        // It follows the same swap rule as the flat fields above.
        JSONObject routeItemObj = new JSONObject();
        try {
            if (isForward) {
                routeItemObj.put("departure_city", departureCity);
                routeItemObj.put("arrival_city", arrivalCity);
                routeItemObj.put("departure_city_id", departureCityId);
                routeItemObj.put("arrival_city_id", arrivalCityId);
            } else {
                routeItemObj.put("departure_city", arrivalCity);
                routeItemObj.put("arrival_city", departureCity);
                routeItemObj.put("departure_city_id", arrivalCityId);
                routeItemObj.put("arrival_city_id", departureCityId);
            }
            routeItemObj.put("departure_date", departureDate);
            routeItemObj.put("sortnum", "1");

            JSONArray routeListArr = new JSONArray();
            routeListArr.put(0, routeItemObj);
            params.routelist = routeListArr.toString();
        } catch (JSONException e) {
            // On a JSON error, routelist is left unassigned and the request is still sent.
            e.printStackTrace();
        }

        // 提交创建请求
        org.xutils.x.http().get(getActivity(), params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast straight to BJNewResponse with no type check.
                BJNewResponse response = (BJNewResponse) object;
                handleResponse(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "创建拼机失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            /**
             * 处理返回结果
             */
            public void handleResponse(BJNewResponse response) {
                if (response.successed) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyCreatedActivity.class);
                    startActivityForResult(intent, 11);
                    getActivity().finish();
                    Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();

                } else {
                    // A session taken over on another device sends the user to the login screen;
                    // any other failure shows the server's message.
                    if (response.isLoginedOnOtherDevice) { //从其他设备被登出
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(getActivity(), "您已被登出，请重新登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Null data leaves every field unchanged. resultCode is not checked, so any returned
        // Intent is applied.
        if (data != null) {
            // 出发城市
            if (requestCode == departureCityRequest) {
                // The city name and id arrive as the "city" and "id" extras and are stored
                // together, so createOrder sends a matching pair.
                String city = data.getStringExtra("city");
                String id = data.getStringExtra("id");

                this.departureCity = city;
                this.departureCityId = id;
                departureCityText.setText(city);
            }
            // 目的城市
            else if (requestCode == arrivalCityRequest) {
                String city = data.getStringExtra("city");
                String id = data.getStringExtra("id");

                this.arrivalCity = city;
                this.arrivalCityId = id;
                arrivalCityText.setText(city);
            }
            // 发票地址
            else if (requestCode == addressRequest) {
                // The picked address arrives as a serialized object in the "data" extra; a null
                // object changes nothing.
                AddressResponse.Address address = (AddressResponse.Address) data.getSerializableExtra("data");

                if (address != null) {
                    invoiceContactText.setText(address.Contacts + "   " + address.Contacts_telephone);
                    // The four address parts are joined with no separator, and the same joined
                    // string becomes shippingAddress.
                    invoiceAddressText.setText(address.Province + address.City + address.Aera + address.Address);
                    this.recipientName = address.Contacts;
                    this.shippingAddress = address.Province + address.City + address.Aera + address.Address;
                    this.recipientPhone = address.Contacts_telephone;
                }

            }
            // 发票
            else if (requestCode == invoiceRequest) {
                InvoiceResponse.Invoice invoice = (InvoiceResponse.Invoice) data.getSerializableExtra("data");

                if (invoice != null) {
                    invoiceTitleText.setText(invoice.Invoice_name);
                    this.invoiceTitle = invoice.Invoice_name;
                }
            }
        }
    }

    /**
     * 显示选择日期Dialog
     */
    private void showDatePicker() {
        // The picker opens on today's date. No earliest or latest date is set, so any date,
        // including a past one, can be chosen.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months and Calendar months are both zero-based, so monthOfYear passes
                // through unchanged: 0 is January and is formatted as "01".
                calendar.set(year, monthOfYear, dayOfMonth);

                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
                // indexes weekNames from "日" to "六". For example, Monday gives 2, index 1, "一".
                weekText.setText("周" + weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                // departureDate is kept as yyyy-MM-dd text, the same string that is displayed and
                // sent as departure_date.
                departureDate = dateFormat.format(calendar.getTime());
                dateText.setText(departureDate);
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    /**
     * Spins a view one full turn about its vertical axis, pivoting on the view's centre, over 1200
     * ms with deceleration.
     */
    class FlipAnimation extends Animation {
        int centerX;
        int centerY;
        Camera camera = new Camera();

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The centre of the animated view, used so the rotation pivots on its middle rather
            // than its top-left corner.
            centerX = width / 2;
            centerY = height / 2;
            setDuration(1200);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            camera.save();
            // interpolatedTime runs from 0 to 1, so the angle goes from 0 to 360 degrees; at 0.5
            // it is 180, with the view seen from behind.
            camera.rotateY(360 * interpolatedTime);
            camera.getMatrix(matrix);
            // Moving the centre to the origin before the camera rotation and back afterwards makes
            // the turn pivot on the centre.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            // restore undoes the rotateY, so each frame starts from an unrotated camera instead of
            // adding to the previous angle.
            camera.restore();
        }

    }
}
