/*
 * A home screen with a rotating banner and five entry icons, each of which opens another screen.
 * Banner data comes from a BannerBean cached in shared preferences under "banners". Its image URLs
 * feed the banner view, and tapping an item opens that item's link. When there is no cached data,
 * or its list is empty, four default images show and taps do nothing. Two of the icons open the
 * same screen, told apart by the order type extra.
 */
package com.valribex.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.AirCharterV2Activity;
import com.valribex.mobile.activity.BannerActivity;
import com.valribex.mobile.activity.RecommendedLineActivity;
import com.valribex.mobile.activity.SpellPlaneActivity;
import com.valribex.mobile.activity.TransactionPlaneActivity;
import com.valribex.mobile.bean.BannerBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.com.ExtraConstants;
import com.valribex.mobile.util.SharedPreferencesUtil;
import com.valribex.mobile.widget.BannerView;
import com.bravafen.library.activity.BaseFragment;
import com.bravafen.library.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept as a field so that the click listener, which runs later, can look up the link for the
	 * tapped position.
	 */
	private BannerBean bannerBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_home_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here and not in onCreateView, because getView() returns the inflated
		// layout only after onCreateView has returned.
		getView().findViewById(R.id.baoji_iv).setOnClickListener(this);
		getView().findViewById(R.id.fjmm_iv).setOnClickListener(this);
		getView().findViewById(R.id.dujia_iv).setOnClickListener(this);
		getView().findViewById(R.id.yiliao_iv).setOnClickListener(this);
		getView().findViewById(R.id.pinpan_iv).setOnClickListener(this);
		initBanner();
	}

	private void initBanner() {
		bannerBean = SharedPreferencesUtil.getInstance(getActivity()).getBanner("banners");
		// Fallback images used when array stays null: four copies of the same default drawable.
		int[] images = { R.drawable.ic_banner_default, R.drawable.ic_banner_default, R.drawable.ic_banner_default, R.drawable.ic_banner_default };
		String[] array = null;
		if (bannerBean != null) {
			List<String> url = new ArrayList<>();
			if (!CollectionUtil.isEmpty(bannerBean.index)) {
				// URLs are collected in index order, so banner position i maps to entry i of
				// bannerBean.index, and the click handler relies on that.
				for (int i = 0; i < bannerBean.index.size(); i++) {
					url.add(bannerBean.index.get(i).w1280);
				}
				array = url.toArray(new String[url.size()]);
			}
		}
		BannerView bvHome = (BannerView) getView().findViewById(R.id.adgallery);
		LinearLayout ovalLayout = (LinearLayout) getView().findViewById(R.id.ovalLayout1);
		// array is null when nothing is cached or the cached list is empty; the fallback images
		// are passed in every case.
		bvHome.start(getActivity(), array, images, 5000, ovalLayout, R.drawable.a, R.drawable.b, null, null);
		bvHome.setMyOnItemClickListener(new BannerView.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {
				// 默认图片没有对应的链接
				if (bannerBean == null || CollectionUtil.isEmpty(bannerBean.index)) {
					return;
				}
				Intent intent = new Intent(getActivity(), BannerActivity.class);
				// curIndex is used directly on the index list, which works because the banner
				// shows exactly one URL per entry.
				intent.putExtra("banner", bannerBean.index.get(curIndex).url);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pinpan_iv:
			// 拼团包机
			Intent intent = new Intent(getActivity(), SpellPlaneActivity.class);
			startActivity(intent);
			break;
		case R.id.baoji_iv:
			startActivity(new Intent(getActivity(), AirCharterV2Activity.class));
			break;
		case R.id.fjmm_iv:
			startActivity(new Intent(getActivity(), TransactionPlaneActivity.class));
			break;
		case R.id.dujia_iv:// 在线度假
			intent = new Intent(getActivity(), RecommendedLineActivity.class);
			// This opens the same activity as the medical case below; only the ORDER_TYPE extra
			// tells the two apart.
			intent.putExtra(ExtraConstants.ORDER_TYPE, OrderType.TOURISM.getType());
			startActivity(intent);
			break;
		case R.id.yiliao_iv:// 医疗救援
			 intent = new Intent(getActivity(), RecommendedLineActivity.class);
			intent.putExtra(ExtraConstants.ORDER_TYPE, OrderType.MEDICAL.getType());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
