/*
 * Shows one coupon's details. onCreate reads the "couponId" extra, and loadDetail sends it with
 * the current user's id and token as a GET. It then fills six text views from the
 * CouponDetailResponse. CouponType chooses between a money coupon layout and a seat coupon layout,
 * while the description and expiry are copied from the response for every type. Failure and
 * cancellation only show a toast, and the views keep their layout text.
 */
package com.valribex.mobile.usercenter.mywallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.CouponDetailParams;
import com.valribex.mobile.usercenter.mywallet.http.CouponDetailResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

// 优惠券详情
@ContentView(R.layout.activity_coupon_detail)
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left)
    private ImageView backView;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.tv_coupon_type)
    private TextView typeView;
    @ViewInject(R.id.tv_coupon_sum)
    private TextView sumView;
    @ViewInject(R.id.tv_coupon_describe)
    private TextView describeView;
    @ViewInject(R.id.tv_coupon_limit)
    private TextView limitView;
    @ViewInject(R.id.tv_coupon_time)
    private TextView timeView;
    @ViewInject(R.id.tv_coupon_remark)
    private TextView remarkView;
    /**
     * Set once from the launching intent; if the extra is absent it stays null and is still sent
     * as the id.
     */
    private String couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backView.setOnClickListener(this);
        titleView.setText("优惠券详情");

        couponId = getIntent().getStringExtra("couponId");
        // Must come after couponId is read, since loadDetail copies it into the params.
        loadDetail();
    }

    private void loadDetail() {
        User user = com.valribex.mobile.utils.AppGlobals.currentUser;
        CouponDetailParams params = new CouponDetailParams();
        params.couponId = couponId;
        params.user_id = user.User_id;
        // currentUser is dereferenced without a check, so a user must be logged in before this
        // screen opens.
        params.user_token = user.User_token;

        x.http().get(this, params, new CommonCallback() {

            @Override
            public void onSuccess(Object o) {
                onResponse((CouponDetailResponse) o);
            }

            public void onResponse(CouponDetailResponse result) {
                // Types below 4 are money coupons, e.g. CouponSum 200 gives "最高抵扣：RMB200元"; 4 and
                // above are seat coupons, e.g. 2 gives "最高抵扣：2座".
                if (result.CouponType < 4){
                    typeView.setText("兑换金额优惠券");
                    sumView.setText("最高抵扣：RMB" + result.CouponSum + "元");
                    limitView.setText("只限国内以及国外航班使用，每个航班仅使用一张");
                    remarkView.setText("航班取消，优惠券将返还到支付账号中。");
                }else {
                    typeView.setText("兑换座位优惠券");
                    sumView.setText("最高抵扣：" + result.CouponSum + "座");
                    limitView.setText("只限国内航班使用，每个航班仅使用一张");
                    remarkView.setText("座位券：需达到60%以上上座率航班才可以执飞，否则航班取消，优惠券将返还到支付账号中。");
                }

                // These lines run for every type; ExpireTime is concatenated as sent, so its
                // format is whatever the server returns.
                describeView.setText(result.CouponDescribe);
                timeView.setText("使用期限：" + result.ExpireTime + "前");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown and there is no retry; the screen stays open with its
                // layout text.
                CouponDetailActivity.this.showToast("加载失败" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                CouponDetailActivity.this.showToast("请求取消");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered as a click source, so this is the only case.
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

}
