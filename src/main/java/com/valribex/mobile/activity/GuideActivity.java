/*
 * Guide screen with no title bar and no custom transition. Its only action stores "is_first" as
 * false through SharedPreferencesUtil and then opens MainActivity.
 */
package com.valribex.mobile.activity;

import android.view.View;

import com.valribex.mobile.R;
import com.valribex.mobile.util.SharedPreferencesUtil;

/**
 * First-run guide: one page whose button clears "is_first" and opens MainActivity.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void initView(View contentView) {
		findViewById(R.id.ev_guide_start_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.getInstance(GuideActivity.this).putBoolean("is_first", false);
				startIntent(MainActivity.class);
				// Finishing removes the guide, so Back from MainActivity does not return here.
				finish();
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ev_activity_guide;
	}

	@Override
	protected boolean isNeedTitle() {
		return false;
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}
}
