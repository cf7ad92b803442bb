/*
 * Lets a signed-in user publish a shared-flight request: departure and destination come from a
 * city-selection screen, the date from a date dialog, and the purpose from one of four buttons,
 * and the request is then sent to the server. onResume sends a user who is not signed in to the
 * login screen; for a signed-in user it refreshes the cached profile from the server and saves it.
 * City picks come back through onActivityResult and are told apart by the two request codes. The
 * flip button only swaps the two fields on screen, and the flipped flag decides at submit time
 * which city is sent as departure. validateAndSubmit checks the four inputs in order, then
 * submitPFJ shows a progress dialog, sends the request and closes the screen with result 1011 on
 * success.
 */
package com.valribex.mobile.home.pfj;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.CitySeclectActivity;
import com.valribex.mobile.home.pfj.http.CreatePFJParams;
import com.valribex.mobile.home.pfj.http.CreatePFJResponse;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.http.GetUserInfoParams;
import com.valribex.mobile.usercenter.http.GetUserInfoResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * [拼机-发布]
 */
@ContentView(R.layout.activity_new_pj)
public class CreatePFJActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.back_txt)
	private FrameLayout backLayout;

	@ViewInject(R.id.btn)
	private TextView submitBtn;

	@ViewInject(R.id.sj_txt)
	private TextView dateText;

	@ViewInject(R.id.cfd_txt)
	private TextView departureText;

	@ViewInject(R.id.mdd_txt)
	private TextView destinationText;

	// 交换 出发地目的地
	@ViewInject(R.id.frame_img)
	private FrameLayout flipFrame;

	// 拼则目的
	@ViewInject(R.id.business)
	private Button businessBtn;

	// 拼机协议
	@ViewInject(R.id.pfj_xy)
	private LinearLayout agreementLayout;

	@ViewInject(R.id.travel)
	private Button travelBtn;

	@ViewInject(R.id.medical)
	private Button medicalBtn;

	@ViewInject(R.id.vacation)
	private Button vacationBtn;

	@ViewInject(R.id.cityswitch_baojidetail_img)
	private ImageView switchImg;

	/**
	 * True while both city fields sit at their layout positions; false after one flip, when each
	 * field is drawn in the other's place.
	 */
	private boolean flipped = true;
	private String departureCity = "";
	private String arrivalCity = "";
	/**
	 * Request codes for the city screen; onActivityResult compares the returned code with these to
	 * decide which city field the result fills.
	 */
	public static int departureRequestCode = 1001;
	public static int destinationRequestCode = 1002;

	/**
	 * Both IDs come from the "id" extra of the city screen and are paired with the city name
	 * stored at the same moment.
	 */
	private String departureCityId = "";// 出发地ID
	private String arrivalCityId = "";// 目的地ID
	private String departureDate = ""; // 日期
	private String purpose = "";// 拼机目的

	/**
	 * Turns the date picked in showDatePicker into the "yyyy-MM-dd" string that is shown and sent
	 * as departure_date.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListeners();
	}

	/**
	 * Runs each time the screen comes to the front, including on return from LoginActivity, so a
	 * user who is still not signed in is sent to login again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		User user = AppConfig.currentUser;
		if (user == null) {

			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 0);

		} else {
			GetUserInfoParams params = new GetUserInfoParams();
			params.user_id = user.User_id;
			params.user_token = user.User_token;

			x.http()
					.get(this, params, new Callback.CommonCallback<GetUserInfoResponse>() {
						@Override
						public void onSuccess(GetUserInfoResponse result) {
							handleUserInfo(result);
						}

						// A failed refresh is ignored, and the profile already cached in
						// AppConfig.currentUser stays unchanged.
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {

						}

						// Copies the returned profile fields onto the shared AppConfig.currentUser
						// and saves them through CommonUtils.saveCurrentUser; if the server
						// reports a login on another device, the user is logged out instead and
						// shown the server's message.
						public void handleUserInfo(GetUserInfoResponse response) {
							if (response.successed) {
								User currentUser = AppConfig.currentUser;
								currentUser.User_name = response.Name;
								currentUser.User_avatar = response.Head_portrait_thumbnail;
								currentUser.Moblie_number = response.Moblie_number;
								currentUser.Age = response.Age;
								currentUser.Sex = response.Sex;
								currentUser.Bannerurl = response.Bannerurl;
								currentUser.Birthday = response.Birthday;
								CommonUtils.saveCurrentUser();
							} else if (response.isLoginedOnOtherDevice) {
								CommonUtils.logoutAndShowMessage(
										CreatePFJActivity.this, response.msg);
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
	}

	private void initListeners() {
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn.setOnClickListener(this);
		departureText.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);
		destinationText.setOnClickListener(this);
		dateText.setOnClickListener(this);

		businessBtn.setOnClickListener(this);
		travelBtn.setOnClickListener(this);
		medicalBtn.setOnClickListener(this);
		vacationBtn.setOnClickListener(this);

		flipFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Spins the swap icon one full turn while the two city fields slide past each
				// other.
				FlipAnimation animation = new FlipAnimation();
				switchImg.startAnimation(animation);
				// Each field slides by its own width plus the flip button's width, so the two
				// trade places visually; e.g. a 300px field and 60px button move 360px. Only the
				// views move: departureCity and arrivalCity keep their values, and submitPFJ sends
				// them in the order shown.
				if (flipped) {
					ObjectAnimator
							.ofFloat(
									destinationText,
									"TranslationX",
									-(destinationText.getWidth() + flipFrame
											.getWidth())).setDuration(500)
							.start();
					ObjectAnimator
							.ofFloat(
									departureText,
									"TranslationX",
									(departureText.getWidth() + flipFrame
											.getWidth())).setDuration(500)
							.start();
					flipped = false;
				} else {
					// Moving both translations back to 0 returns each field to its layout
					// position, which undoes the earlier swap.
					ObjectAnimator.ofFloat(departureText, "TranslationX", 0)
							.setDuration(500).start();
					ObjectAnimator.ofFloat(destinationText, "TranslationX", 0)
							.setDuration(500).start();
					flipped = true;
				}
			}
		});
	}

	/**
	 * 日期选择
	 */
	private void showDatePicker() {
		// The dialog opens on today's date, and nothing limits the range the user can pick.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and DatePickerDialog uses the same numbering, so it is
		// passed on unchanged.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar selected = Calendar.getInstance();
				// Only year, month and day are set; the current time of day stays but the format
				// drops it. For example, month index 0 and day 5 format as "yyyy-01-05".
				selected.set(year, monthOfYear, dayOfMonth);
				departureDate = dateFormat.format(selected.getTime());
				dateText.setText(departureDate);
			}
		}, year, month, day).show();
	}

	/**
	 * Needs AppConfig.currentUser to be non-null; validateAndSubmit calls this only after it has
	 * made sure a user is loaded.
	 */
	private void submitPFJ() {
		final ProgressDialog progress = ProgressDialog.show(this, null,
				"正在创建拼机...");
		CreatePFJParams params = new CreatePFJParams();
		params.user_id = AppConfig.currentUser.User_id; // 用户id
		params.user_token = AppConfig.currentUser.User_token; // 用户token
		// When flipped is false the screen shows the fields swapped, so the city now in the
		// departure position (arrivalCity) is sent as departure, and the same applies to the IDs
		// below.
		params.departure_city = flipped ? departureCity : arrivalCity; // 出发地
		params.arrival_city = flipped ? arrivalCity : departureCity; // 目的地
		params.departure_date = departureDate; // 出发日期
		params.departure_city_id = flipped ? departureCityId : arrivalCityId; // 出发地ID
		params.arrival_city_id = flipped ? arrivalCityId : departureCityId; // 目的地ID
		params.shareing_purpose = purpose; // 拼机目的 \ 1:因公2:因私3:就医4:度假

		x.http()
				.get(this, params, new Callback.CommonCallback<CreatePFJResponse>() {

					@Override
					public void onSuccess(CreatePFJResponse result) {
						handleCreateResponse(result);
					}

					public void handleCreateResponse(CreatePFJResponse response) {
						Toast.makeText(CreatePFJActivity.this, response.msg,
								Toast.LENGTH_SHORT).show();
						if (response.successed) {
							// Returns result code 1011 to the activity that started this one, then
							// closes this screen.
							setResult(1011);
							finish();
							Toast.makeText(CreatePFJActivity.this,
									response.msg, Toast.LENGTH_SHORT).show();

						} else if (response.isLoginedOnOtherDevice) {
							// Opens the login screen on top; this screen stays open beneath it
							// with its inputs kept.
							Intent intent = new Intent(CreatePFJActivity.this,
									LoginActivity.class);
							startActivity(intent);
							Toast.makeText(CreatePFJActivity.this, "您已被登出，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CreatePFJActivity.this, response.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					// A network or parse failure shows a generic retry message; no server message
					// is available here.
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Toast.makeText(CreatePFJActivity.this, "创建拼机失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					// Called after success, error or cancel, so the progress dialog is closed in
					// each case.
					@Override
					public void onFinished() {
						progress.dismiss();
					}
				});
	}

	/**
	 * Checks departure, destination, date and purpose in that order and stops at the first empty
	 * one, showing a toast that asks for it.
	 */
	private void validateAndSubmit() {
		if (TextUtils.isEmpty(departureCity)) {
			Toast.makeText(CreatePFJActivity.this, "选择出发地", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(arrivalCity)) {
			Toast.makeText(CreatePFJActivity.this, "选择目的地", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(departureDate)) {
			Toast.makeText(CreatePFJActivity.this, "选择出发日期", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(purpose)) {
			Toast.makeText(CreatePFJActivity.this, "选择拼机目的",
					Toast.LENGTH_SHORT).show();
		} else {
			// If no user is held in memory, the first stored User row is loaded from the local
			// database; only when that is also absent is the login screen opened instead of
			// submitting.
			if (AppConfig.currentUser != null)
				submitPFJ();
			else {
				DbManager db = x
						.getDb(AppConfig.DB_CONFIG);
				try {
					AppConfig.currentUser = db.findFirst(User.class);
					if (AppConfig.currentUser == null)
						startActivity(new Intent(this, LoginActivity.class));
					else
						submitPFJ();
				} catch (DbException e) {
					// A database failure is only logged, and nothing is submitted.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pfj_xy:// 拼机协议

			// Opens the agreement page in WebViewHTMLActivity, with the isXY flag and a fixed
			// title.
			Intent xyIntent = new Intent(this, WebViewHTMLActivity.class);
			xyIntent.putExtra("data",
					"http://admin.skyshare.example/Common/Home/DetailPreview?id=50f799ae-31f4-4333-8424-278222a6be61");
			xyIntent.putExtra("isXY", true);
			xyIntent.putExtra("title", "拼机协议");
			startActivity(xyIntent);
			break;
		case R.id.btn:
			validateAndSubmit();
			break;
		// Both city fields open the same selection screen, and only the request code tells the
		// result apart later.
		case R.id.cfd_txt:
			Intent cityIntent = new Intent(this, CitySeclectActivity.class);
			startActivityForResult(cityIntent, departureRequestCode);
			break;
		case R.id.mdd_txt:
			Intent cityIntent2 = new Intent(this, CitySeclectActivity.class);
			startActivityForResult(cityIntent2, destinationRequestCode);
			break;
		case R.id.sj_txt:
			showDatePicker();
			break;
		// 拼则目的
		case R.id.business:
			purpose = "1";
			businessBtn.setSelected(true);
			travelBtn.setSelected(false);
			medicalBtn.setSelected(false);
			vacationBtn.setSelected(false);
			break;
		case R.id.travel:
			purpose = "2";
			businessBtn.setSelected(false);
			travelBtn.setSelected(true);
			medicalBtn.setSelected(false);
			vacationBtn.setSelected(false);
			break;
		case R.id.medical:
			purpose = "3";
			businessBtn.setSelected(false);
			travelBtn.setSelected(false);
			medicalBtn.setSelected(true);
			vacationBtn.setSelected(false);
			break;
		case R.id.vacation:
			purpose = "4";
			businessBtn.setSelected(false);
			travelBtn.setSelected(false);
			medicalBtn.setSelected(false);
			vacationBtn.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The result code is not checked: any returned intent with a non-empty "city" is applied. The
	 * login request uses code 0, which matches neither city code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String city = data.getStringExtra("city");
			String id = data.getStringExtra("id");
			// An empty or missing city leaves the earlier choice and its ID unchanged.
			if (!TextUtils.isEmpty(city)) {
				if (requestCode == departureRequestCode) {
					departureCity = city;
					departureCityId = id;
					departureText.setText(city);
				} else if (requestCode == destinationRequestCode) {
					arrivalCity = city;
					arrivalCityId = id;
					destinationText.setText(city);
				}
			}
		}

	}

	/**
	 * Spins a view a full 360 degrees around its vertical axis, pivoting on the view's own centre.
	 */
	class FlipAnimation extends Animation {
		Camera camera;
		int centerX;
		int centerY;

		public FlipAnimation() {
			camera = new Camera();
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The pivot is half the view's size; for example, a 48x48 icon turns about (24, 24).
			centerX = width / 2;
			centerY = height / 2;
			setDuration(500);
			setInterpolator(new DecelerateInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final Matrix matrix = t.getMatrix();
			camera.save();
			// The angle grows with progress; for example, interpolatedTime 0.5 gives 180 degrees,
			// so the icon is seen edge-on and reversed.
			camera.rotateY(360.f * interpolatedTime);
			camera.getMatrix(matrix);
			// Shifting by minus the centre before the rotation and back after it keeps the turn
			// centred; without this the icon would swing around its left edge.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
			camera.restore();
		}
	}
}
