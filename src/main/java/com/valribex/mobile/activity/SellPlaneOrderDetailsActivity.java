/*
 * Shows one plane sale listing, fetched by the id passed in the intent, and lets the seller
 * withdraw it. initView binds the views and wires the pager and cancel icon. It then starts the
 * request and prepares the social share content. The request callback hands the parsed bean to
 * bindData, which fills the status banner, the spec labels and the photo pager. Page swipes, the
 * cancel confirmation and the right title action then act on those same views and on the one share
 * controller.
 */
package com.valribex.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.CustomerPagerAdapter;
import com.valribex.mobile.api.PlaneSellAPI;
import com.valribex.mobile.bean.PlaneBean;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.ShareUtils;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.bravafen.library.utils.CollectionUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SellPlaneOrderDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Filled by bindData once the listing arrives. count_tip_tv shows the pager position as
	 * "n/total". order_no_tv, order_state_tv, state_layout and cancel_iv change together as the
	 * status banner.
	 */
	private TextView manufacturer_tv, type_tv, passenger_vol_tv, delivery_time_tv, flight_time_tv, cycle_count_tv, location_tv, highest_cruise_degree_tv, largest_cruise_degrees_tv, max_range_tv, cabin_altitude_tv, cabin_length_tv, luggage_vol_tv, plane_length_tv, plane_height_tv, cabin_width_tv, plane_span_tv, contact_tv, phone_tv, email_tv, count_tip_tv, order_no_tv, order_state_tv;
	private ViewPager pager;
	private CustomerPagerAdapter pagerAdapter;
	private ImageView cancel_iv;
	private LinearLayout state_layout;

	/**
	 * Holds -1 when the intent carries no "plane_id" extra. The same value is sent both by the
	 * detail fetch and by the cancel request.
	 */
	private int plane_id;
	/**
	 * One share controller per activity: setShareContent loads its media and onRightAction opens
	 * it.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected int getContentViewId() {
		return R.layout.activity_sell_plane_order_details;
	}

	@Override
	protected String getTitleContent() {
		return "飞机买卖详情";
	}

	@Override
	protected void initView(View contentView) {
		// Read before anything else, because doRequest at the end of this method needs it.
		plane_id = getIntent().getIntExtra("plane_id", -1);
		initLeftActionView("", R.drawable.ic_back);
		initRightActionView("", R.drawable.ic_details_share);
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

		// The pager and count tip are looked up through contentView, and the other views through
		// the activity.
		pager = (ViewPager) contentView.findViewById(R.id.pager);
		pagerAdapter = new CustomerPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		count_tip_tv = (TextView) contentView.findViewById(R.id.count_tip_tv);

		state_layout = (LinearLayout) findViewById(R.id.state_layout);
		order_no_tv = (TextView) findViewById(R.id.order_no_tv);
		order_state_tv = (TextView) findViewById(R.id.order_state_tv);
		cancel_iv = (ImageView) findViewById(R.id.cancel_iv);

		// Listeners are attached before doRequest, so the count tip and cancel icon already
		// respond when the asynchronous response fills the views.
		pager.setOnPageChangeListener(this);
		cancel_iv.setOnClickListener(this);

		// The call returns at once; bindData runs later in the callback, so every view field must
		// already be assigned above.
		doRequest(plane_id);

		// 合理配置所有可用的平台
		ShareUtils.ConfigPlatforms(this);
		// 设置需要分享的内容
		setShareContent();

	}

	/**
	 * Registers the two share payloads that ShareUtils builds on mController. onRightAction later
	 * limits the share panel to the two matching platforms.
	 */
	private void setShareContent() {
		mController.setShareMedia(ShareUtils.getWeiXinShare(this));
		mController.setShareMedia(ShareUtils.getCircleShare(this));
	}

	@Override
	protected void doOnDestory() {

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
	protected void onRightAction() {
		super.onRightAction();
		// The platform list is set again on every tap, so the panel always offers just WeChat and
		// WeChat Moments.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		mController.openShare(this, false);
	}

	/**
	 * A successful response is parsed into a PlaneBean and passed straight to bindData.
	 */
	private void doRequest(int planeId) {
		PlaneSellAPI.getPlaneInfo(plane_id, new ObjectHttpCallback<PlaneBean>() {

			@Override
			protected void onSuccess(PlaneBean bean) {
				super.onSuccess(bean);
				bindData(bean);
			}

		});
	}

	/**
	 * 绑定数据
	 * 
	 * @param bean
	 */
	private void bindData(PlaneBean bean) {
		// A null bean leaves every view as the layout defines it.
		if (bean != null) {
			// Status 1 (on sale) uses the succeed background and yellow text, and shows the cancel
			// icon. Statuses 2, 3 and 4 use the wait background and black text, and hide the icon.
			// Any other status leaves the banner untouched, but the specs below are still filled.
			if (bean.status == 1) {
				state_layout.setBackgroundResource(R.drawable.bg_order_succeed);
				order_no_tv.setText("订单号：" + bean.id);
				order_state_tv.setText("订单状态：挂售中");
				order_no_tv.setTextColor(getResources().getColor(R.color.order_state_yellow));
				order_state_tv.setTextColor(getResources().getColor(R.color.order_state_yellow));
				cancel_iv.setVisibility(View.VISIBLE);
			} else if (bean.status == 2) {
				state_layout.setBackgroundResource(R.drawable.bg_order_wait);
				order_no_tv.setText("订单号：" + bean.id);
				order_state_tv.setText("订单状态：取消售卖");
				order_no_tv.setTextColor(getResources().getColor(R.color.black));
				order_state_tv.setTextColor(getResources().getColor(R.color.black));
				cancel_iv.setVisibility(View.GONE);
			} else if (bean.status == 3) {
				state_layout.setBackgroundResource(R.drawable.bg_order_wait);
				order_no_tv.setText("订单号：" + bean.id);
				order_state_tv.setText("订单状态：待审核");
				order_no_tv.setTextColor(getResources().getColor(R.color.black));
				order_state_tv.setTextColor(getResources().getColor(R.color.black));
				cancel_iv.setVisibility(View.GONE);
			} else if (bean.status == 4) {
				state_layout.setBackgroundResource(R.drawable.bg_order_wait);
				order_no_tv.setText("订单号：" + bean.id);
				order_state_tv.setText("订单状态：审核不通过");
				order_no_tv.setTextColor(getResources().getColor(R.color.black));
				order_state_tv.setTextColor(getResources().getColor(R.color.black));
				cancel_iv.setVisibility(View.GONE);
			}

			// Each spec gets a caption prefix and, where it applies, a unit suffix; for example, a
			// flight_time of 1200 shows as "总飞行时间：1200h".
			manufacturer_tv.setText("制造商：" + bean.manufacturer);
			type_tv.setText("机型：" + bean.type);
			passenger_vol_tv.setText("标准载客人数：" + bean.passenger_vol);
			// The delivery date is formatted by TimeUtils to year and month only.
			delivery_time_tv.setText("交付日期：" + TimeUtils.getTimeFormatYM(bean.delivery_time));
			flight_time_tv.setText("总飞行时间：" + bean.flight_time + "h");
			cycle_count_tv.setText("总循环数：" + bean.cycle_count + "次");
			location_tv.setText("飞机所在地：" + bean.location);
			highest_cruise_degree_tv.setText("最大巡航高度：" + bean.highest_cruise_degree + "米");
			largest_cruise_degrees_tv.setText("最大巡航速度：" + bean.largest_cruise_degrees + "马赫");
			max_range_tv.setText("最大航程：" + bean.max_range + "公里");
			// The cabin altitude label is filled from bean.cabin_height.
			cabin_altitude_tv.setText("客舱高度：" + bean.cabin_height + "米");
			cabin_length_tv.setText("客舱长度：" + bean.cabin_length + "米");
			luggage_vol_tv.setText("行李舱容积：" + bean.luggage_vol + "立方米");
			plane_length_tv.setText("飞机长度：" + bean.plane_length + "米");
			plane_height_tv.setText("飞机高度：" + bean.plane_height + "米");
			cabin_width_tv.setText("客舱宽度：" + bean.cabin_width + "米");
			plane_span_tv.setText("飞机翼展：" + bean.plane_span + "米");
			// The contact fields are shown raw, with no caption.
			contact_tv.setText(bean.contact_name);
			phone_tv.setText(bean.contact_tel);
			email_tv.setText(bean.contact_email);

			// Builds one stretched ImageView per image URL. ImageLoader fills each view
			// asynchronously. The adapter receives both the views and the URL list, and the tip
			// restarts at the first page; three images give "1/3". With no images, the pager and
			// tip stay unchanged.
			if (!CollectionUtil.isEmpty(bean.imgs)) {
				ArrayList<View> views = new ArrayList<View>();
				for (int i = 0; i < bean.imgs.size(); i++) {
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(bean.imgs.get(i), imageView, Tools.getListOptions());
					views.add(imageView);
				}
				pagerAdapter.setViews(views, bean.imgs);
				initCountTip(0);
			}
		}
	}

	/**
	 * 计数
	 * 
	 * @param position
	 */
	private void initCountTip(final int position) {
		// With an empty adapter, the tip keeps its previous text.
		if (pagerAdapter.getCount() == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// The position is zero-based, so page index 2 of 5 shows "3/5".
		sb.append(position + 1).append("/").append(pagerAdapter.getCount());
		count_tip_tv.setText(sb.toString());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the count tip in step with the page the user swiped to.
		initCountTip(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_iv:
			// The cancel request is sent only from the positive button of this confirmation
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("确定要取消挂售？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The callback only handles success, so a failed request leaves the banner and
					// cancel icon as they were.
					PlaneSellAPI.cancelSellPlane(plane_id, new SimpleHttpCallback() {

						@Override
						protected void onSuccess(JSONObject object) {
							super.onSuccess(object);
							// Switches the banner to the same look as status 2 locally, without
							// fetching the listing again; the order number text stays as it was.
							// ORDER_PLANE_SELL_CODE refreshes the order tab's plane list.
							sendBroadcast(BroadcastCode.ORDER_PLANE_SELL_CODE);
							state_layout.setBackgroundResource(R.drawable.bg_order_wait);
							order_state_tv.setText("订单状态：取消售卖");
							order_no_tv.setTextColor(getResources().getColor(R.color.black));
							order_state_tv.setTextColor(getResources().getColor(R.color.black));
							cancel_iv.setVisibility(View.GONE);
						}
					});
				}
			});
			// The negative button just closes the dialog and sends nothing.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with statisticsOnPause in onPause, both keyed by this activity's class.
		statisticsOnResume(getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}

}
