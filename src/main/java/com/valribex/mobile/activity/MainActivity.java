/*
 * Hosts the app's four tab screens (home, order, contact, person) in one frame layout and switches
 * between them through a radio group, whose check changes call replaceView. Each tab fragment is
 * created and tagged the first time it is picked; after that it is only hidden and shown, so it
 * keeps its state while another tab is in front. The fragment fields and mFragment are the shared
 * state: mFragment names the tab last shown by replaceView. The order tab needs a login, so
 * onCheckedChanged may start LoginActivity, and onActivityResult then either opens that tab or
 * re-checks the earlier one. At startup the activity also runs a network status check, a version
 * check and a fetch of the new-order count for the badge, and a broadcast can refresh that count
 * later.
 */
package com.valribex.mobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.api.SystemAPI;
import com.valribex.mobile.app.App;
import com.valribex.mobile.bean.BoardBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.fragment.ContactFragment;
import com.valribex.mobile.fragment.HomeFragment;
import com.valribex.mobile.fragment.OrderFragment;
import com.valribex.mobile.fragment.PersonFragment;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.Logger;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.BadgeView;
import com.valribex.mobile.widget.TopDialogActivity;
import com.bravafen.library.activity.BaseFragment;
import com.bravafen.library.loopj.AsyncHttpClient;
import com.bravafen.library.loopj.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Badge for the new-order count. findView hides it, and getNewOrderCount shows it only when
	 * the count is above zero.
	 */
	private BadgeView msg_count_bv;

	/**
	 * Tab indices passed to replaceView. They are separate from the radio button ids, which
	 * onCheckedChanged maps onto them.
	 */
	private static final int TAB_HOME = 0;
	private static final int TAB_ORDER = 1;
	private static final int TAB_CONTACT = 2;
	private static final int TAB_PERSON = 3;

	private RadioGroup radio_gp;
	private RadioButton home_rb, order_rb, contact_rb, person_rb;
	private HomeFragment homeFragment;
	private OrderFragment orderFragment;
	private ContactFragment contactFragment;
	private PersonFragment personFragment;
	/**
	 * Holds the transaction of the latest replaceView call; each call begins a new one.
	 */
	private FragmentTransaction transaction;
	/**
	 * Tab currently shown. It stays null until the first replaceView, which initialize triggers by
	 * checking home_rb. onBackPressed and onActivityResult read it to choose what to do.
	 */
	private BaseFragment mFragment = null;
	/**
	 * Time in milliseconds of the previous back press outside the contact tab, used for the
	 * two-press exit window.
	 */
	private long mLastClickBackTime = 0;

	private TextView title_tv;

	@Override
	protected void initView(View contentView) {
		// findView must run first. initialize checks home_rb, which fires onCheckedChanged, and
		// that needs the radio group listener and title_tv to be in place.
		findView();
		initialize();
		// Turns off the swipe-back gesture for this activity.
		mHelper.getSwipeBackLayout().setEnableGesture(false);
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
	protected int getContentViewId() {
		return R.layout.ev_activity_main;
	}

	@Override
	protected boolean isNeedTitle() {
		return false;
	}

	@Override
	protected void doOnDestory() {

	}

	protected void findView() {
		title_tv = (TextView) findViewById(R.id.title_tv);

		radio_gp = (RadioGroup) findViewById(R.id.radio_gp);
		// The listener is set before any button is checked, so the first check in initialize
		// already switches tabs.
		radio_gp.setOnCheckedChangeListener(this);

		home_rb = (RadioButton) findViewById(R.id.home_rb);
		order_rb = (RadioButton) findViewById(R.id.order_rb);
		contact_rb = (RadioButton) findViewById(R.id.contact_rb);
		person_rb = (RadioButton) findViewById(R.id.person_rb);

		msg_count_bv = (BadgeView) findViewById(R.id.msg_count_bv);
		msg_count_bv.setVisibility(View.GONE);
	}

	protected void initialize() {
		// After a recreate the tab fragments come back by themselves; finding them by tag lets
		// replaceView reuse and hide them instead of adding new ones on top.
		homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
		orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("order");
		contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentByTag("contact");
		personFragment = (PersonFragment) getSupportFragmentManager().findFragmentByTag("person");
		doCheck();
		// clearCheck followed by setChecked forces a real check change even if home_rb was already
		// checked. onCheckedChanged then runs replaceView(TAB_HOME) and sets mFragment.
		radio_gp.clearCheck();
		home_rb.setChecked(true);
		// false means no toast is shown when the app is already on the latest version.
		checkVersion(false);
		getNewOrderCount();
	}

	private void getNewOrderCount() {
		SystemAPI.getNewOrderCount(new SimpleHttpCallback() {
			@Override
			protected void onSuccess(JSONObject object) {
				super.onSuccess(object);
				// optInt gives 0 when the key is missing or not numeric, which hides the badge.
				// For example, 3 shows "3", while 0 or -1 hides it.
				int new_order_count = object.optInt("new_order_count");
				if (new_order_count > 0) {
					msg_count_bv.setVisibility(View.VISIBLE);
					msg_count_bv.setText(new_order_count + "");
				} else {
					msg_count_bv.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onReceiveBroadcast(int type) {
		super.onReceiveBroadcast(type);
		switch (type) {
		// HOME_MSG_COUNT_CODE requests a refresh of the new-order badge.
		case BroadcastCode.HOME_MSG_COUNT_CODE:
			getNewOrderCount();
			break;
		}
	}

	private void doCheck() {
		// Asks a remote status endpoint at startup. A JSON reply whose status is "fail" puts a
		// dialog with its msg over the screen.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://api.example/check_network.php";
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = null;
				try {
					// Decodes the body as UTF-8. If decoding fails, the response is passed to
					// onFailure and handling stops.
					responseString = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Logger.e(e);
					onFailure(statusCode, headers, responseBody, e);
					return;
				}
				JSONObject object;
				try {
					object = new JSONObject(responseString);
					String status = object.optString("status");
					String msg = object.optString("msg");
					// Only the exact status "fail" shows the dialog. Any other status, a missing
					// status or unparsable JSON leaves the screen as it is.
					if (!TextUtils.isEmpty(status) && status.equals("fail")) {
						showDialog(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		// The dialog cannot be cancelled and has no buttons, so once shown it stays over the
		// screen.
		builder.setCancelable(false);
		builder.show();
	}

	// 检测新版本
	public static void checkVersion(final boolean showTips) {
		SystemAPI.getAppVersion(new ObjectHttpCallback<BoardBean>("board") {
			@Override
			public void onSuccess(BoardBean bean) {
				final Context context = App.getInstance();
				// A null bean is treated as "already latest", and showTips decides whether the
				// user is told so.
				if (bean == null) {
					if (showTips)
						ToastUtil.showToast(context, R.string.about_last_version);
				} else {
					Intent intent = new Intent(context, TopDialogActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("INTENT_EXTRA_TYPE", 1001);
					// The BoardBean itself goes to TopDialogActivity as the message extra, along
					// with the type code.
					intent.putExtra("INTENT_EXTRA_MESSAGE", bean);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// clearCheck reports checkedId -1, which matches no case and changes nothing.
		switch (checkedId) {
		case R.id.home_rb:
			replaceView(TAB_HOME);
			break;
		case R.id.order_rb:
			// Without a login, the user is sent to LoginActivity with LOGIN_CODE. The order tab
			// opens only when onActivityResult gets RESULT_OK for that request.
			if (LoginInfoKeeper.isLogin()) {
				replaceView(TAB_ORDER);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, ActivityRequestCode.LOGIN_CODE);
				ToastUtil.showToast(this, "请先登录...");
			}
			break;
		case R.id.contact_rb:
			replaceView(TAB_CONTACT);
			break;
		case R.id.person_rb:
			replaceView(TAB_PERSON);
			break;
		}
	}

	/**
	 * Hides every fragment that exists, adds the selected one if it was never created, then shows
	 * it, all in one transaction. The tags match the ones initialize looks up after a recreate.
	 * commitAllowingStateLoss lets the switch run from onActivityResult or after state has been
	 * saved without throwing.
	 */
	private synchronized void replaceView(int currItem) {
		transaction = getSupportFragmentManager().beginTransaction();
		for (BaseFragment fragment : new BaseFragment[] { homeFragment, orderFragment, contactFragment, personFragment }) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		switch (currItem) {
		case TAB_HOME:
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.frameLayout, homeFragment, "home");
			}
			// The title bar text follows the selected tab.
			title_tv.setText("蓝天出行");
			mFragment = homeFragment;
			break;

		case TAB_ORDER:
			if (orderFragment == null) {
				orderFragment = new OrderFragment();
				transaction.add(R.id.frameLayout, orderFragment, "order");
			}
			title_tv.setText("订单中心");
			mFragment = orderFragment;
			break;

		case TAB_CONTACT:
			if (contactFragment == null) {
				contactFragment = new ContactFragment();
				transaction.add(R.id.frameLayout, contactFragment, "contact");
			}
			title_tv.setText("联系我们");
			mFragment = contactFragment;
			break;

		case TAB_PERSON:
			if (personFragment == null) {
				personFragment = new PersonFragment();
				transaction.add(R.id.frameLayout, personFragment, "person");
			}
			title_tv.setText("个人中心");
			mFragment = personFragment;
			break;
		}
		transaction.show(mFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// On the contact tab, back sends WEBVIEW_REFRESH_CODE and never exits the app.
		if(mFragment instanceof ContactFragment){
			sendBroadcast(BroadcastCode.WEBVIEW_REFRESH_CODE);
		}else{
			long nowTime = System.currentTimeMillis();
			// Two presses within 2000 ms exit the app. For example, presses at 10000 and 11500 are
			// 1500 apart and exit; presses at 10000 and 12500 only show the toast again, and the
			// later press becomes the new reference.
			if (nowTime - mLastClickBackTime < 2000) {
				super.onBackPressed();
				App.getInstance().exitApplication();
			} else {
				ToastUtil.showToast(this, "再按一次退出应用");
			}
			mLastClickBackTime = nowTime;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode first; only RESULT_OK together with LOGIN_CODE opens the order
		// tab.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.LOGIN_CODE:
				// LOGIN_CODE is the login started from the order tab. The new-order count is
				// fetched again because the user is now logged in.
				replaceView(TAB_ORDER);
				getNewOrderCount();
				break;
			}
			break;
		// Every non-OK result lands here, such as the user backing out of LoginActivity. The order
		// button is already checked at that point, so checking another button fires
		// onCheckedChanged and replaceView for it.
		default:
			// A cancelled login from the order tab checks the tab still shown again.
			if (requestCode == ActivityRequestCode.LOGIN_CODE) {
				(mFragment == homeFragment ? home_rb : mFragment == contactFragment ? contact_rb : person_rb).setChecked(true);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the base statistics hooks; onPause makes the matching pause
		// report.
		statisticsOnResume(getClass());

	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
