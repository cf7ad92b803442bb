/*
 * Shows a city picker inside the hosting CitySeclectActivity. A padding view and a hot-city grid
 * sit as list headers above an alphabetised list of every city, and a letter sidebar jumps into
 * that list. onCreateView wires the views, adds a floating letter overlay to the window and starts
 * loadCityList. The success callback of that load fills the shared hotCities and allCities lists
 * that both adapters read, builds the letter index and attaches the headers. A tap on any city
 * returns its name, its id and the activity's position field with result code 2, then finishes the
 * activity.
 */
package com.valribex.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.home.http.CityListVO;
import com.valribex.mobile.home.http.CityVO;
import com.valribex.mobile.home.http.GetCityListParams;
import com.valribex.mobile.home.http.GetCityListResponse;
import com.valribex.mobile.views.bjcity.adapter.CityGridAdapter;
import com.valribex.mobile.views.bjcity.citylist.CityModel;
import com.valribex.mobile.views.bjcity.citylist.MyLetterListView;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class GUOJICity extends BaseFragment {
	private static final int PERMISSION_REQUEST_CODE = 100;
	GridView hotCityGrid, localCityGrid;
	CityGridAdapter hotCityAdapter, localCityAdapter;
	
	View hotCityView;
	
	
	
	private ListView cityListView;
	private MyLetterListView letterListView;
	
	private TextView overlayText;
	private BaseAdapter cityAdapter;
	/**
	 * The adapters receive these lists by reference, and the load callback appends to them and
	 * then notifies the adapters, so the fields must keep pointing at the same list objects.
	 */
	private ArrayList<CityModel> hotCities = new ArrayList<CityModel>();
	private ArrayList<CityModel> allCities = new ArrayList<CityModel>();
	private ArrayList<CityModel> localCities = new ArrayList<CityModel>();
	WindowManager windowManager;
	/**
	 * Maps a section letter to the index of its first city in allCities, not counting list
	 * headers; it is rebuilt after each successful load.
	 */
	private HashMap<String, Integer> letterPositions;
	private Handler handler;
	private HideOverlayTask hideOverlayTask;
	/**
	 * Parallel to allCities: it holds the letter at each section's first index and null at every
	 * other index.
	 */
	private String[] sectionLetters;
	private LocationClient locationClient = null;
	View headerView;

	int defaultPosition = 11001;
	
	private int selectedIndex;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.city_select, container, false);
		cityListView = (ListView) rootView.findViewById(R.id.public_allcity_list);
		letterListView = (MyLetterListView) rootView.findViewById(R.id.cityLetterListView);

		//增加顶部空白
				headerView = inflater.inflate(R.layout.public_cityhot_header_padding, cityListView, false);
		
		//增加顶部热门Grid
		hotCityView = inflater.inflate(R.layout.public_cityhot_allcity, cityListView, false);
		hotCityGrid = (GridView) hotCityView.findViewById(R.id.public_hotcity_list);
		hotCityAdapter = new CityGridAdapter(getActivity(), hotCities);
		hotCityGrid.setAdapter(hotCityAdapter);
		// The tapped item comes from the grid's adapter, which was built over hotCities; its name
		// and id are sent back with the host activity's position field.
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The cast requires this fragment to be hosted by CitySeclectActivity; any other
				// host throws ClassCastException here.
				int POSITION=((CitySeclectActivity)getActivity()).position;
				intent.putExtra("position", POSITION);
				intent.putExtra("city", ((CityModel)parent.getAdapter().getItem(position)).getName());
				intent.putExtra("id", ((CityModel)parent.getAdapter().getItem(position)).cityId);
				
				// setResult has to run before finish so the caller receives code 2 together with
				// the extras.
				getActivity().setResult(2, intent);
				getActivity().finish();
			}
		});

		
		//城市字母列表
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		// Starts empty, so a letter touched before the load finishes finds no entry and nothing
		// happens.
		letterPositions = new HashMap<String, Integer>();
		handler = new Handler();
		hideOverlayTask = new HideOverlayTask();
		initOverlay();
		// The adapter must exist before loadCityList runs, because the success callback calls
		// notifyDataSetChanged on cityAdapter.
		initCityAdapter();
		cityListView.setOnItemClickListener(new CityListItemClickListener());

		loadCityList();
		return rootView;
	}
	public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
	}
	public List<CityModel> getAllCities() {
		return allCities;
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Requests the city list with type "2". On an error, a cancellation or a response whose
	 * successed flag is false, nothing changes and the list stays empty. Results are appended to
	 * the existing lists, never cleared first.
	 */
	private void loadCityList() {
		GetCityListParams params = new GetCityListParams();
		params.type = "2";
		x.http().get(getActivity(), params, new Callback.CommonCallback<GetCityListResponse>() {

			@Override
			public void onSuccess(GetCityListResponse response) {
			
				if (response.successed) {
					//填充热门城市
					List<CityVO> l = response.Hot_list;
					List<CityListVO> cityList = response.City_list;
					CityModel model = null;
					for (CityVO vo : l) {
						model = new CityModel();
						model.setName(vo.City_name);
						model.cityId = vo.City_id;
						hotCities.add(model);
					}
					
					// Flattens the per-letter groups into allCities in the order the server sent
					// them and tags each city with its group letter. The index below relies on
					// cities with the same letter being adjacent, which this order provides.
					for (CityListVO clv : cityList) {
						for(CityVO vo : clv.CityList){
							model = new CityModel();
							model.setName(vo.City_name);
							model.setLetter(clv.Letter);
							model.cityId = vo.City_id;
							allCities.add(model);
						}
					}
					
					hotCityAdapter.notifyDataSetChanged();
					cityAdapter.notifyDataSetChanged();
					
					//建立城市首字母索引,用于 点击某个Letter时调整到Letter指定的城市列表
					letterPositions = new HashMap<String, Integer>();
					sectionLetters = new String[allCities.size()];
					// The " " value used for index 0 makes the first city always start a section.
					// For letters A, A, B the map becomes {A=0, B=2} and sectionLetters becomes
					// [A, null, B].
					for (int i = 0; i < allCities.size(); i++) {
						//当前项是否是首字母的第一项
						String currentLetter = allCities.get(i).getLetter();
						String previouLetter = i - 1 >= 0 ? allCities.get(i - 1).getLetter() : " ";
						if (!previouLetter.equals(currentLetter)) {
							String first = allCities.get(i).getLetter();
							letterPositions.put(first, i);
							sectionLetters[i] = first;
						}
					}
					// Both headers are added as not selectable, so taps on them are ignored. Both are
					// added only after a successful load.
					cityListView.addHeaderView(headerView, null, false);
					cityListView.addHeaderView(hotCityView, null, false);
				}
			
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}

			
		});
	}

	private void initCityAdapter() {
		cityAdapter = new CityListAdapter(getActivity(), allCities);
		cityListView.setAdapter(cityAdapter);
	}

	/**
	 * Adds a text view directly to the activity window rather than to the layout. The flags stop
	 * it from taking touches or focus, so the list underneath stays usable while the letter shows.
	 * It starts invisible.
	 */
	private void initOverlay() {
		overlayText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, params);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the addView in initOverlay; without it the overlay would stay attached to the
		// window after the fragment's views are destroyed.
		windowManager.removeView(overlayText);
	}


	private class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	/**
	 * Overlay Letter List View 的touch监听器，当有新的Select时候更新ListView的在List View 中的位置及显示Overlay
	 */
	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onLetterSelected(String s) {
			if (letterPositions.get(s) != null) { // 若存在letter的话
				int position = letterPositions.get(s);
				// ListView positions include header rows. With both headers attached, a letter
				// whose first city is at index 5 selects row 7.
				cityListView.setSelection(position + cityListView.getHeaderViewsCount());
				overlayText.setText(sectionLetters[position]);
				overlayText.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before posting a new one restarts the 1500 ms timer,
				// so the letter stays on screen until 1.5 s after the last touch.
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1500);
			}
		}
	}

	/**
	 * City ListView 的Adapter
	 */
	private class CityListAdapter extends BaseAdapter {

		/**
		 * cities is the same allCities list, so cities appended by the load appear once
		 * notifyDataSetChanged is called.
		 */
		private LayoutInflater inflater;
		private List<CityModel> cities;

		public CityListAdapter(Context context, List<CityModel> cities) {
			inflater = LayoutInflater.from(context);
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is passed in; otherwise it reuses that
			// view and the child views cached in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.public_cityhot_item, null);
				holder = new ViewHolder();
				holder.letterView = (TextView) convertView.findViewById(R.id.alpha);
				holder.nameView = (TextView) convertView.findViewById(R.id.public_cityhot_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(cities.get(position).getName());
			String currentStr = cities.get(position).getLetter();
			// Both branches set the letter view's visibility, so a recycled row never keeps a
			// section letter from its previous use.
			String previewStr = position - 1 >= 0 ? cities.get(position - 1).getLetter() : " ";
			if (!previewStr.equals(currentStr)) { // 与上一项字母不同时显示字母
				holder.letterView.setVisibility(View.VISIBLE);
				holder.letterView.setText(currentStr);
			} else {
				holder.letterView.setVisibility(View.GONE); // 与上一项字母相同时隐藏字母
			}

			return convertView;
		}

		private class ViewHolder {
			TextView letterView;
			TextView nameView;
		}

	}

	/**
	 * Once headers exist, cityListView.getAdapter() returns the header-wrapping adapter. Its
	 * getItem subtracts the header count from position, so the lookup still lands on the right
	 * entry in allCities.
	 */
	class CityListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Intent intent = new Intent();
			int POSITION=((CitySeclectActivity)getActivity()).position;
			intent.putExtra("position", POSITION);
			intent.putExtra("city", ((CityModel)cityListView.getAdapter().getItem(position)).getName());
			intent.putExtra("id", ((CityModel)cityListView.getAdapter().getItem(position)).cityId);
			
			getActivity().setResult(2, intent);
			getActivity().finish();
			
		}

	}
}
