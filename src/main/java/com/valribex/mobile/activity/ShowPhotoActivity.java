/*
 * Full-screen photo browser: it reads a list of image URLs and a start index from the intent. It
 * pages through them with one ImageDetailFragment per URL and keeps the title showing
 * "current/total". When the list is missing or empty, no pager or title is set up.
 */
package com.valribex.mobile.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valribex.mobile.R;
import com.valribex.mobile.fragment.ImageDetailFragment;
import com.valribex.mobile.widget.HackyViewPager;
import com.bravafen.library.utils.CollectionUtil;

import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {

	/**
	 * Cached from the list size in initView, so setImageBackground can build the title without the
	 * list.
	 */
	private int total;
	private int currentPosition;
	private boolean isContinue = true;

	private ArrayList<String> images;
	private HackyViewPager advPager;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_show_photo;
	}

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		// Defaults to the first image when the "extra:imagePosition" extra is absent.
		currentPosition = getIntent().getIntExtra("extra:imagePosition", 0);
		images = getIntent().getStringArrayListExtra("images");
		if (!CollectionUtil.isEmpty(images)) {
			total = images.size();
			advPager = (HackyViewPager) findViewById(R.id.adv_pager);
			advPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), images));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			// The title is written right after selecting the start page, so it is correct before
			// any swipe.
			advPager.setCurrentItem(currentPosition);
			// With a start index of 2 and five images, the title reads "3/5".
			mTitleTv.setText(new StringBuilder(String.valueOf(currentPosition + 1)).append("/").append(images.size()).toString());
		}
	}

	private void setImageBackground(int selectItems) {
		// Uses the same "n/total" format as initView, with total taken from the cached count.
		mTitleTv.setText(new StringBuilder(String.valueOf(String.valueOf(selectItems + 1))).append("/").append(String.valueOf(total)).toString());
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Every page selection rewrites the title to the new one-based position.
			setImageBackground(arg0);
		}
	}

	/**
	 * Creates a fragment for each page on demand from its URL. FragmentStatePagerAdapter can drop
	 * fragments that are off screen and rebuild them through getItem.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages instead of failing.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return ImageDetailFragment.newInstance(url);
		}
	}

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	public void doBack(View view) {
		this.finish();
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
