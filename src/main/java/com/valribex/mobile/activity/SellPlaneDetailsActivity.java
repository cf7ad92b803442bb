/*
 * Shows the details of one plane for sale: it reads plane_id from the launching intent, requests
 * the plane with PlaneSellAPI.getPlaneInfo behind a progress dialog, and on success fills labelled
 * text fields and an image pager. Each image URL becomes one ImageView in the pager, and a
 * "current/total" tip below it is set after binding and updated from onPageSelected. On failure
 * the dialog is dismissed and the fields stay as laid out.
 */
package com.valribex.mobile.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.CustomerPagerAdapter;
import com.valribex.mobile.api.PlaneSellAPI;
import com.valribex.mobile.bean.PlaneBean;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravafen.library.utils.CollectionUtil;

import java.util.ArrayList;

public class SellPlaneDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Read from the intent; -1 when absent, and sent to the request unchanged.
	 */
	private int plane_id;
	private TextView name_tv;
	private TextView manufacturer_tv;
	private TextView type_tv;
	private TextView passenger_vol_tv;
	private TextView delivery_time_tv;
	private TextView flight_time_tv;
	private TextView cycle_count_tv;
	private TextView location_tv;
	private TextView highest_cruise_degree_tv;
	private TextView largest_cruise_degrees_tv;
	private TextView max_range_tv;
	private TextView cabin_altitude_tv;
	private TextView cabin_length_tv;
	private TextView luggage_vol_tv;
	private TextView plane_length_tv;
	private TextView plane_height_tv;
	private TextView cabin_width_tv;
	private TextView plane_span_tv;
	private TextView contact_tv;
	private TextView phone_tv;
	private TextView email_tv;

	private ViewPager pager;
	/**
	 * Holds one view per image; its count drives the page tip.
	 */
	private CustomerPagerAdapter pagerAdapter;
	private TextView count_tip_tv;

	@Override
	protected void initView(View contentView) {
		plane_id = getIntent().getIntExtra("plane_id", -1);
		initLeftActionView("", R.drawable.ic_back);
		name_tv = (TextView) findViewById(R.id.name_tv);
		manufacturer_tv = (TextView) findViewById(R.id.manufacturer_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);
		passenger_vol_tv = (TextView) findViewById(R.id.passenger_vol_tv);
		delivery_time_tv = (TextView) findViewById(R.id.delivery_time_tv);
		flight_time_tv = (TextView) findViewById(R.id.flight_time_tv);
		cycle_count_tv = (TextView) findViewById(R.id.cycle_count_tv);
		location_tv = (TextView) findViewById(R.id.location_tv);
		highest_cruise_degree_tv = (TextView) findViewById(R.id.highest_cruise_degree_tv);
		largest_cruise_degrees_tv = (TextView) findViewById(R.id.largest_cruise_degrees_tv);
		max_range_tv = (TextView) findViewById(R.id.max_range_tv);
		cabin_altitude_tv = (TextView) findViewById(R.id.cabin_altitude_tv);
		cabin_length_tv = (TextView) findViewById(R.id.cabin_length_tv);
		luggage_vol_tv = (TextView) findViewById(R.id.luggage_vol_tv);
		plane_length_tv = (TextView) findViewById(R.id.plane_length_tv);
		plane_height_tv = (TextView) findViewById(R.id.plane_height_tv);
		cabin_width_tv = (TextView) findViewById(R.id.cabin_width_tv);
		plane_span_tv = (TextView) findViewById(R.id.plane_span_tv);
		contact_tv = (TextView) findViewById(R.id.contact_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		email_tv = (TextView) findViewById(R.id.email_tv);
		pager = (ViewPager) contentView.findViewById(R.id.pager);
		pagerAdapter = new CustomerPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		count_tip_tv = (TextView) contentView.findViewById(R.id.count_tip_tv);
		showProgressDialog();
		// The dialog shown just before stays until either callback dismisses it.
		doRequest(plane_id);

	}

	private void doRequest(int plane_id) {
		PlaneSellAPI.getPlaneInfo(plane_id, new ObjectHttpCallback<PlaneBean>() {
			@Override
			protected void onSuccess(PlaneBean data) {
				super.onSuccess(data);
				dismissProgressDialog();
				bindData(data);
			}

			@Override
			protected void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * A null result leaves every field as laid out. Each text is a Chinese label plus the raw
	 * value and, where present, a unit suffix, so a flight_time of 1200 shows as 总飞行时间：1200h.
	 */
	private void bindData(PlaneBean data) {
		if (data != null) {
			name_tv.setText(data.type);
			manufacturer_tv.setText("制造商：" + data.manufacturer);
			type_tv.setText("机型：" + data.type);
			passenger_vol_tv.setText("标准载客人数：" + data.passenger_vol);
			// delivery_time is shown through TimeUtils formatting rather than raw.
			delivery_time_tv.setText("交付日期：" + TimeUtils.getTimeFormatYM(data.delivery_time));
			flight_time_tv.setText("总飞行时间：" + data.flight_time + "h");
			cycle_count_tv.setText("总循环数：" + data.cycle_count + "次");
			location_tv.setText("飞机所在地：" + data.location);
			highest_cruise_degree_tv.setText("最大巡航高度：" + data.highest_cruise_degree + "米");
			largest_cruise_degrees_tv.setText("最大巡航速度：" + data.largest_cruise_degrees + "马赫");
			max_range_tv.setText("最大航程：" + data.max_range + "公里");
			cabin_altitude_tv.setText("客舱高度：" + data.cabin_height + "米");
			cabin_length_tv.setText("客舱长度：" + data.cabin_length + "米");
			luggage_vol_tv.setText("行李舱容积：" + data.luggage_vol + "立方米");
			plane_length_tv.setText("飞机长度：" + data.plane_length + "米");
			plane_height_tv.setText("飞机高度：" + data.plane_height + "米");
			cabin_width_tv.setText("客舱宽度：" + data.cabin_width + "米");
			plane_span_tv.setText("飞机翼展：" + data.plane_span + "米");
			// Contact fields are shown without labels.
			contact_tv.setText(data.contact_name);
			phone_tv.setText(data.contact_tel);
			email_tv.setText(data.contact_email);

			// Without images the pager gets no pages and the tip is never set.
			if (!CollectionUtil.isEmpty(data.imgs)) {
				ArrayList<View> listView = new ArrayList<View>();
				for (int i = 0; i < data.imgs.size(); i++) {
					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// ImageLoader fills each view asynchronously with the shared list options, so
					// views join the pager before their images arrive.
					ImageLoader.getInstance().displayImage(data.imgs.get(i), iv, Tools.getListOptions());
					listView.add(iv);
				}
				// Views and URLs are passed together, in the same order.
				pagerAdapter.setViews(listView, data.imgs);
				// Shows the tip for the first page, for example 1/3 for three images.
				initCountTip(0);
			}
		}
	}

	/**
	 * Converts the 0-based page to 1-based: position 2 of 3 pages gives 3/3. Skipped when there
	 * are no pages, so 1/0 never appears.
	 */
	private void initCountTip(int position) {
		if (pagerAdapter.getCount() != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append((position + 1)).append("/").append(pagerAdapter.getCount());
			count_tip_tv.setText(sb.toString());
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_sell_plane_details;
	}

	@Override
	protected String getTitleContent() {
		return "飞机详情";
	}

	/**
	 * Nothing to release: this screen sets up no extra windows or delayed callbacks.
	 */
	@Override
	protected void doOnDestory() {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the tip in step with swipes.
	 */
	@Override
	public void onPageSelected(int position) {
		initCountTip(position);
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
