/*
 * Lets the user pick a city from a list grouped by initial letter and returns the chosen CityBean
 * to the caller as the "city" extra with RESULT_OK. The city_type extra picks the data set and the
 * history store: 0 uses the cached "citys" list split into hot and other cities, 1 uses the
 * departure cities and 2 the arrival cities of the cached "airline" data. initView builds the
 * header rows and the letter overlay, then calls bindData at once when both cached strings exist,
 * or after fetching and caching the app config. bindData sorts the list and hands it to
 * ListAdapter, whose constructor fills alphaIndexer and sections for the side letter bar.
 */
package com.valribex.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.HotCityGridAdapter;
import com.valribex.mobile.api.SystemAPI;
import com.valribex.mobile.app.App;
import com.valribex.mobile.bean.CityBean;
import com.valribex.mobile.bean.SpellCityBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.HanZiToPinYin;
import com.valribex.mobile.util.PinyinComparator;
import com.valribex.mobile.util.SharedPreferencesUtil;
import com.valribex.mobile.widget.MyLetterListView;
import com.bravafen.library.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择城市
 */
public class SelectCityBJActivity extends BaseActivity {
	/**
	 * Main list; its header rows come before the sorted city items, so adapter positions are
	 * shifted by getHeaderViewsCount().
	 */
	private ListView mCityLit;

	private BaseAdapter adapter;
	private MyLetterListView letterListView;
	/**
	 * Maps each initial to the index of its first city in the sorted list; replaced by
	 * ListAdapter's constructor and read by the letter bar listener.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as the city list; holds the initial only at indexes where a new initial begins,
	 * null elsewhere.
	 */
	private String[] sections;
	private Handler handler;
	/**
	 * Shared Runnable posted on handler to hide the letter overlay; one instance so a pending hide
	 * can be cancelled.
	 */
	private OverlayThread overlayThread;
	WindowManager windowManager;
	private TextView overlay;

	/**
	 * Sorted cities shown as list rows; for type 0 only the cities not flagged as hot.
	 */
	private List<CityBean> cityList = new ArrayList<CityBean>();
	/**
	 * Previously picked cities for the current city_type, shown in the history grid header.
	 */
	private List<CityBean> historyList = new ArrayList<CityBean>();

	private LayoutInflater layoutInflater;
	private HotCityGridAdapter historyAdapter;
	private HotCityGridAdapter hotAdapter;
	private View historyCityall;
	/**
	 * Decides which data set is shown and which history store a list pick is written to; values
	 * other than 0, 1 and 2 load no cities.
	 */
	private int city_type;

