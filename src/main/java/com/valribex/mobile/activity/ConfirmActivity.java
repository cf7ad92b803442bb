/*
 * Confirmation screen shown after an order is submitted. It reads order_id, plane_id and
 * details_type from the launching intent, and details_type picks the branch for both actions on
 * the screen. The header action sends type-specific broadcasts and returns to MainActivity. The
 * details image opens either the charter order confirmation or the sell-plane order details. Back
 * key and swipe-back gesture are both disabled, so leaving goes through one of these two actions.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.valribex.mobile.R;
import com.valribex.mobile.com.BroadcastCode;

public class ConfirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Defaults to -1 when the intent has no "order_id"; it is only forwarded on the charter branch
	 * of onClick.
	 */
	int order_id;
	/**
	 * Defaults to -1 when absent; it is only forwarded on the sell-plane branch.
	 */
	int plane_id;
	/**
	 * Expected to be supplied by the caller, since both branches call equals on it directly; a
	 * value matching neither string skips every type-specific step.
	 */
	private String details_type;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_confirm;
	}

	@Override
	protected String getTitleContent() {
		return "提交包机";
	}

	@Override
	protected void initView(View contentView) {
		order_id = getIntent().getIntExtra("order_id", -1);
		plane_id = getIntent().getIntExtra("plane_id", -1);
		details_type = getIntent().getStringExtra("details_type");

		initRightActionView("首页", 0);
		findViewById(R.id.see_details_iv).setOnClickListener(this);

		// Paired with onKeyDown swallowing the back key, this keeps the user from sliding back to
		// the order form.
		mHelper.getSwipeBackLayout().setEnableGesture(false);
	}

	@Override
	protected void onRightAction() {
		super.onRightAction();
		// Charter sends two broadcasts, sell-plane sends one, any other type sends none;
		// MainActivity is started in every case.
		if(details_type.equals("extra:chartered_details")){
			sendBroadcast(BroadcastCode.ORDER_CHARTER_CODE);
			sendBroadcast(BroadcastCode.HOME_MSG_COUNT_CODE);
		}else if(details_type.equals("extra:sell_plane_details")){
			sendBroadcast(BroadcastCode.ORDER_PLANE_SELL_CODE);
		}
		Intent intent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, an existing MainActivity in the task has the activities above it, this
		// one included, finished instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void doOnDestory() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.see_details_iv:
			// Each branch forwards only its own id, so the target screen receives -1 only if the
			// caller omitted that id.
			if (details_type.equals("extra:chartered_details")) {
				Intent intent = new Intent(this,AirCharterOrderConfirmV2Activity.class);
				intent.putExtra("order_id", order_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (details_type.equals("extra:sell_plane_details")) {
				Intent intent = new Intent(this,SellPlaneOrderDetailsActivity.class);
				intent.putExtra("plane_id", plane_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		statisticsOnResume(getClass());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
