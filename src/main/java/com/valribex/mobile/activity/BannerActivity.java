/*
 * Shows a web page in a WebView under the shared title bar, using the address passed in the
 * "banner" intent extra.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.valribex.mobile.R;

/**
 * 	banner页面
 */
public class BannerActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		Intent intent = getIntent();
		// The launching screen must put the page address under the "banner" key; the string is
		// loaded as given.
		String banner = intent.getStringExtra("banner");
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(banner);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_banner;
	}

	@Override
	protected String getTitleContent() {
		return "广告详情";
	}

	@Override
	protected void doOnDestory() {
	}

}