	@Override
	protected void initView(View contentView) {
		// A missing extra defaults to 0, the plain city list.
		city_type = getIntent().getIntExtra("city_type", 0);
		initLeftActionView("", R.drawable.ic_back);
		layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
		mCityLit = (ListView) findViewById(R.id.public_allcity_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);

			// Non-selectable padding header with no data, so clicks on it are ignored by the list.
			View byhand_history_magermentHeadview = layoutInflater.inflate(R.layout.public_city_history_header_padding,
					mCityLit, false);
			mCityLit.addHeaderView(byhand_history_magermentHeadview, null, false);

		// History grid header, added with null data, so a click on this row reaches the list
		// listener with a null item.
		historyCityall = layoutInflater.inflate(R.layout.public_city_history_allcity, mCityLit, false);
		final GridView hcityGridView = (GridView) historyCityall.findViewById(R.id.public_history_city_list);
		mCityLit.addHeaderView(historyCityall);
		historyAdapter = new HotCityGridAdapter(this);
		hcityGridView.setAdapter(historyAdapter);

		// A history pick is returned directly without being written to history again.
		hcityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				CityBean bean = (CityBean) adapterView.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("city", bean);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		// 设置Item点击监听器
		mCityLit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Header rows yield null from getItemAtPosition, which the check below filters
				// out.
				CityBean bean = (CityBean) adapterView.getItemAtPosition(position);
				if (bean == null) {
					return;
				}
				
				// Record the pick in the history store matching city_type before returning it, so
				// it appears in the history grid the next time this screen opens.
				if (city_type == 0) {
					App.getInstance().getDao().addCity(bean);
				}else if (city_type == 1) {
					App.getInstance().getDao().addSpellFromCity(bean);
				}else if (city_type == 2) {
					App.getInstance().getDao().addSpellArrivalCity(bean);
				}
				Intent data = new Intent();
				data.putExtra("city", bean);
				setResult(RESULT_OK, data);
				SelectCityBJActivity.this.finish();
			}
		});

		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

		// Created empty here so letter touches before any data is bound find no entry and do
		// nothing.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		// Both cached config strings must be present to skip the network request; otherwise the
		// whole config is fetched and cached first.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getString("citys"))
				&& !TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getString("airline"))) {
			bindData();
		} else {
			showProgressDialog();
			SystemAPI.getAppConfig(new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject object) {
					super.onSuccess(object);
					dismissProgressDialog();
					String citysJson = object.optString("citys");
					String airlineJson = object.optString("airline");
					String url_config = object.optString("url_config");

					String other = object.optString("other");
					String banners = object.optString("banners");

					// Caching these lets later openings of this screen bind immediately without a
					// request.
					SharedPreferencesUtil.getInstance(mContext).putString("citys", citysJson);
					SharedPreferencesUtil.getInstance(mContext).putString("airline", airlineJson);
					SharedPreferencesUtil.getInstance(mContext).putString("url_config", url_config);
					SharedPreferencesUtil.getInstance(mContext).putString("other", other);
					SharedPreferencesUtil.getInstance(mContext).putString("banners", banners);
					bindData();
				}

				@Override
				protected void onFailure(int errCode, String errMsg) {
					// On failure nothing is bound, so the list shows only its empty headers.
					super.onFailure(errCode, errMsg);
					dismissProgressDialog();
				}

			});
		}
	}

	/**
	 * Fills historyList and cityList for city_type, then sorts and sets the list adapter. It
	 * appends rather than replaces, so each call adds to whatever the lists already hold.
	 */
	private void bindData() {
		if (city_type == 0) {
			if (!CollectionUtil.isEmpty(App.getInstance().getDao().getCityList())) {
				historyList.addAll(App.getInstance().getDao().getCityList());
			}
			historyAdapter.setDataSource(historyList);

			List<CityBean> jsonList = SharedPreferencesUtil.getInstance(this).getCitys("citys");
			List<CityBean> jsonList_hot = new ArrayList<CityBean>();
			List<CityBean> jsonList_all = new ArrayList<CityBean>();
			// Cities flagged is_chartered_hot == 1 go to the hot grid and the rest to the list;
			// the hot header is added only when the cached list has any cities.
			if (!CollectionUtil.isEmpty(jsonList)) {
				for (int i = 0; i < jsonList.size(); i++) {
					CityBean cityBean = jsonList.get(i);
					if (cityBean.is_chartered_hot == 1) {
						jsonList_hot.add(cityBean);
					} else {
						jsonList_all.add(cityBean);
					}

				}

				// Header views are added here, before setAdapter at the end of this method; older
				// platform versions reject headers added after an adapter is set.
				View byhand_cityhot_magermentHeadview = layoutInflater.inflate(
						R.layout.public_cityhot_header_padding, mCityLit, false);
				mCityLit.addHeaderView(byhand_cityhot_magermentHeadview, null, false);
				View hcityall = layoutInflater.inflate(R.layout.public_cityhot_allcity, mCityLit, false);
				final GridView hcityGridView = (GridView) hcityall.findViewById(R.id.public_hotcity_list);
				mCityLit.addHeaderView(hcityall);
				hotAdapter = new HotCityGridAdapter(this);
				hcityGridView.setAdapter(hotAdapter);
				hotAdapter.setDataSource(jsonList_hot);

				hcityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						CityBean bean = (CityBean) adapterView.getItemAtPosition(position);
						// Hot picks are recorded in the type 0 history, the only type that shows
						// this grid.
						App.getInstance().getDao().addCity(bean);
						Intent data = new Intent();
						data.putExtra("city", bean);
						setResult(RESULT_OK, data);
						finish();
					}
				});

			}

			cityList.addAll(jsonList_all);
		} else if (city_type == 1) {
			if (!CollectionUtil.isEmpty(App.getInstance().getDao().getSpellFromCityList())) {
				historyList.addAll(App.getInstance().getDao().getSpellFromCityList());
			}
			historyAdapter.setDataSource(historyList);

			// Departure cities get their initial here from the pinyin of the first character of
			// city_name, keeping only the first letter of that spelling.
			SpellCityBean spellCityBean = SharedPreferencesUtil.getInstance(this).getSpellCity("airline");
			if (spellCityBean != null && !CollectionUtil.isEmpty(spellCityBean.from_city)) {
				CityBean cityBean = null;

				// 遍历这个集合将简体中文城市名转化为拼音
				for (int i = 0; i < spellCityBean.from_city.size(); i++) {
					cityBean = spellCityBean.from_city.get(i);

					cityBean.initial = HanZiToPinYin.toPinYin(cityBean.city_name.charAt(0));// toPinYin可把汉字转化为拼音
					cityBean.initial = cityBean.initial.substring(0, 1);
				}

				cityList.addAll(spellCityBean.from_city);
			}
		} else if (city_type == 2) {
			if (!CollectionUtil.isEmpty(App.getInstance().getDao().getSpellArrivalCityList())) {
				historyList.addAll(App.getInstance().getDao().getSpellArrivalCityList());
			}
			historyAdapter.setDataSource(historyList);

			// Same steps as type 1, with the arrival cities and the arrival history.
			SpellCityBean spellCityBean = SharedPreferencesUtil.getInstance(this).getSpellCity("airline");
			if (spellCityBean != null && !CollectionUtil.isEmpty(spellCityBean.to_city)) {
				CityBean cityBean = null;

				// 遍历这个集合将简体中文城市名转化为拼音
				for (int i = 0; i < spellCityBean.to_city.size(); i++) {
					cityBean = spellCityBean.to_city.get(i);

					cityBean.initial = HanZiToPinYin.toPinYin(cityBean.city_name.charAt(0));// toPinYin可把汉字转化为拼音
					cityBean.initial = cityBean.initial.substring(0, 1);
				}

				cityList.addAll(spellCityBean.to_city);
			}
		}

		// 对集合进行排序，其实排序就是按照A-Z的顺序进行排序
		Collections.sort(cityList, new PinyinComparator());

		// Sorting first matters: the adapter's index and its section headers assume cities with
		// the same initial are adjacent.
		setAdapter(cityList);
	}

	/**
	 * Adds a separate translucent window for the current letter; it is neither focusable nor
	 * touchable, so touches still reach the screen beneath, and it starts invisible.
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The window stays attached until doOnDestory removes it.
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no cities have no entry and are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// Example: with two header rows and B starting at index 2, the list jumps to row
				// 4.
				mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
				// position is always a section start, so sections[position] holds the touched
				// letter.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide restarts the 1.5 second delay on each touch, so the
				// overlay stays visible while the finger keeps moving.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	/**
	 * Runs on the handler's thread, not a new thread, and hides the overlay.
	 */
	private class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private class ListAdapter extends BaseAdapter {
		private List<CityBean> list;
		private LayoutInflater inflater;

		/**
		 * Rebuilds alphaIndexer and sections from the given list. Example: initials A, A, B give
		 * alphaIndexer {A=0, B=2} and sections [A, null, B]; the blank value used before index 0
		 * makes the first item always start a section.
		 */
		public ListAdapter(Context context, List<CityBean> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).initial;
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).initial : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).initial;
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the holder is created with a new row and read back from its tag
			// afterwards.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.public_cityhot_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.public_cityhot_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(this.list.get(position).city_name);

			String currentStr = this.list.get(position).initial;
			String previewStr = (position - 1) >= 0 ? this.list.get(position - 1).initial : " ";
			// Same rule as the constructor: the letter header shows only on the first city of each
			// initial, so with A, A, B rows 0 and 2 show it and row 1 hides it.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	private void setAdapter(List<CityBean> list) {
		// A null list leaves the previous adapter in place.
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mCityLit.setAdapter(adapter);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_select_city_bj;
	}

	@Override
	protected String getTitleContent() {
		return "选择城市";
	}

	@Override
	protected void doOnDestory() {
		// Drops any pending hide and removes the window added in initOverlay so it does not
		// outlive this activity.
		handler.removeCallbacks(overlayThread);
		windowManager.removeViewImmediate(overlay);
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
		// Statistics hook paired with the one in onPause, keyed by this class.
		statisticsOnResume(getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
