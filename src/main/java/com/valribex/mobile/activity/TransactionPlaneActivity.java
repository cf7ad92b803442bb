/*
 * Hosts the aircraft trading screen: a ViewPager with two tabs, second-hand and new, linked to a
 * tab strip. MyPagerAdapter returns the two fragment instances that initView creates and keeps in
 * fields, so each tab always maps to the same object. The right title action and the hang-sell
 * button both open PlaneHangSellActivity.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.valribex.mobile.R;
import com.valribex.mobile.fragment.transaction.plane.NewFragment;
import com.valribex.mobile.fragment.transaction.plane.SecondHandFragment;
import com.valribex.mobile.widget.PagerSlidingTabStripOrder;

public class TransactionPlaneActivity extends BaseActivity implements View.OnClickListener {
	private PagerSlidingTabStripOrder tabs;
	private ViewPager pager;
	private SecondHandFragment secondHandFragment;
	private NewFragment newFragment;
	private MyPagerAdapter adapter;

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		initRightActionView("飞机挂售", 0);
		tabs = (PagerSlidingTabStripOrder) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Converts 4 dp to pixels using the screen density; at density 2.0 the page margin is 8
		// px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);

		// getItem returns these same instances instead of creating new ones, so they must be
		// assigned before the pager requests its pages.
		secondHandFragment = new SecondHandFragment();
		newFragment = new NewFragment();

		findViewById(R.id.search_iv).setOnClickListener(this);
		findViewById(R.id.plane_hang_sell_iv).setOnClickListener(this);
	}

	@Override
	protected String getTitleContent() {
		return "飞机买卖";
	}

	@Override
	protected void onRightAction() {
		super.onRightAction();
		startIntent(PlaneHangSellActivity.class);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_transaction_plane;
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plane_hang_sell_iv:
			startActivity(new Intent(this, PlaneHangSellActivity.class));
			break;
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order of this array sets the tab order, and getCount uses its length, so it must
		 * stay in step with getItem.
		 */
		private final String[] TITLES = { "二手飞机", "新飞机" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the second-hand fragment and 1 the new one. The null result is only
			// for other positions, which the pager never requests while getCount is 2.
			if (position == 0) {
				return secondHandFragment;
			} else if (position == 1) {
				return newFragment;
			}
			return null;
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
