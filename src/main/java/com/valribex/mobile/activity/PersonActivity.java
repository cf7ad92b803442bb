/*
 * Shows the signed-in user's profile from UserBean.getInstance, loading the avatar through the
 * shared ImageLoader and filling three labelled text rows; the base activity drives it through
 * initView and the title, layout and transition hooks.
 */
package com.valribex.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人资料: the signed-in user's avatar, name, sex and phone. Answers RESULT_OK so the person tab
 * refreshes its header.
 */
public class PersonActivity extends BaseActivity {

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		// The result is set before the null check, so the caller gets RESULT_OK even when the
		// screen closes at once because there is no user.
		setResult(RESULT_OK);
		UserBean user = UserBean.getInstance(this);
		if (user == null) {
			finish();
			return;
		}
		// The avatar uses the list display options. In the rows below, sex 1 shows 男, 2 shows 女,
		// and any other value, such as 0, shows 保密.
		ImageLoader.getInstance().displayImage(user.avatar_url, (ImageView) findViewById(R.id.ev_person_avatar_iv),
				Tools.getListOptions());
		((TextView) findViewById(R.id.ev_person_name_tv)).setText("姓名：" + user.truename);
		((TextView) findViewById(R.id.ev_person_sex_tv)).setText("性别：" + (user.sex == 1 ? "男" : user.sex == 2 ? "女" : "保密"));
		((TextView) findViewById(R.id.ev_person_mobile_tv)).setText("手机：" + user.mobile);
	}

	@Override
	protected String getTitleContent() {
		return "个人资料";
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ev_activity_person;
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
