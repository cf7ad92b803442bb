/*
 * Shows the current user's membership card. It requests the card data once on create, binds the
 * returned card image URL into the image view and loads the rights page URL into the WebView. A
 * progress dialog covers the request and is dismissed in onFinished, and a response flagged as
 * logged in elsewhere logs the user out with the server's message.
 */
package com.valribex.mobile.usercenter.member;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.member.http.GetMemberParams;
import com.valribex.mobile.usercenter.member.http.GetMemberResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;

/**
 * 我的会员卡
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_member_done)
public class MemberDoneActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.left)
	private ImageView leftImage;

	@ViewInject(R.id.img)
	private ImageView cardImage;
	@ViewInject(R.id.webview)
	private WebView webView;

	/**
	 * Loading and failure both show the local card background; RGB_565 uses half the per-pixel
	 * memory of ARGB_8888 but drops alpha.
	 */
	private org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
			.setFailureDrawableId(R.mipmap.member_vip_card_bg).setLoadingDrawableId(R.mipmap.member_vip_card_bg).setConfig(Bitmap.Config.RGB_565).setUseMemCache(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView.setText("我的会员卡");

		leftImage.setOnClickListener(this);

		loadCard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left: {
				finish();
				break;
			}
		}
	}

	/**
	 * 加载会员卡信息
	 */
	private void loadCard() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在获取会员卡信息...");
		GetMemberParams params = new GetMemberParams();
		// Requires a logged-in user, since its id and token are read directly.
		User user = AppConfig.currentUser;
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		org.xutils.x.http().get(this, params, new Callback.CommonCallback() {

			@Override
			public void onSuccess(Object result) {
				handleResponse((GetMemberResponse) result);
			}

			public void handleResponse(GetMemberResponse response) {
				// Success is checked before the other-device flag, so a successful response is
				// shown even if that flag is also set.
				if (response.successed) {
					org.xutils.x.image().bind(MemberDoneActivity.this.cardImage, response.Cardimageurl, imageOptions);
					MemberDoneActivity.this.webView.loadUrl(response.Rightsinfo_url);
				} else if (response.isLoginedOnOtherDevice) {
					CommonUtils.logoutAndShowMessage(MemberDoneActivity.this, response.msg);
				} else {
					Toast.makeText(MemberDoneActivity.this, "获取会员卡信息失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("获取会员卡信息失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after success, error or cancel, so the dialog closes on
				// every outcome.
				progressDialog.dismiss();
			}

		});
	}
}
