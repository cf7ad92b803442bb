/*
 * Shows a publish form in which the business purpose starts selected, the left image closes the
 * screen, and tapping the from field opens the city-selection screen. The city name sent back is
 * written into the from field.
 */
package com.valribex.mobile.home.pfj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.CitySeclectActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * [拼机]
 */
@ContentView(R.layout.activity_create_pj)
public class CreatePJActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.title)
	private TextView titleText;

	@ViewInject(R.id.from_val)
	private TextView fromText;

	@ViewInject(R.id.to_val)
	private TextView toText;

	@ViewInject(R.id.left)
	private ImageView leftImg;

	@ViewInject(R.id.business)
	private Button businessBtn;

	@ViewInject(R.id.travel)
	private Button travelBtn;

	@ViewInject(R.id.medical)
	private Button medicalBtn;

	@ViewInject(R.id.vacation)
	private Button vacationBtn;

	@ViewInject(R.id.create)
	private Button createBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftImg.setOnClickListener(this);
		businessBtn.setOnClickListener(this);
		travelBtn.setOnClickListener(this);
		medicalBtn.setOnClickListener(this);
		vacationBtn.setOnClickListener(this);
		createBtn.setOnClickListener(this);
		fromText.setOnClickListener(this);

		titleText.setText("发布拼机");
		// Business is selected at start, so the screen opens with one purpose already highlighted.
		businessBtn.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.from_val:
			// The chosen city comes back to onActivityResult.
			startActivityForResult(new Intent(this, CitySeclectActivity.class), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The request and result codes are not checked: any returned intent overwrites the from text
	 * with its "city" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			fromText.setText(data.getStringExtra("city"));
		}
	}
}
