/*
 * Round-trip charter form: it gathers two cities, outbound and return dates, a passenger count,
 * catering and shuttle choices, contact details and optional invoice data into fields, then sends
 * them as a create request. Click listeners set up in onViewCreated open date pickers, wheel
 * dialogs or other activities. onActivityResult copies the returned city, address or invoice into
 * those same fields. The swap button only animates the two city views and flips isGoFlight; the
 * stored cities never move, and submitCreateRequest reverses them when the flag is false.
 * submitOrder validates the fields in a fixed order, finds a user in memory or the local database,
 * and only then calls submitCreateRequest, which builds both route legs.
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_bj_dc)
public class BJWFFragment extends BaseFragment {



    /**
     * 进入选择城市界面的request Code
     */
    public static int REQUEST_DEPARTURE_CITY = 1001;
    public static int REQUEST_ARRIVAL_CITY = 1002;

    /**
     * Address and invoice pickers use their own request codes; onActivityResult compares
     * requestCode against all four values, so they must stay distinct.
     */
    public static int REQUEST_ADDRESS=1003;
    public static int REQUEST_INVOICE=1004;


    /**
     * 餐饮服务和接送机服务的选项
     */
    private final static String[] CATERING_OPTIONS = {"不需要", "中餐", "西餐"};
    /**
     * The shuttle wheel shows these labels; its listener stores the label in jsj_txt and the
     * reported position, as a string, in selectType.
     */
    private final static String[] SHUTTLE_OPTIONS = {"不需要", "接机","送机","接送机"};

    /**
     * 发票收件人
     */
    @ViewInject(R.id.fpxmdh_txt)
    private TextView adressContact;

    /**
     * 联系人电话
     */
    @ViewInject(R.id.dh_edt)
    private EditText invoice_Contact_telephone;

    /**
     * 订单备注
     */
    @ViewInject(R.id.bz_edt)
    private EditText bz;

    /**
     * 收件人地址
     */
    @ViewInject(R.id.fpdz_txt)
    private TextView invoiceAddress;


    /**
     * Shows the chosen invoice title; invoicename holds the same value for the request.
     */
    @ViewInject(R.id.fpt_txt)
    private TextView invoiceTitle;



    /**
     * 联系人
     */
    @ViewInject(R.id.lxr_edt)
    private EditText tvcontect;


    /**
     * 发票 开关
     */
    @ViewInject(R.id.mSwitchButton)
    private SwitchButton sh_mSwitchButton;


    /**
     * 城市切换图标
     */
    @ViewInject(R.id.cityswitch_baojidetail_img)
    private ImageView cityswitch_baojidetail_img;

    /**
     * 出发地城市
     */
    @ViewInject(R.id.cfd_txt)
    private TextView tvDepartureCity;

    /**
     * 目的地城市
     */
    @ViewInject(R.id.mdd_txt)
    private TextView tvArrivalCity;

    /**
     * 乘客数量显示的TextView
     */
    @ViewInject(R.id.count_txt)
    private TextView countTV;

    /**
     * Clickable container around the swap icon; its width also sets how far the city views slide
     * during a swap.
     */
    @ViewInject(R.id.frame_img)
    private FrameLayout frame_img;

    /**
     * 数量增加的按钮
     */
    @ViewInject(R.id.plus_baojidetail_fralyout)
    private FrameLayout plus;

    /**
     * 数量减少的按钮
     */
    @ViewInject(R.id.reduce_baojidetail_fralyout)
    private FrameLayout reduce;

    /**
     * 餐饮服务布局
     */
    @ViewInject(R.id.cy_lyout)
    private LinearLayout cy_layout;


    /**
     * 接送机布局
     */
    @ViewInject(R.id.jsj_lyout)
    private LinearLayout jsj_layout;

    /**
     * 出发日期布局
     */
    @ViewInject(R.id.date_lyout)
    private LinearLayout lyout_chufadi;

    /**
     * 返程日期布局
     */
    @ViewInject(R.id.date_lyout1)
    private LinearLayout lyout_mudidi;

    /**
     * 发票的布局
     */
    @ViewInject(R.id.bx_lyout)
    private LinearLayout shLayout;

    /**
     * 收件人地址
     */
    @ViewInject(R.id.address_lyout)
    private LinearLayout dizhi_layout;

    /**
     * 发票台头
     */
    @ViewInject(R.id.taitou_lyout)
    private LinearLayout taitou_layout;

    /**
     * 接送机服务类型文本框
     */
    @ViewInject(R.id.jsj_txt)
    private TextView jsj_txt;

    /**
     * 餐饮服务类型文本框
     */
    @ViewInject(R.id.cy_txt)
    private TextView cy_txt;

    /**
     * 出发日期文本框
     */
    @ViewInject(R.id.date_txt)
    private TextView qfdat_txt;

    /**
     * Weekday label next to the departure date, filled from the weeks array when a date is picked.
     */
    @ViewInject(R.id.week_txt)
    private TextView qfweek_txt;

    /**
     * 返程日期文本框
     */
    @ViewInject(R.id.date_txt1)
    private TextView fhdat_txt;

    /**
     * Weekday label next to the return date, filled the same way.
     */
    @ViewInject(R.id.week_txt1)
    private TextView fhweek_txt;
    /**
     * 乘客数量，默认是1
     */
    private int passengerCount = 1;

    /**
     * 记录出发地和目的地是否未交换
     */
    private boolean isGoFlight = true;

    /**
     * 选择的餐饮服务的类型，默认为无
     */
    private String select_cy = "0";

    /**
     * 用来保存出发地城市的代码
     */
    private String departureCityCode = "";
    /**
     * Area code of the arrival city, taken from the "id" extra of the city picker; it stays empty
     * until a city is chosen.
     */
    private String arrivalCityCode = "";

    /**
     * Departure date as yyyy-MM-dd, set by the date picker; submitOrder rejects an empty value.
     */
    private String departureDate="";


    /**
     * 出发地和目的地的城市
     */
    private String departureCity = "";
    private String arrivalCity = "";

    /**
     * 日期格式和返程日期
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The return date only reaches the server as the second leg of routelist, not as a field of
     * its own.
     */
    private String returnDate = "";

    /**
     * 是否需要发票
     */
    private String isinvoiceStr="";

    /**
     * Invoice recipient address, phone and contact are copied from the address picker; submitOrder
     * checks them only when an invoice is wanted.
     */
    private String addressStr="";
    private String invoice_mobileStr="";
    private String invoicename="";
    private String invoice_contectStr="";
    /**
     * Shuttle choice as a wheel position string, "0" by default, sent as shuttle_type.
     */
    private String selectType="0";
    /**
     * Contact name, phone and remarks are read from the edit texts at the start of submitOrder,
     * not as the user types.
     */
    private String contact="";
    private String contect_telephone="";
    private String charter_remarks="";

    /**
     * 星期的显示文字
     */
    private String[] weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The return-date row is made visible because this form always collects a return date,
        // which submitOrder requires.
        lyout_mudidi.setVisibility(View.VISIBLE);

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //乘客数量加一
                passengerCount++;
                // No upper limit is applied; only the reduce button enforces the lower limit of 1.
                countTV.setText("" + passengerCount);
            }
        });
        //设置选择出发日期的监听
        lyout_chufadi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 sends the picked date to the departure fields; any other value, such as 2
                // below, sends it to the return fields.
                showDatePicker(1);
            }
        });

        //设置选择返程日期的监听
        lyout_mudidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(2);
            }
        });

        dizhi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), AddressActivity.class);
                // The chosen address comes back in onActivityResult under REQUEST_ADDRESS, as a
                // serialized Address in the "data" extra.
                startActivityForResult(intent,REQUEST_ADDRESS);
            }
        });

        taitou_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), InvioceActivity.class);
                // The chosen invoice comes back under REQUEST_INVOICE, as a serialized Invoice in
                // the "data" extra.
                startActivityForResult(intent,REQUEST_INVOICE);
            }
        });


        sh_mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // isinvoiceStr is "1" or "0" once the switch has changed, and stays empty before
                // that; submitOrder runs the invoice checks only for "1", and the value is sent as
                // it stands.
                if (isChecked) {
                    shLayout.setVisibility(View.VISIBLE);
                    isinvoiceStr = "1";

                } else {
                    isinvoiceStr = "0";
                    shLayout.setVisibility(View.GONE);
                }
            }
        });

        //设置出发城市
        tvDepartureCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both city rows open the same picker; the request code decides in
                // onActivityResult which city receives the result.
                startActivityForResult(new Intent(getActivity(), CitySeclectActivity.class), REQUEST_DEPARTURE_CITY);
            }
        });

        //目的城市
        tvArrivalCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), CitySeclectActivity.class), REQUEST_ARRIVAL_CITY);
            }
        });

        //接送机布局设置监听
        jsj_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置对话框
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // A new wheel and dialog are built on each click; the positive button has no
                // listener, because the wheel listener has already stored the choice before the
                // dialog closes.
                View view1 = inflater.inflate(R.layout.wheel_view, null);
                WheelView wheelView = (WheelView) view1.findViewById(R.id.wheel_view_wv);
                wheelView.setOffset(1);
                wheelView.setItems(Arrays.asList(SHUTTLE_OPTIONS));
                //设置之前的选择
                wheelView.setSeletion(TextUtils.isEmpty(selectType) ? 0 : Arrays.asList(SHUTTLE_OPTIONS).indexOf(selectType));
                wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        jsj_txt.setText(item);
                        // The position is stored as a string and later becomes shuttle_type in the
                        // request.
                        selectType=position+"";
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("接（送）机");
                builder.setView(view1);
                builder.setPositiveButton("确定", null);
                builder.show();
            }
        });

        //餐饮布局设置监听
        cy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置对话框
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view1 = inflater.inflate(R.layout.wheel_view, null);
                WheelView wheelView = (WheelView) view1.findViewById(R.id.wheel_view_wv);
                wheelView.setOffset(1);
                wheelView.setItems(Arrays.asList(CATERING_OPTIONS));
                //设置之前的选择
                wheelView.setSeletion(TextUtils.isEmpty(select_cy) ? 0 : Arrays.asList(CATERING_OPTIONS).indexOf(select_cy));
                wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        cy_txt.setText(item);
                        // The catering position is stored as a string and sent as catering_type.
                        select_cy = position + "";
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("餐饮服务");
                builder.setView(view1);
                builder.setPositiveButton("确定", null);
                builder.show();


            }
        });

        //乘客数量减少按钮的监听
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //乘客如果等于1的时候，不再减少
                if (passengerCount == 1) {
                    return;
                }
                --passengerCount;
                countTV.setText("" + passengerCount);
            }
        });
        //设置交换出发地和目的地的监听
        frame_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlipAnimation flipAnimation = new FlipAnimation();
                // The icon flip runs on every click in both directions; only the sliding of the
                // text views depends on isGoFlight.
                cityswitch_baojidetail_img.startAnimation(flipAnimation);
                //如果当前未交换
                if (isGoFlight) {
                    //城市编辑移动的动画效果
                    int startPosition = tvArrivalCity.getWidth() + frame_img.getWidth();
                    ObjectAnimator.ofFloat(tvArrivalCity, "TranslationX", -startPosition).setDuration(500).start();

                    int startPosition2 = tvDepartureCity.getWidth() + frame_img.getWidth();
                    ObjectAnimator.ofFloat(tvDepartureCity, "TranslationX", startPosition2).setDuration(500).start();
                    //修改属性的值
                    isGoFlight = false;
                } else {
                    //已交换时，点击之后恢复原来的位置
                    ObjectAnimator.ofFloat(tvDepartureCity, "TranslationX", 0).setDuration(500).start();
                    ObjectAnimator.ofFloat(tvArrivalCity, "TranslationX", 0).setDuration(500).start();
                    // Only the flag changes and the city fields are never swapped, so
                    // submitCreateRequest reads isGoFlight to decide the order.
                    isGoFlight = true;
                }

            }
        });


    }


    /**
     * 响应activity返回来的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent, such as a picker closed with back, are ignored; resultCode is
        // not checked, so any result that carries data is applied.
        if (data != null) {
            //返回出发城市的名字
            if (requestCode == REQUEST_DEPARTURE_CITY) {
                // The picker returns the display name in "city" and the area code in "id"; both
                // are kept because the request sends each one.
                String departureCity = data.getStringExtra("city");
                String AreaCode = data.getStringExtra("id");
                this.departureCity = departureCity;
                this.departureCityCode = AreaCode;
                tvDepartureCity.setText(departureCity);
            } else if (requestCode == REQUEST_ARRIVAL_CITY) {
                //返回到达的时候
                String arrivalCity = data.getStringExtra("city");
                String AreaCode = data.getStringExtra("id");
                this.arrivalCity = arrivalCity;
                this.arrivalCityCode = AreaCode;
                tvArrivalCity.setText(arrivalCity);
            }else if(requestCode==REQUEST_ADDRESS){
                //显示地址
                AddressResponse.Address mAddress= (AddressResponse.Address) data.getSerializableExtra("data");
                // A null Address leaves the previous selection in place.
                if (mAddress!=null){
                    adressContact.setText(mAddress.Contacts + "   " + mAddress.Contacts_telephone);
                    // Province, city, area and street are joined with no separator, and the same
                    // string is sent as shipping_address.
                    invoiceAddress.setText(mAddress.Province+mAddress.City+mAddress.Aera+mAddress.Address);
                    invoice_contectStr=mAddress.Contacts;
                    addressStr=mAddress.Province+mAddress.City+mAddress.Aera+mAddress.Address;
                    invoice_mobileStr=mAddress.Contacts_telephone;
                }
            }else if(requestCode==REQUEST_INVOICE){
                //显示发票
                InvoiceResponse.Invoice mInvoice=(InvoiceResponse.Invoice)data.getSerializableExtra("data");
                if (mInvoice!=null){
                    // A null Invoice leaves the previous title in place.
                    invoiceTitle.setText(mInvoice.Invoice_name);
                    invoicename=mInvoice.Invoice_name;
                }
            }
        }
    }


    /**
     * 创建日期选择器的方法
     *
     * @param dateSelectFlag 用来标志当前返回的日期
     */
    private void showDatePicker(int dateSelectFlag) {
        // The dialog opens on today's date, and no date range is set on the picker.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int startYear = calendar.get(Calendar.YEAR);
        //月份是从0开始
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Copied to a local so the listener can capture it; 1 means departure, and anything else
        // means return.
        int flag = dateSelectFlag;

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar instance = Calendar.getInstance();
                // Only the date is set; the time of day stays at the current time, which changes
                // neither the formatted string nor the weekday.
                instance.set(year, month, dayOfMonth);
                if (flag == 1) {
                    //出发日期
                    qfweek_txt.setText("周" + weeks[instance.get(Calendar.DAY_OF_WEEK) - 1]);
                    //保存经过格式化后的出发日期
                    departureDate = simpleDateFormat.format(instance.getTime());
                    qfdat_txt.setText(departureDate);

                } else {
                    //返程日期
                    fhweek_txt.setText("周" + weeks[instance.get(Calendar.DAY_OF_WEEK) - 1]);
                    //保存经过格式化后的返程日期
                    returnDate = simpleDateFormat.format(instance.getTime());
                    fhdat_txt.setText(returnDate);
                }
            }


        }, startYear, startMonth, startDay);
        datePickerDialog.show();

    }


    /**
     * 检查输入并提交订单
     */

    public void submitOrder() {
        // The text fields are read first, so the values being validated are the ones that get
        // sent.
        contact = tvcontect.getText().toString();
        contect_telephone = invoice_Contact_telephone.getText().toString();
        charter_remarks = bz.getText().toString();

        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // toast at a time.
        if (TextUtils.isEmpty(departureCity)) {
            Toast.makeText(getActivity(), "选择出发地", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(arrivalCity)) {
            Toast.makeText(getActivity(), "选择目的地", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(departureDate)) {
            Toast.makeText(getActivity(), "选择出发日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(returnDate)) {
            Toast.makeText(getActivity(), "选择返程日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(contact)){
            Toast.makeText(getActivity(),"请输入联系人",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contect_telephone)){
            Toast.makeText(getActivity(),"请输入联系人电话",Toast.LENGTH_SHORT).show();
            return;
        }

        // The four invoice checks apply only when the invoice switch is on.
        if ("1".equals(isinvoiceStr) && TextUtils.isEmpty(invoicename)) {
            Toast.makeText(getActivity(), "请选择发票头", Toast.LENGTH_SHORT).show();
            return;
        }

        if ("1".equals(isinvoiceStr) && TextUtils.isEmpty(invoice_contectStr)) {
            Toast.makeText(getActivity(), "请选择收件人", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("1".equals(isinvoiceStr) && TextUtils.isEmpty(invoice_mobileStr)) {
            Toast.makeText(getActivity(), "请选择收件人电话", Toast.LENGTH_SHORT).show();
            return;
        }

        if ("1".equals(isinvoiceStr) && TextUtils.isEmpty(addressStr)) {
            Toast.makeText(getActivity(), "请选择收件人地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // With no user in memory, the first User row in the local database is loaded and cached in
        // AppConfig.currentUser; if there is none, login opens and nothing is sent, so the user
        // must submit again after logging in.
        if (AppConfig.currentUser == null) {
            //尝试从本地获取
            DbManager dbManager = x.getDb(AppConfig.DB_CONFIG);
            try {
                AppConfig.currentUser = dbManager.findFirst(User.class);
                if (AppConfig.currentUser == null)//用户未登录
                {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    submitCreateRequest();

                }
            } catch (DbException e) {
                // A database error is only logged: there is no toast, no login screen and no
                // request.
                e.printStackTrace();
            }
        } else {
            submitCreateRequest();
        }

    }

    /**
     * 发送网络请求来创建拼机
     */
    private void submitCreateRequest() {
        //创建进度对话框
        final ProgressDialog progressDialog=ProgressDialog.show(getActivity(), null, "正在创建拼机...");
        // The progress dialog shown just above is dismissed in onFinished, after success, error or
        // cancel.
        BJNewParams baojidetailParams=new BJNewParams();
        // AppConfig.currentUser must be non-null here; submitOrder calls this only after checking
        // that.
        baojidetailParams.user_id= AppConfig.currentUser.User_id;
        baojidetailParams.user_token=AppConfig.currentUser.User_token;
        //始发地和目的地
        if (isGoFlight) {
            baojidetailParams.departure_city = departureCity;
            baojidetailParams.departure_city_id = departureCityCode;
            baojidetailParams.arrival_city = arrivalCity;
            baojidetailParams.arrival_city_id = arrivalCityCode;
        }else {
            baojidetailParams.departure_city=arrivalCity;
            baojidetailParams.departure_city_id=arrivalCityCode;
            baojidetailParams.arrival_city=departureCity;
            baojidetailParams.arrival_city_id=departureCityCode;
        }
        //出发日期
        baojidetailParams.departure_date=departureDate;
        //服务类型,餐饮，接送机
        baojidetailParams.catering_type=select_cy;
        baojidetailParams.shuttle_type=selectType;
        baojidetailParams.contect=contact;
        baojidetailParams.contect_telephone=contect_telephone;
        // routetype is fixed at "2" in this form, and routelist below always holds two legs.
        baojidetailParams.routetype="2";
        //是否需要发票
        baojidetailParams.isinvoice=isinvoiceStr;
        //发票头，收件人
        baojidetailParams.invoicename=invoicename;
        baojidetailParams.invoice_contect=invoice_contectStr;
        //发票地址
        baojidetailParams.shipping_address=addressStr;
        baojidetailParams.invoice_mobile=invoice_mobileStr;
        // The passenger count is sent as a string and is always at least 1.
        baojidetailParams.passenger_num=passengerCount+"";
        baojidetailParams.charter_remarks=charter_remarks;

        try {
            // routelist holds leg 1 (sortnum 1) on departureDate and leg 2 (sortnum 2) on
            // returnDate with the cities reversed; for example, with A as departure, B as arrival
            // and no swap, leg 1 is A to B and leg 2 is B to A, and after a swap the two legs
            // trade directions.
            JSONArray mArray = new JSONArray();
            JSONObject mGoObject = new JSONObject();
            if (isGoFlight) {
                mGoObject.put("departure_city", departureCity);
                mGoObject.put("arrival_city", arrivalCity);
                //发送出发城市和目的城市的code
                mGoObject.put("departure_city_id", departureCityCode);
                mGoObject.put("arrival_city_id", arrivalCityCode);
            } else {
                mGoObject.put("departure_city", arrivalCity);
                mGoObject.put("arrival_city", departureCity);
                //发送出发城市和目的城市的code
                mGoObject.put("departure_city_id", arrivalCityCode);
                mGoObject.put("arrival_city_id", departureCityCode);
            }
            //去程信息
            mGoObject.put("departure_date", departureDate);
            mGoObject.put("sortnum", "1");

            // Indexes 0 and 1 are set explicitly, so the outbound leg is always first.
            mArray.put(0, mGoObject);

            JSONObject mBackObject = new JSONObject();
            //回程的出发地和目的地与去程相反
            if (!isGoFlight) {
                mBackObject.put("departure_city", departureCity);
                mBackObject.put("arrival_city", arrivalCity);
                //发送出发城市和目的城市的code
                mBackObject.put("departure_city_id", departureCityCode);
                mBackObject.put("arrival_city_id", arrivalCityCode);
            } else {
                mBackObject.put("departure_city", arrivalCity);
                mBackObject.put("arrival_city", departureCity);
                //发送出发城市和目的城市的code
                mBackObject.put("departure_city_id", arrivalCityCode);
                mBackObject.put("arrival_city_id", departureCityCode);

            }
            //回程信息
            mBackObject.put("departure_date", returnDate);
            mBackObject.put("sortnum", "2");
            mArray.put(1, mBackObject);
            //航段列表信息
            baojidetailParams.routelist = mArray.toString();
        } catch (JSONException e) {
            // If building the JSON fails, routelist stays unset but the request is still sent.
            e.printStackTrace();
        }

        //提交创建拼机的网络请求
        x.http().get(getActivity(), baojidetailParams, new Callback.CommonCallback<BJNewResponse>() {
            @Override
            public void onSuccess(BJNewResponse bjNewResponse) {
                // On success, the created-list screen opens and the host activity is finished; the
                // toast is then built from that same activity.
                if (bjNewResponse.successed) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyCreatedActivity.class);
                    startActivityForResult(intent, 11);
                    getActivity().finish();
                    Toast.makeText(getActivity(),bjNewResponse.msg,Toast.LENGTH_SHORT).show();
                } else if (bjNewResponse.isLoginedOnOtherDevice) {
                    // A session ended on another device sends the user to login without finishing
                    // this screen.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "您已被登出，请重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),bjNewResponse.msg,Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any error reported by the client shows a fixed message; the form keeps its
                // values, so the user can submit again.
                Toast.makeText(getActivity(), "创建拼机失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Dismisses the dialog from submitCreateRequest on every outcome, including
                // cancel.
                progressDialog.dismiss();

            }
        });
    }

    /**
     * 城市切换图标的翻转动画
     */
    class FlipAnimation extends Animation {
        Camera camera = new Camera();
        int pivotX, pivotY;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is the view centre; for example, a 48 px wide icon gives pivotX 24.
            this.pivotX = width / 2;
            this.pivotY = height / 2;

            // The duration and decelerating interpolator are set here, so the flip takes 1200 ms
            // while the city slide takes 500 ms.
            setDuration(1200);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            camera.save();
            // The angle grows from 0 to 360 degrees with interpolated time; at 0.5 it is 180, with
            // the icon's back facing the viewer.
            camera.rotateY(360 * interpolatedTime);
            camera.getMatrix(matrix);
            // Moving to the pivot before the rotation and back after it makes the icon turn about
            // its centre instead of its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            // restore undoes the rotation on the shared Camera, so the next frame starts again
            // from zero.
            camera.restore();
        }
    }


}
