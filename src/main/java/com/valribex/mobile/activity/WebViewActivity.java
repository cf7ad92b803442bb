/*
 * Shows one of five remote pages in a WebView, chosen by the integer "web_type" intent extra.
 * initView picks the title and the URL field for that type from the URL config stored under
 * "url_config". onKeyDown sends the back key through the WebView's history before closing with
 * RESULT_OK. onResume and onPause report this activity's class to the base class's statistics
 * helpers.
 */
package com.valribex.mobile.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valribex.mobile.R;
import com.valribex.mobile.util.SharedPreferencesUtil;

/**
 * 网页展示activity
 * 
 */
public class WebViewActivity extends BaseActivity {
	private WebView common_wv;
	private int web_type;

	@Override
	protected int getContentViewId() {
		return R.layout.ev_activity_webview;
	}

	@Override
	protected void initView(View contentView) {
		// A missing extra yields 0, which matches none of the branches below, so the title is left
		// as it was and no page is loaded.
		web_type = getIntent().getIntExtra("web_type", 0);

		if (web_type == 1) {
			mTitleTv.setText("注册隐私");
		} else if (web_type == 2) {
			mTitleTv.setText("拼机协议");
		} else if (web_type == 3) {
			mTitleTv.setText("关于我们");
		} else if (web_type == 4) {
			mTitleTv.setText("产品规则");
		} else if (web_type == 5) {
			mTitleTv.setText("拼机保证金");
		}

		initLeftActionView("", R.drawable.ic_back);
		common_wv = (WebView) findViewById(R.id.common_wv);
		common_wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings wSet = common_wv.getSettings();
		// JavaScript is enabled so that scripts in the loaded pages run.
		wSet.setJavaScriptEnabled(true);

		if (web_type == 1) {
			common_wv.loadUrl(SharedPreferencesUtil.getInstance(this).getUrlConfig(
					"url_config").register_privacy);
		} else if (web_type == 2) {
			common_wv.loadUrl(SharedPreferencesUtil.getInstance(this).getUrlConfig(
					"url_config").group_protocol);
		} else if (web_type == 3) {
			common_wv.loadUrl(SharedPreferencesUtil.getInstance(this).getUrlConfig(
					"url_config").about_us);
		} else if (web_type == 4) {
			common_wv.loadUrl(SharedPreferencesUtil.getInstance(this).getUrlConfig(
					"url_config").group_rule);
		} else if (web_type == 5) {
			common_wv.loadUrl(SharedPreferencesUtil.getInstance(this).getUrlConfig(
					"url_config").about_deposit);
		}

		// Returning false keeps link navigation inside this WebView instead of handing it to
		// another app, so followed links build the history that onKeyDown walks back through.
		common_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
	}

	@Override
	protected void doOnDestory() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back first pops WebView history; only when none is left does the activity finish with
		// RESULT_OK. Returning true consumes the key so the base class does not handle it again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (common_wv.canGoBack()) {
				common_wv.goBack();
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	/**
	 * Used together with toggleOverridePendingTransition returning true, so the base class applies
	 * the RIGHT transition mode.
	 */
	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	@Override
	protected void onResume() {
		super.onResume();

		statisticsOnResume(this.getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();

		statisticsOnPause(this.getClass());
	}
}
