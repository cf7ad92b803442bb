/*
 * Shows an aircraft description and a swipeable gallery of its photos, both taken from the
 * FlightBean passed as the "flightBean" extra. One ImageView is created per URL in plane_imgs and
 * loaded through ImageLoader, and the adapter receives both the views and the URLs. A
 * "current/total" label is set for the first page and refreshed from onPageSelected.
 */
package com.valribex.mobile.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.CustomerPagerAdapter;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravafen.library.utils.CollectionUtil;

import java.util.ArrayList;

/**
 * @Description: 机型介绍
 */
public class SpellPlaneIntroduceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private TextView count_tip_tv;// 图片数量提示文本
	
	private CustomerPagerAdapter pagerAdapter;

	
	private TextView introduce_tv;

	private FlightBean flightBean;
	
	private ViewPager pager;

	@Override
	protected void initView(View contentView) {
		// The extra must be present, because airplane_info and plane_imgs are read from it below
		// without a null check on the bean.
		flightBean = (FlightBean) getIntent().getSerializableExtra("flightBean");
		
		initLeftActionView("", R.drawable.ic_back);

		pager = (ViewPager) contentView.findViewById(R.id.pager);
		pagerAdapter = new CustomerPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		count_tip_tv = (TextView) contentView.findViewById(R.id.count_tip_tv);
		introduce_tv = (TextView) findViewById(R.id.introduce_tv);
		
		introduce_tv.setText(flightBean.airplane_info);
		
		// 机型图片
		if(!CollectionUtil.isEmpty(flightBean.plane_imgs)){
			ArrayList<View> views = new ArrayList<View>();
			// ImageLoader fetches each image asynchronously into a center-cropped view created
			// here; with an empty or missing list, no views are handed to the adapter.
			for(int i =0;i < flightBean.plane_imgs.size(); i++){
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(flightBean.plane_imgs.get(i), imageView, Tools.getListOptions());
				views.add(imageView);
			}
			pagerAdapter.setViews(views, flightBean.plane_imgs);
		}
		
		initCountTip(0);
	}

	private void initCountTip(int position) {
		// With no pages the label keeps its layout text; otherwise position 0 of 3 pages shows
		// "1/3".
		if (pagerAdapter.getCount() != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(position + 1).append("/").append(pagerAdapter.getCount());
			count_tip_tv.setText(sb.toString());
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_spell_plane_introduce;
	}

	@Override
	protected String getTitleContent() {
		return "机型介绍";
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the label in step with swipes, and initCountTip converts the 0-based position for
		// display.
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
