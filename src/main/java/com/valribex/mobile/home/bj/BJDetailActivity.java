/*
 * Shows one charter offer. onCreate reads the "charter_id" extra, getData requests the detail for
 * it, and the success callback stores the result in charterDetail and fills every view from it.
 * The click handlers share two pieces of state: sharing and booking read charterDetail, and the
 * plane-info link reads planeInfoUrl. Both stay null until the response arrives, so these actions
 * only carry data after that. Booking sends a signed-out user to the login screen first. An offer
 * whose status is "5" has its booking button disabled.
 */
package com.valribex.mobile.home.bj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.http.BJDetilVO;
import com.valribex.mobile.home.bj.http.BJListDetilParams;
import com.valribex.mobile.home.bj.http.BJListDetilResponse;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.ShareDialog;
import com.bumptech.glide.Glide;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;

/**
 * 整机详情
 */
@ContentView(R.layout.activity_bj_detail)
public class BJDetailActivity extends BaseActivity {


    @ViewInject(R.id.back_txt)
    private FrameLayout back;
    @ViewInject(R.id.right_txt)
    private FrameLayout right;
    @ViewInject(R.id.head_lyout)
    private LinearLayout head_lyout;
    @ViewInject(R.id.bj_de_lyout)
    private LinearLayout bj_de_lyout;
    @ViewInject(R.id.bg)
    private LinearLayout bg;

    /**
     * Key of the offer to load. It arrives as the "charter_id" extra that the list adapter puts on
     * its row-click intent.
     */
    private String charterId;
    /**
     * Null until a successful detail response arrives. The share, booking and sold-state logic all
     * read it.
     */
    private BJDetilVO charterDetail;
    // 现/原价
    @ViewInject(R.id.txt1)
    private TextView preferentialPriceText;
    @ViewInject(R.id.txt2)
    private TextView originalPriceText;
    // 型号
    @ViewInject(R.id.txt3)
    private TextView pt;

    // 出发机场/到达机场/出发日期/飞行时间/可坐人数/餐食/摆渡车
    @ViewInject(R.id.txt4)
    private TextView da;
    @ViewInject(R.id.txt5)
    private TextView aa;
    @ViewInject(R.id.txt6)
    private TextView dd;
    @ViewInject(R.id.txt7)
    private TextView ft;
    @ViewInject(R.id.txt8)
    private TextView sn;
    @ViewInject(R.id.txt9)
    private TextView ct;
    @ViewInject(R.id.txt10)
    private TextView st;

    //报名拼机飞机信息
    @ViewInject(R.id.txt11)
    private TextView planeInfo;
    /**
     * Address opened by the plane-info link. It is set from the response and stays null until the
     * response arrives.
     */
    private String planeInfoUrl;

