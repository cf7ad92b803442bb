/*
 * Shows the detail of one flight listing. onCreate wires the click handlers, reads the airbus_id
 * extra and starts an asynchronous GET. On a successful reply showDetail stores the ZKBSDetilVO in
 * mBJDetilVO and fills the views. The share, order and shared-flight handlers read mBJDetilVO and
 * plane_infourl, which stay null until that reply arrives. Booking goes to login when no user is
 * signed in, and otherwise to the order screen with the loaded detail.
 */
package com.valribex.mobile.home.kzbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.kzbs.http.KZBSListDetilParams;
import com.valribex.mobile.home.kzbs.http.KZBSListDetilResponse;
import com.valribex.mobile.home.kzbs.http.ZKBSDetilVO;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.ShareDialog;
import com.bumptech.glide.Glide;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_kzbs_detail)
public class KZBSDetailActivity extends BaseActivity {
    @ViewInject(R.id.pfj_search_edt)
    private TextView mFromOrToCityTXT;
    @ViewInject(R.id.back_txt)
    private FrameLayout mBackTXT;
    @ViewInject(R.id.right_txt)
    private FrameLayout mRightLayout;
    @ViewInject(R.id.img)
    private ImageView mIMG;
    @ViewInject(R.id.txt1)
    private TextView mTXT1;
    @ViewInject(R.id.txt2)
    private TextView mTXT2;
    @ViewInject(R.id.txt3)
    private TextView mTXT3;
    @ViewInject(R.id.txt4)
    private TextView mTXT4;
    @ViewInject(R.id.txt5)
    private TextView mTXT5;
    @ViewInject(R.id.txt6)
    private TextView mTXT6;
    @ViewInject(R.id.txt7)
    private TextView mTXT7;
    @ViewInject(R.id.txt8)
    private TextView mTXT8;
    @ViewInject(R.id.txt9)
    private TextView mTXT9;
    @ViewInject(R.id.txt10)
    private TextView mTXT10;
    @ViewInject(R.id.txt11)
    private TextView mGoPFJTXT;
    @ViewInject(R.id.btn)
    private TextView mBTN;
    @ViewInject(R.id.ll_bj_text_info)
    private LinearLayout ll_bj_text_info;
    @ViewInject(R.id.tv_bj_flying_off)
    private TextView tv_bj_flying_off;
    @ViewInject(R.id.tv_bj_flying_in)
    private TextView tv_bj_flying_in;
    @ViewInject(R.id.tv_bj_date)
    private TextView tv_bj_date;
    @ViewInject(R.id.tv_bj_aircraft_type)
    private TextView tv_bj_aircraft_type;
    @ViewInject(R.id.tv_bj_price)
    private TextView tv_bj_price;
    private String airbus_id;
    private String Fromcity;
    private String Endcity;
    private String Flydate;
    private String Module;
    private String Priceinfo;
    private String Seatnum;
    private ZKBSDetilVO mBJDetilVO;
    private String plane_infourl;
    @ViewInject(R.id.head_lyout)
    private LinearLayout head_lyout;
    @ViewInject(R.id.bj_de_lyout)
    private LinearLayout bj_de_lyout;
    @ViewInject(R.id.bg)
    private LinearLayout bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners use injected views, so they are set after super.onCreate, by which point
        // the layout fields must be bound.
        initListener();
        // airbus_id keys the detail request that loadData sends.
        this.airbus_id = getIntent().getStringExtra("airbus_id");

