package com.valribex.mobile.usercenter.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.member.http.GetHandlingParams;
import com.valribex.mobile.usercenter.member.http.GetHandlingResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.b.a.c;
import org.xutils.common.Callback;

/**
 * 会员卡订购
 */
@org.xutils.b.a.a_2(a = R.layout.activity_member_handling)
public class MemberHandlingActivity extends BaseActivity implements View.OnClickListener {

	@c(a = R.id.title)
	private TextView titleView;
	@c(a = R.id.left)
	private ImageView leftImage;

	@c(a = R.id.card_category)
	private TextView categoryView;
	@c(a = R.id.img)
	private ImageView cardImage;
	@c(a = R.id.name)
	private TextView nameView;
	@c(a = R.id.id)
	private TextView idView;
	@c(a = R.id.phone)
	private TextView phoneView;
	@c(a = R.id.address)
	private TextView addressView;
	@c(a = R.id.remark)
	private TextView remarkView;
	@c(a = R.id.surplus_amount)
	private TextView surplusView;
	@c(a = R.id.bankname)
	private TextView bankView;
	@c(a = R.id.publicaccount)
	private TextView accountView;
	@c(a = R.id.company)
	private TextView companyView;


	private org.xutils.a.g imageOptions = new org.xutils.a.g.a_2().b(ImageView.ScaleType.CENTER_INSIDE)
			.c(R.mipmap.member_vip_card_bg).b(R.mipmap.member_vip_card_bg).b();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView.setText("办理订单");

		leftImage.setOnClickListener(this);

		loadHandlingInfo();
	}

	private void loadHandlingInfo() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在获取订单信息...");
		User user = AppConfig.currentUser;
		GetHandlingParams params = new GetHandlingParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;

		org.xutils.g.d().a(this, params, new Callback.d() {

					@Override
					public void onSuccess(Object result) {
						handleResponse((GetHandlingResponse) result);
					}

					public void handleResponse(GetHandlingResponse response) {
						if (response.isLoginedOnOtherDevice) {
							CommonUtils.logoutAndShowMessage(MemberHandlingActivity.this, response.msg);
						} else if (response.successed) {
							// Any category other than 1 is shown as 董事卡.
							if(response.Vip_category==1){
								categoryView.setText("个人卡");
							}else{
								categoryView.setText("董事卡");
							}
							// The card background is shown while loading and if the image fails to
							// load.
							org.xutils.g.e().a(cardImage, response.Cardimageurl, imageOptions);
							nameView.setText(response.Real_name);
							idView.setText(response.Id_number);
							phoneView.setText(response.Contacts_telephone);
							addressView.setText(response.Contacts_address);
							remarkView.setText(response.Remarks);
							// Surplus_amount goes through String.valueOf so that setText is never
							// handed a bare number, which it would read as a resource id.
							surplusView.setText(String.valueOf(response.Surplus_amount));
							bankView.setText(response.Bankname);
							accountView.setText(response.Account_number);
							companyView.setText(response.Company);
						} else {
							MemberHandlingActivity.this.showToast("获取订单信息失败！");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						MemberHandlingActivity.this.showToast("生成订单信息失败！");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}

					@Override
					public void onFinished() {
						progressDialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left: {
				// RESULT_OK is always returned on back, so the member flow that started this
				// screen can close after payment.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}
}