    @ViewInject(R.id.pfj_search_edt)
    private TextView hangxian;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.btn)
    private TextView btn;

    // 有图片信息
    @ViewInject(R.id.ll_bj_text_info)
    private LinearLayout bj_text_info;
    // 出发城市
    @ViewInject(R.id.tv_bj_flying_off)
    private TextView tv_bj_flying_off;
    // 到达城市
    @ViewInject(R.id.tv_bj_flying_in)
    private TextView tv_bj_flying_in;
    // 日期
    @ViewInject(R.id.tv_bj_date)
    private TextView tv_bj_date;
    // 机型座号
    @ViewInject(R.id.tv_bj_aircraft_type)
    private TextView tv_bj_aircraft_type;
    // 特惠价
    @ViewInject(R.id.tv_bj_price)
    private TextView tv_bj_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached before the request is sent, so the back button already works
        // while the detail is loading.
        initEvent();
        charterId = getIntent().getStringExtra("charter_id");
        getData();
    }

    private void initEvent() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // charterDetail is set only by a successful detail response, so a tap before that
                // arrives does nothing.
                if (charterDetail == null) {
                    return;
                }
                new ShareDialog(BJDetailActivity.this,
                        charterDetail.ShareTitle,
                        charterDetail.ShareContent,
                        charterDetail.ShareUrl,
                        charterDetail.ShareImage).show();
            }
        });
        // Opens the web page screen with the plane-info address as "data", the isXY flag set, and
        // 我要拼机 as both title and content.
        planeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BJDetailActivity.this,WebViewHTMLActivity.class);
                intent.putExtra("data",planeInfoUrl);
                intent.putExtra("isXY",true);
                intent.putExtra("content","我要拼机");
                intent.putExtra("title","我要拼机");
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {finish();}
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Booking needs a signed-in user. When AppConfig.currentUser is null, the login
                // screen opens instead of the order form.
                if (AppConfig.currentUser == null) {
                        startActivity(new Intent(BJDetailActivity.this, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(BJDetailActivity.this, CreateBJOrderActivity.class);
                        // The whole detail object goes to the order form as the "data" extra, with
                        // order_type "1".
                        intent.putExtra("data",charterDetail);
                        intent.putExtra("order_type", "1");
                        startActivity(intent);
                    }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 7 from a screen started for a result also closes this detail
        // screen. Only 7 keeps it open.
        if (resultCode != 7) {
            finish();
        }
    }

    private void getData() {

        BJListDetilParams bjListDetilParams = new BJListDetilParams();
        bjListDetilParams.charter_id = charterId;
        org.xutils.x.http().get(this, bjListDetilParams, new Callback.CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                BJListDetilResponse bjListDetilResponse = (BJListDetilResponse) result;
                // When successed is false, nothing is shown and charterDetail stays null.
                if (bjListDetilResponse.successed) {
                    charterDetail = bjListDetilResponse.mBJDetilVO;
                    Glide.with(BJDetailActivity.this).load(charterDetail.Banner_newurl)
                            .error(R.mipmap.defaultimage).into(img);

                    // If Banner_newurl differs from Banner_image, the banner shows a text overlay
                    // with route, date, aircraft and price. If the two are equal, the overlay is
                    // hidden.
                    if(!(charterDetail.Banner_image).equals(charterDetail.Banner_newurl)){
                        bj_text_info.setVisibility(View.VISIBLE);
                        tv_bj_flying_off.setText(charterDetail.Departure_city);
                        tv_bj_flying_in.setText(charterDetail.Arrival_city);
                        tv_bj_date.setText(formatDate(charterDetail.Departure_date_plan));
                        tv_bj_aircraft_type.setText(charterDetail.Plane_type+"  "+charterDetail.Seats_number+"座");
                        // Converts the price into units of 10,000 (万) with two decimals; the 4 is
                        // BigDecimal.ROUND_HALF_UP. For example, 125000 gives "12.50" and 100000
                        // gives "10.00".
                        BigDecimal a = new BigDecimal(charterDetail.Preferential_price);
                        BigDecimal b = new BigDecimal(10000);
                        String c = a.divide(b, 2, 4).toString();
                        // The two digits after the point are dropped only when they are "00". So
                        // 10.00 shows as 10, while 12.50 keeps its decimals.
                        if (c.substring(c.indexOf(".") + 1, c.indexOf(".") + 3).equals("00")) {
                            c = c.substring(0, c.indexOf("."));
                        }

                        tv_bj_price.setText("特惠整机"+c+"万");
                    }else{
                        bj_text_info.setVisibility(View.GONE);
                    }

                    preferentialPriceText.setText("¥"+charterDetail.Preferential_price);
                    originalPriceText.setText("¥"+charterDetail.Original_price);
                    pt.setText(charterDetail.Plane_type);
                    da.setText(charterDetail.Departure_city_airport);
                    aa.setText(charterDetail.Arrival_city_airport);
                    dd.setText(charterDetail.Departure_date_plan);
                    ft.setText(charterDetail.Totalflight_time);
                    sn.setText(charterDetail.Seats_number+"座");
                    // Kept in a field for the plane-info click handler.
                    planeInfoUrl = charterDetail.Plane_infourl;

                    hangxian.setText(charterDetail.Departure_city+"-"+charterDetail.Arrival_city);

                    // Shuttle codes 0 to 3 map to none, pickup, drop-off and both. Any other value
                    // leaves the label's existing text.
                    if("0".equals(charterDetail.Shuttle_type)){
                        st.setText("无");
                    }else if("1".equals(charterDetail.Shuttle_type)){
                        st.setText("接机");
                    }else if("2".equals(charterDetail.Shuttle_type)){
                        st.setText("送机");
                    }else if("3".equals(charterDetail.Shuttle_type)){
                        st.setText("接送机");
                    }
                    // Catering codes 0 to 2 map to none, Chinese meal and Western meal. Any other
                    // value leaves the label unchanged.
                    if("0".equals(charterDetail.Catering_type)){
                        ct.setText("无");
                    }else if("1".equals(charterDetail.Catering_type)){
                        ct.setText("中餐");
                    }else if("2".equals(charterDetail.Catering_type)){
                        ct.setText("西餐");
                    }
                    // Status "5" marks the offer as sold. The button gets the yishow_radius
                    // background, is relabelled 已售, and stops accepting taps.
                    if("5".equals(charterDetail.Status)){
                        btn.setBackground(getResources().getDrawable(R.drawable.yishow_radius));
                        btn.setText("已售");
                        btn.setEnabled(false);
                        btn.setClickable(false);
                    }
                }
            }

            // Failure and cancellation do nothing. The screen keeps its layout defaults and
            // charterDetail stays null.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Reads characters 5 to 6 as the month and 8 to 9 as the day, so the input needs at least ten
     * characters or substring throws. Only the month loses a leading zero: month "03" with day
     * "09" gives 3月09日.
     */
    private String formatDate(String createTime) {
        String months = createTime.substring(5, 7);
        String days = createTime.substring(8, 10);
        if (months.substring(0, 1).equals("0")) {
            months = months.substring(1, 2);
        }
        return  months + "月" + days + "日";
    }

}