        Fromcity = getIntent().getStringExtra("Fromcity");
        Endcity = getIntent().getStringExtra("Endcity");
        Flydate = getIntent().getStringExtra("Flydate");
        Module = getIntent().getStringExtra("Module");
        Priceinfo = getIntent().getStringExtra("Priceinfo");
        Seatnum = getIntent().getStringExtra("Seatnum");
        // Loading starts last, after the id has been read, because the request sends it.
        loadData();
    }

    /**
     * Each handler reads activity state when it is clicked, not when it is registered, so it sees
     * whatever showDetail has stored by then.
     */
    private void initListener() {
        mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is ignored until the detail has loaded, because the share texts come
                // from it.
                if (mBJDetilVO == null) {
                    return;
                }
                ShareDialog dialog = new ShareDialog(KZBSDetailActivity.this, mBJDetilVO.ShareTitle, mBJDetilVO.ShareContent, mBJDetilVO.ShareUrl, mBJDetilVO.ShareImage);
                dialog.show();
            }
        });
        mGoPFJTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KZBSDetailActivity.this, WebViewHTMLActivity.class);
                // plane_infourl is null until showDetail sets it, so an early tap passes a null
                // data extra.
                intent.putExtra("data", plane_infourl);
                intent.putExtra("isXY", true);
                intent.putExtra("content", "我要拼机");
                intent.putExtra("title", "我要拼机");
                startActivity(intent);
            }
        });
        mBackTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null current user routes to login instead of the order screen.
                if (AppConfig.currentUser == null) {
                    startActivity(new Intent(KZBSDetailActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(KZBSDetailActivity.this, CreateKZBSOrderActivity.class);
                    // The loaded detail goes to the order screen under data, with order_type 1.
                    intent.putExtra("data", mBJDetilVO);
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Any result code other than 7 closes this screen; code 7 keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 7) {
            finish();
        }
    }

    /**
     * Sends only airbus_id and handles the reply on the callback. Error, cancel and finish do
     * nothing, so a failed load leaves the views at their layout defaults and mBJDetilVO null.
     */
    private void loadData() {
        KZBSListDetilParams params = new KZBSListDetilParams();
        params.airbus_id = airbus_id;

        org.xutils.x.http().get(this, params, new org.xutils.common.Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to KZBSListDetilResponse, the type this request is expected
                // to produce.
                showDetail((KZBSListDetilResponse) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Does nothing unless successed is set. Otherwise it keeps the detail for the click handlers
     * and writes its fields into the views.
     */
    private void showDetail(KZBSListDetilResponse result) {
        if (result.successed) {
            mBJDetilVO = result.mBJDetilVO;
            // Glide loads Banner_newurl asynchronously and shows defaultimage if that load fails.
            Glide.with(this).load(mBJDetilVO.Banner_newurl).error(R.mipmap.defaultimage).into(
                    this.mIMG);
            // The text overlay shows only when Banner_image and Banner_newurl differ, and equal
            // values hide it. Banner_image must be non-null for this call.
            if (!mBJDetilVO.Banner_image.equals(mBJDetilVO.Banner_newurl)) {
                this.ll_bj_text_info.setVisibility(View.VISIBLE);
                this.tv_bj_flying_off.setText(mBJDetilVO.Departure_city);
                this.tv_bj_flying_in.setText(mBJDetilVO.Arrival_city);
                // The overlay date goes through formatDate, while mTXT6 below shows the raw
                // Departure_date_plan.
                this.tv_bj_date.setText(formatDate(mBJDetilVO.Departure_date_plan));
                this.tv_bj_aircraft_type.setText(mBJDetilVO.Plane_type + "  " + mBJDetilVO.Seats_number + "座");
                this.tv_bj_price.setText(mBJDetilVO.Lowest_price);

            } else {
                this.ll_bj_text_info.setVisibility(View.GONE);

            }
            mTXT1.setText("预计起飞时间：" + mBJDetilVO.Departure_time_plan);
            mTXT3.setText(mBJDetilVO.Plane_type);
            mTXT4.setText(mBJDetilVO.Departure_city_airport);
            mTXT5.setText(mBJDetilVO.Arrival_city_airport);
            mTXT6.setText(mBJDetilVO.Departure_date_plan);
            mTXT7.setText(mBJDetilVO.Totalflight_time);
            mTXT8.setText(mBJDetilVO.Seats_number + "座");
            plane_infourl = mBJDetilVO.Plane_infourl;
            mFromOrToCityTXT.setText(mBJDetilVO.Departure_city + "-" + mBJDetilVO.Arrival_city);
            // Shuttle codes 0 to 3 mean none, pickup, drop-off and both; any other value leaves
            // mTXT10 unchanged.
            if("0".equals(mBJDetilVO.Shuttle_type)){
                mTXT10.setText("无");
            }else if("1".equals(mBJDetilVO.Shuttle_type)){
                mTXT10.setText("接机");
            }else if("2".equals(mBJDetilVO.Shuttle_type)){
                mTXT10.setText("送机");
            }else if("3".equals(mBJDetilVO.Shuttle_type)){
                mTXT10.setText("接送机");
            }

            // Catering codes 0 to 2 mean none, Chinese and Western meals; other values leave mTXT9
            // unchanged.
            if("0".equals(mBJDetilVO.Catering_type)){
                mTXT9.setText("无");
            }else if("1".equals(mBJDetilVO.Catering_type)){
                mTXT9.setText("中餐");
            }else if("2".equals(mBJDetilVO.Catering_type)){
                mTXT9.setText("西餐");
            }

            // status 5: sold out
            if("5".equals(mBJDetilVO.Status)){
                // The button is restyled, relabeled as sold and disabled, so the order handler
                // cannot run. No branch here enables it again.
                mBTN.setBackground(this.getResources().getDrawable(R.drawable.yishow_radius));
                mBTN.setText("已售");
                mBTN.setEnabled(false);
                mBTN.setClickable(false);
            }



        }

    }

    // turns a yyyy-MM-dd... date into "M月dd日"
    private String formatDate(String data) {
        // Positions 5-6 give the month and 8-9 the day, so shorter input throws. For month 03 and
        // day 08 the result is 3月08日, because only the month loses its leading zero.
        String month = data.substring(5, 7);
        String day = data.substring(8, 10);
        String m = month.substring(0, 1);

        if ("0".equals(m)) {
            month = month.substring(1, 2);
        }


        return month + "月" + day + "日";
    }
}
