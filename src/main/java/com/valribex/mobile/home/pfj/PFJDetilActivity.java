/*
 * Shows one shared flight, loaded by the "shareing_id" extra: the publisher's avatar and profile,
 * price, aircraft, seats, airports and times, a horizontal list of friends and a vertical list of
 * ads. loadDetail fetches the data once from onCreate. On success it keeps the detail, appends
 * items to the lists that both adapters already hold, and fills the text fields. The buttons then
 * use the kept detail to share, to book through CreateOrderActivity (or open login when no user is
 * signed in), to show the friend list, or to open the plane info web page. Any return from the
 * order screen with a result code other than 7 closes this screen as well.
 */
package com.valribex.mobile.home.pfj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.http.PFJDetilADVO;
import com.valribex.mobile.home.http.PFJDetilFriendVO;
import com.valribex.mobile.home.http.PFJDetilParams;
import com.valribex.mobile.home.http.PFJDetilResponse;
import com.valribex.mobile.home.http.PFJDetilVO;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.MyLinearLayoutManager;
import com.valribex.mobile.views.CircleTransform;
import com.valribex.mobile.views.ShareDialog;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * [拼机详情]
 */
@ContentView(R.layout.activity_new_pj_detil)
public class PFJDetilActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.back_txt)
	private FrameLayout backLayout;

	@ViewInject(R.id.right_txt)
	private FrameLayout rightLayout;

	@ViewInject(R.id.btn)
	private TextView actionBtn;

	@ViewInject(R.id.head_portrait)
	private ImageView headPortrait;

	@ViewInject(R.id.recycler_head) // 头部水平列表
	private RecyclerView headRecycler;

	@ViewInject(R.id.recycler)
	private RecyclerView recycler;

	@ViewInject(R.id.header) // header
	private LinearLayout headerLayout;

	/**
	 * Each adapter is built around one of the lists below, and those lists are filled in place, so
	 * a notifyDataSetChanged call is enough to show new items.
	 */
	PfjTjListDataAdapter tjListAdapter;
	PFJHeaderDataAdapter headerAdapter;

	@ViewInject(R.id.head_relyout111)
	private RelativeLayout headRelayout;

	@ViewInject(R.id.detail_txt)
	private TextView detailText;
	
	@ViewInject(R.id.txt1)
	private TextView nicknameText;
	@ViewInject(R.id.txt2)
	private TextView sexText;
	@ViewInject(R.id.txt3)
	private TextView ageText;

	@ViewInject(R.id.txt4)
	private TextView timeText;
	@ViewInject(R.id.txt5)
	private TextView priceText;
	@ViewInject(R.id.txt6)
	private TextView planeTypeText;
	@ViewInject(R.id.txt7)
	private TextView seatsText;
	@ViewInject(R.id.txt8)
	private TextView remainingSeatsText;
	@ViewInject(R.id.txt9)
	private TextView departureAirportText;
	@ViewInject(R.id.txt10)
	private TextView arrivalAirportText;
	@ViewInject(R.id.txt11)
	private TextView departureTimeText;
	@ViewInject(R.id.txt12)
	private TextView durationText;
	@ViewInject(R.id.txt13)
	private TextView userNumText;

	/**
	 * Set only by a successful load; until then it is null, and the share and booking actions work
	 * without it.
	 */
	private PFJDetilVO detail;
	private String planeInfoUrl;

	private List<PFJDetilADVO> adList = new ArrayList<PFJDetilADVO>();
	private List<PFJDetilFriendVO> friendList = new ArrayList<PFJDetilFriendVO>();

	/**
	 * Sent as shareing_id in loadDetail.
	 */
	private String shareId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Read after initViews and before loadDetail, which puts it into the request parameters.
		shareId = getIntent().getStringExtra("shareing_id");
		loadDetail();
	}

	private void initViews() {
		// 水平RecyclerView
		headerAdapter = new PFJHeaderDataAdapter(this, friendList);
		MyLinearLayoutManager headManager = new MyLinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		headRecycler.setLayoutManager(headManager);
		headRecycler.setAdapter(headerAdapter);
		headRecycler.setHasFixedSize(true);
		headRecycler.setNestedScrollingEnabled(false);// 禁用NestedScrolling

		// 广告列表
		tjListAdapter = new PfjTjListDataAdapter(this, adList);
		recycler.setAdapter(tjListAdapter);

		MyLinearLayoutManager recycleManager = new MyLinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, true);
		recycleManager.setScrollEnabled(true);
		recycler.setLayoutManager(recycleManager);
		recycler.setHasFixedSize(true);
		recycler.setNestedScrollingEnabled(false);// 禁用NestedScrolling
		
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBtn.setOnClickListener(this);
		headRelayout.setOnClickListener(this);
		detailText.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	private void loadDetail() {
		PFJDetilParams params = new PFJDetilParams();
		params.shareing_id = shareId;
		x.http()
				.get(this, params, new Callback.CommonCallback<PFJDetilResponse>() {
					@Override
					public void onSuccess(PFJDetilResponse result) {
						handleDetailResponse(result);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}

					// On failure or network error nothing is filled in and detail stays null, so
					// the share button in onClick does nothing until it is set.
					public void handleDetailResponse(PFJDetilResponse response) {
						if (response.successed) {
							detail = response.data;
							// Kept for the detail_txt click; it is still null if the load never
							// succeeded.
							planeInfoUrl  = response.data.Plane_infourl;
							Glide.with(PFJDetilActivity.this).load(
									response.data.Head_portrait)
									.error(R.mipmap.default_image_yuan)
									.transform(new CircleTransform(
											PFJDetilActivity.this))
									.into(headPortrait);

							// Appends rather than replaces; the lists start empty because
							// loadDetail runs once per onCreate.
							friendList.addAll(response.data.Friendlist);
							adList.addAll(response.data.Adlist); // 广告
							tjListAdapter.notifyDataSetChanged();
							headerAdapter.notifyDataSetChanged();
							
							nicknameText.setText(response.data.Publish_nickname);
							
							// For an official publisher ("1") the sex and age views are hidden;
							// otherwise they are shown, with "0" mapped to female and any other
							// value to male.
							if ("1".equals(response.data.Isofficial)) {
								sexText.setVisibility(View.GONE);
								ageText.setVisibility(View.GONE);
							} else {
								sexText.setVisibility(View.VISIBLE);
								ageText.setVisibility(View.VISIBLE);
								sexText.setText("0".equals(response.data.User_sex)?"女":"男");
								ageText.setText(response.data.User_age+"岁");
							}
							// These lines set sex and age again whatever Isofficial is, so hidden
							// views also get text.
							sexText.setText("0".equals(response.data.User_sex)?"女":"男");
							ageText.setText(response.data.User_age+"岁");
							timeText.setText(response.data.Publish_time);
							priceText.setText(response.data.Lowest_price+"元起");
							planeTypeText.setText(response.data.Plane_type);
							seatsText.setText(response.data.Seats_number);
							remainingSeatsText.setText(response.data.Surplus_setas);
							departureAirportText.setText(response.data.Departure_city_airport);
							arrivalAirportText.setText(response.data.Arrival_city_airport);
							departureTimeText.setText(response.data.Departure_time_plan);
							durationText.setText(response.data.Totalflight_time);
							userNumText.setText(response.data.Usernum);
							
							// Status "5" switches the button to the sold style and label and
							// disables it, so booking can't be started.
							if ("5"
									.equals(detail.Status)) {
								actionBtn
										.setBackground(getResources()
												.getDrawable(
														R.drawable.yishow_radius));
								actionBtn.setText("已售");
								actionBtn.setEnabled(false);
								actionBtn.setClickable(false);
							}
						}
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	/**
	 * Only the order screen is started for a result here, so any return from it with a result code
	 * other than 7 also closes this detail screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != 7)
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			if (detail != null)
				new ShareDialog(this, detail.ShareTitle, detail.ShareContent, detail.ShareUrl, detail.ShareImage).show();
			break;
		case R.id.btn:
			// When no user is signed in, the login screen opens without asking for a result, and
			// booking is not started.
			if (AppConfig.currentUser == null) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			} else {
				Intent orderIntent = new Intent(this, CreateOrderActivity.class);
				// Passes the loaded detail to the order screen, with order_type "1"; the order's
				// result comes back to onActivityResult through request code 1.
				orderIntent.putExtra("data", detail);
				
				orderIntent.putExtra("order_type", "1");
				startActivityForResult(orderIntent, 1);
			}
			break;
		case R.id.head_relyout111:
			Intent i2 = new Intent(this, PFJDetilHeaderActivity.class);
			// friendList is always the ArrayList created at its declaration, which is
			// Serializable, so the cast holds.
			i2.putExtra("data", (Serializable) friendList);
			startActivity(i2);
			break;
		case R.id.detail_txt:
			// Opens the plane info page saved from the load, using the same web screen as the
			// agreement page, with a fixed title and content.
			Intent intent = new Intent(this, WebViewHTMLActivity.class);
			intent.putExtra("data", planeInfoUrl);
			intent.putExtra("isXY", true);
			intent.putExtra("content", "我要拼机");
			intent.putExtra("title", "我要拼机");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
