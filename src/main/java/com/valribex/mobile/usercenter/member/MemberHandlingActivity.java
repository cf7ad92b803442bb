/*
 * Shows the current user's membership order after payment. It fetches the order once on create and
 * fills the card type label, card image, contact details, remaining amount, bank name, account
 * number and company from the response. A progress dialog covers the request and is closed in
 * onFinished. Leaving through the back icon returns RESULT_OK to its caller.
 */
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;

/**
 * 会员卡订购
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_member_handling)
public class MemberHandlingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.left)
	private ImageView leftImage;

	@ViewInject(R.id.card_category)
	private TextView categoryView;
	@ViewInject(R.id.img)
	private ImageView cardImage;
	@ViewInject(R.id.name)
	private TextView nameView;
	@ViewInject(R.id.id)
	private TextView idView;
	@ViewInject(R.id.phone)
	private TextView phoneView;
	@ViewInject(R.id.address)
	private TextView addressView;
	@ViewInject(R.id.remark)
	private TextView remarkView;
	@ViewInject(R.id.surplus_amount)
	private TextView surplusView;
	@ViewInject(R.id.bankname)
	private TextView bankView;
	@ViewInject(R.id.publicaccount)
	private TextView accountView;
	@ViewInject(R.id.company)
	private TextView companyView;


	/**
	 * Same placeholder for loading and failure; unlike the card screen, no bitmap config or memory
	 * cache option is set here, so the xUtils defaults apply.
	 */
	private org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
			.setFailureDrawableId(R.mipmap.member_vip_card_bg).setLoadingDrawableId(R.mipmap.member_vip_card_bg).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView.setText("办理订单");

		leftImage.setOnClickListener(this);

		loadHandlingInfo();
	}

	private void loadHandlingInfo() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在获取订单信息...");
		// Needs a logged-in user, as its id and token are read without a check.
		User user = AppConfig.currentUser;
		GetHandlingParams params = new GetHandlingParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;

		org.xutils.x.http().get(this, params, new Callback.CommonCallback() {

					@Override
					public void onSuccess(Object result) {
						handleResponse((GetHandlingResponse) result);
					}

					public void handleResponse(GetHandlingResponse response) {
						if (response.isLoginedOnOtherDevice) {
							CommonUtils.logoutAndShowMessage(MemberHandlingActivity.this, response.msg);
						} else if (response.successed) {
							// Category 1 shows 个人卡; any other value, including 0 or an unknown
							// code, shows 董事卡.
							if(response.Vip_category==1){
								categoryView.setText("个人卡");
							}else{
								categoryView.setText("董事卡");
							}
							org.xutils.x.image().bind(cardImage, response.Cardimageurl, imageOptions);
							nameView.setText(response.Real_name);
							idView.setText(response.Id_number);
							phoneView.setText(response.Contacts_telephone);
							addressView.setText(response.Contacts_address);
							remarkView.setText(response.Remarks);
							// String.valueOf shows the amount without grouping, for example 8000
							// rather than 8,000, unlike the deposit on the detail screen.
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
				// Only the back icon sets RESULT_OK; leaving with the system back key gives the
				// default canceled result.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}
}
