/*
 * Shows a city picker built like the one in GUOJICity, with a located-city grid as an extra
 * header. onCreateView starts device location, either at once or after a runtime permission check,
 * wires the views and starts loadCityList with type "1". The location listener adds the found city
 * name to localCities, and tapping that entry looks the name up in allCities to get its id. The
 * load fills hotCities and allCities, builds the letter index and attaches four headers after a
 * delay. Each city tap returns result code 2 with the position, name and id and finishes the
 * activity, and onStop stops location updates.
 */
package com.valribex.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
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
import android.widget.Toast;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.home.http.CityListVO;
import com.valribex.mobile.home.http.CityVO;
import com.valribex.mobile.home.http.GetCityListParams;
import com.valribex.mobile.home.http.GetCityListResponse;
import com.valribex.mobile.utils.LocationHelper;
import com.valribex.mobile.views.bjcity.adapter.CityGridAdapter;
import com.valribex.mobile.views.bjcity.citylist.CityModel;
import com.valribex.mobile.views.bjcity.citylist.MyLetterListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class GUONEICity extends BaseFragment {
	GridView localCityGrid, hotCityGrid;
	CityGridAdapter localCityAdapter, hotCityAdapter;
	View rootView, hotCityView,localCityView, blankHeaderView, hotHeaderView;
	/**
	 * Holds the city name from the latest usable location fix, with the suffix character stripped.
	 */
	String currentCity;
	private ListView cityListView;
	private MyLetterListView letterListView;
	private TextView overlayText;
	private BaseAdapter cityAdapter;
	private ArrayList<CityModel> allCities = new ArrayList<CityModel>();
	private ArrayList<CityModel> hotCities = new ArrayList<CityModel>();
	/**
	 * Holds only located city names, without ids; the click handler of the local grid recovers the
	 * id by matching the name.
	 */
	private ArrayList<CityModel> localCities = new ArrayList<CityModel>();
	WindowManager windowManager;
	private HashMap<String, Integer> letterPositions;
	private HideOverlayTask hideOverlayTask;
	private String[] sectionLetters;
	private LocationClient locationClient = null;
	/**
	 * Stays null until startLocation runs, which onStop checks before stopping updates.
	 */
	private LocationHelper locationHelper;

	int defaultPosition = 11001;

	private int selectedIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.city_select, container, false);
		cityListView = (ListView) rootView
				.findViewById(R.id.public_allcity_list);
		letterListView = (MyLetterListView) rootView
				.findViewById(R.id.cityLetterListView);

		// 增加顶部顶部空白
		blankHeaderView = inflater.inflate(
				R.layout.public_cityhot_header_padding_blank, cityListView,
				false);

		// 增加定位城市
		localCityView = inflater.inflate(R.layout.city_locate_layout,
				cityListView, false);
		localCityGrid = (GridView) localCityView
				.findViewById(R.id.public_local_list);
		localCityAdapter = new CityGridAdapter(getActivity(), localCities);
		localCityGrid.setAdapter(localCityAdapter);
		localCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			//查询当前所选城市在数据源中的对象
				 int size=allCities.size();
				   // Searches allCities linearly for the first city whose name equals the tapped
				   // located name. If the list has not loaded yet, or no name matches, the loop
				   // ends and the tap does nothing. Duplicate names resolve to the earliest entry.
				   for (int i = 0; i < size; i++) { 
					   
			       if(localCities.get(position).getName().equals(allCities.get(i).getName()) ){
			    	   //获取到当前选择城市对象，传递给主界面
			    	   CityModel cm=allCities.get(i);
			    	   Intent intent = new Intent();
			    	   int POSITION=((CitySeclectActivity)getActivity()).position;
			    	   intent.putExtra("position", POSITION);
			    	   
			    	   intent.putExtra("city", cm.getName());
			    	   intent.putExtra("id", cm.cityId);
			    	   getActivity().setResult(2, intent);
			    	   getActivity().finish();
			    	   break;
				     }
				   }
				    
			
			}
				
			
		});

		hotHeaderView = inflater.inflate(R.layout.public_cityhot_header_padding,
				cityListView, false);

		
		// 增加顶部热门Grid
		hotCityView = inflater.inflate(R.layout.public_cityhot_allcity,
				cityListView, false);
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
				
				getActivity().setResult(2, intent);
				getActivity().finish();
			}
		});
		
		
		// Location permissions have been granted at runtime since API 23; on older versions they
		// are granted at install time, so location starts immediately.
		if (Build.VERSION.SDK_INT >= 23) {

			/******
			 * 处理权限不足问题
			 */
			checkLocationPermission();
		} else {

			startLocation();
		}
		// 城市字母列表
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		// Starts empty, so a letter touched before the load finishes finds no entry and nothing
		// happens.
		letterPositions = new HashMap<String, Integer>();
		// Replaces the Handler assigned at the field declaration with a plain Handler; from this
		// point the field schedules HideOverlayTask.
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

	// 用来判断是否有权限
	public void checkLocationPermission() {
		// Location starts only when both coarse and fine location permissions are held. Otherwise
		// a toast is shown, both permissions are requested under PERMISSION_REQUEST_CODE, and
		// location waits for onRequestPermissionsResult.
		String permission = "android.permission.ACCESS_COARSE_LOCATION";
		if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
			startLocation();
		} else {
			Toast.makeText(getActivity(), "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
			// 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
			// 申请权限完成后可以在 onRequestPermissionsResult 回调当中接受申请的结果
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION" }, PERMISSION_REQUEST_CODE);
		}

	}

	public List<CityModel> getAllCities() {
		return allCities;
	}

	/**
	 * Tags the permission request so that onRequestPermissionsResult can recognise the answer to
	 * it.
	 */
	private final static int PERMISSION_REQUEST_CODE = 100;

	// 权限回调函数
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

		case PERMISSION_REQUEST_CODE:
			// Only the first result is checked, which is the coarse permission given the request
			// order above. An empty array counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLocation();
			} else {
				Toast.makeText(getActivity(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Each call builds a new helper on the application context. It registers the listener and sets
	 * the default option before start, so the first fix reaches locationListener.
	 */
	public void startLocation() {
		locationHelper = new LocationHelper(getActivity().getApplicationContext());
		locationHelper.registerListener(locationListener);
		locationHelper.setLocationOption(locationHelper.getDefaultOption());
		locationHelper.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// locationHelper stays null when location never started, for example while the permission
		// request is still pending.
		if (locationHelper != null && locationListener != null) {
			locationHelper.unregisterListener(locationListener);
			locationHelper.stop();
		}
	}

	/**
	 * Builds ten placeholder models under letter D, named by a fixed prefix plus 0 through 9 and
	 * without ids. It also calls loadCityList, whose results are appended to the shared lists.
	 */
	private ArrayList<CityModel> createDefaultCityList() {
		ArrayList<CityModel> l = new ArrayList<CityModel>();
		for (int i = 0; i < 10; i++) {
			CityModel model = new CityModel();
			model.setName("大连" + i);
			model.setLetter("D");
			l.add(model);
		}
		loadCityList();
		return l;
	}

	/**
	 * Requests the city list with type "1". On an error, a cancellation or a response whose
	 * successed flag is false, nothing changes and the list stays empty. Results are appended to
	 * the existing lists, never cleared first.
	 */
	private void loadCityList() {
		GetCityListParams params = new GetCityListParams();
		params.type = "1";
		x.http().get(getActivity(), params, new Callback.CommonCallback<GetCityListResponse>() {

			@Override
			public void onSuccess(GetCityListResponse response) {

				if (response.successed) {
					// 填充热门城市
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
					// cities with the same letter being adjacent.
					for (CityListVO clv : cityList) {
						for (CityVO vo : clv.CityList) {
							model = new CityModel();
							model.setName(vo.City_name);
							model.setLetter(clv.Letter);
							model.cityId = vo.City_id;
							allCities.add(model);
						}
					}

					hotCityAdapter.notifyDataSetChanged();
					cityAdapter.notifyDataSetChanged();

					// 建立城市首字母索引,用于 点击某个Letter时调整到Letter指定的城市列表
					letterPositions = new HashMap<String, Integer>();
					sectionLetters = new String[allCities.size()];
					// The " " value used for index 0 makes the first city always start a section.
					// For letters A, A, B the map becomes {A=0, B=2} and sectionLetters becomes
					// [A, null, B].
					for (int i = 0; i < allCities.size(); i++) {
						// 当前项是否是首字母的第一项
						String currentLetter = allCities.get(i).getLetter();
						String previouLetter = i - 1 >= 0 ? allCities.get(i - 1).getLetter() : " ";
						if (!previouLetter.equals(currentLetter)) {
							String first = allCities.get(i).getLetter();
							letterPositions.put(first, i);
							sectionLetters[i] = first;
						}
					}
					// Headers are attached 500 ms after the data arrives. Their order fixes the
					// layout: padding, located city, hot padding, hot grid. None of them is
					// selectable, so taps on them are ignored.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Until this runs, getHeaderViewsCount() is 0, so letter jumps made
							// during the delay still land on the right city; afterwards the offset
							// is 4.
							cityListView.addHeaderView(blankHeaderView, null, false);
							cityListView.addHeaderView(localCityView, null, false);
							cityListView.addHeaderView(hotHeaderView, null, false);
							cityListView.addHeaderView(hotCityView, null, false);
						}
					}, 500);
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
	 * it from taking touches or focus, so the list underneath stays usable. It starts invisible.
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
	 * Overlay Letter List View 的touch监听器，当有新的Select时候更新ListView的在List
	 * View 中的位置及显示Overlay
	 */
	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onLetterSelected(String s) {
			if (letterPositions.get(s) != null) { // 若存在letter的话
				int position = letterPositions.get(s);
				// ListView positions include header rows. With all four headers attached, a letter
				// whose first city is at index 5 selects row 9.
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

		private LayoutInflater inflater;
		private List<CityModel> cities;

		/**
		 * cities is the same allCities list, so cities appended by the load appear once
		 * notifyDataSetChanged is called.
		 */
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

	// 创建Handler
	private Handler handler = new Handler() {
		// Ignores the message contents and scrolls the city list back to its first row.
		@Override
		public void handleMessage(Message msg) {
			cityListView.setSelection(0);
		}
	};

	/**
	 * A fix is used only when it is non-null, is not a server error and carries a non-empty city
	 * name. In any other case the listener stays registered and waits for the next fix.
	 */
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onConnectHotSpotMessage(String message, int state) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {

				if (location.getLocType() != BDLocation.TypeServerError) {
					currentCity = location.getCity();

					if (!TextUtils.isEmpty(currentCity)) {
						CityModel defaultCityModel = new CityModel();		
						// String.replace removes every occurrence of the character, so the stored
						// name can equal a name in allCities for the lookup when the local grid is
						// tapped.
						currentCity = currentCity.replace("市", "");
						defaultCityModel.setName(currentCity);
						localCities.add(defaultCityModel);
						localCityAdapter.notifyDataSetChanged();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(0);

							}
						}, 500);

						// Unregistering and stopping after the first usable fix means each started
						// helper adds only one entry to localCities.
						locationHelper.unregisterListener(locationListener);
						locationHelper.stop();
					}
				}
			}
		}

	};

	/**
	 * Once headers exist, cityListView.getAdapter() returns the header-wrapping adapter. Its
	 * getItem subtracts the four header rows from position, so the lookup still lands in
	 * allCities.
	 */
	class CityListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent();
			// The cast requires this fragment to be hosted by CitySeclectActivity; any other host
			// throws ClassCastException here.
			int POSITION=((CitySeclectActivity)getActivity()).position;
			intent.putExtra("position", POSITION);
			intent.putExtra("city", ((CityModel)cityListView.getAdapter().getItem(position)).getName());
			intent.putExtra("id", ((CityModel)cityListView.getAdapter().getItem(position)).cityId);
			
			getActivity().setResult(2, intent);
			getActivity().finish();

		}

	}
}
