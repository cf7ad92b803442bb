/*
 * Shows the payment-success screen, whose image, detail target and continue target depend on the
 * order type passed in "extra:order_type". Tourism and medical orders share one detail screen and
 * one continue screen and receive the type as an extra, while every other type goes to the
 * spell-plane screens. The back key is swallowed, so the user leaves through the right action,
 * which broadcasts a type-specific code and brings MainActivity to the front.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.com.BroadcastCode;

/** 支付成功页面 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

	private ImageView spell_plane_iv;
	//订单类型
	private int order_type;
	private int order_id;

	@Override
	protected void initView(View contentView) {
		// Any type other than tourism or medical, including the default of 1 when the extra is
		// absent, is handled as a spell-plane order.
		order_type = getIntent().getIntExtra("extra:order_type", 1);
		order_id = getIntent().getIntExtra("order_id", 0);
		spell_plane_iv = (ImageView) findViewById(R.id.spell_plane_iv);
		spell_plane_iv.setOnClickListener(this);
		findViewById(R.id.see_details_iv).setOnClickListener(this);
		initRightActionView("首页", 0);
		if(order_type == OrderType.TOURISM.getType()){
			spell_plane_iv.setImageResource(R.drawable.btn_tourism_continue);
		}else if(order_type == OrderType.MEDICAL.getType()){
			spell_plane_iv.setImageResource(R.drawable.btn_medical_continue);
		}else{
			spell_plane_iv.setImageResource(R.drawable.btn_spell_continue);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_pay_success;
	}

	@Override
	protected String getTitleContent() {
		return "支付成功";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so this screen can only be left through its
		// buttons or the right action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRightAction() {
		super.onRightAction();
		// The broadcast goes out before MainActivity is started, with one code for each order
		// type.
		if(order_type == OrderType.MEDICAL.getType()){
			sendBroadcast(BroadcastCode.ORDER_MEDICAL_CODE);
		}else if(order_type == OrderType.TOURISM.getType()){
			sendBroadcast(BroadcastCode.ORDER_TOURISM_CODE);
		}else{
			sendBroadcast(BroadcastCode.ORDER_SPELL_CODE);
		}
		Intent intent = new Intent(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in the
		// task instead of stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看详情
		case R.id.see_details_iv:
			Intent intent;
			// The detail screen needs the type only for tourism and medical; order_id is added in
			// both cases and defaults to 0.
			if(order_type == OrderType.TOURISM.getType() || order_type == OrderType.MEDICAL.getType()){
				intent = new Intent(this, MedicalTourismDetailsActivity.class);
				intent.putExtra("extra:order_type", order_type);
			}else {
				intent = new Intent(this, SpellPlaneDetailsV2Activity.class);
				
			}
			intent.putExtra("order_id", order_id);
			startActivity(intent);
			break;
		// 继续拼机
		case R.id.spell_plane_iv:
			// Reuses the intent variable declared in the previous case, since a switch shares one
			// scope; only tourism and medical use CLEAR_TOP here.
			if(order_type == OrderType.TOURISM.getType() || order_type == OrderType.MEDICAL.getType()){
				intent = new Intent(PaySuccessActivity.this, RecommendedLineActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("extra:order_type", order_type);
			}else{
				intent = new Intent(this, SpellPlaneActivity.class);
			}
			startActivity(intent);
			break;

		}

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
