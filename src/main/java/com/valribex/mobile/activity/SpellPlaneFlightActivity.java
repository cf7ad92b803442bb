/*
 * Lists the flights available for a route, day and time slot, one pager page per flight, for the
 * passenger count passed in. initView reads every parameter from intent extras, where absent ones
 * default to 0 or null, and then fills the header labels. It then requests the flight list, and
 * the success callback filters it and only then builds the adapter, so the pager is empty until
 * the response arrives. Each page is a FlightPageSubFragment given its flight plus the same route,
 * passenger count and order_id.
 */
package com.valribex.mobile.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.fragment.plane.flight.FlightPageSubFragment;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.widget.PagerSlidingTabStripOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择航班
 */
public class SpellPlaneFlightActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private TextView flight_date_tv;
	private TextView flight_time_tv;

	private PagerSlidingTabStripOrder tabs;

	private ViewPager pager;

	private FlightAdapter adapter;

	private ArrayList<FlightBean> dataList = new ArrayList<FlightBean>();
	
	/**
	 * The passenger count from the extra, passed unchanged to every page fragment.
	 */
	public int passenger_num;
	
	private int flight_id;
	private int order_id;
	private int from_city_id;
	private int to_city_id;
	private int go_time;
	private long go_day;
	private String from_city_name;
	private String to_city_name;
	
	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		
		// A positive flight_id narrows the list to that one flight; the confirm screen does not
		// send it, so from there it is 0 and all flights are kept.
		flight_id = getIntent().getIntExtra("flight_id", 0);
		order_id = getIntent().getIntExtra("order_id", 0);
		from_city_id = getIntent().getIntExtra("from_city_id", 0);
		to_city_id = getIntent().getIntExtra("to_city_id", 0);
		go_time = getIntent().getIntExtra("go_time", 0);
		go_day = getIntent().getLongExtra("go_day", 0);
		passenger_num = getIntent().getIntExtra("passenger_num", 0);
		from_city_name = getIntent().getStringExtra("from_city_name");
		to_city_name = getIntent().getStringExtra("to_city_name");
		
		flight_date_tv = (TextView) findViewById(R.id.flight_date_tv);
		flight_time_tv = (TextView) findViewById(R.id.flight_time_tv);
		
		tabs = (PagerSlidingTabStripOrder) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);

		mTitleTv.setText(from_city_name + "-" + to_city_name);
		// With a fixed flight, the time comes from TimeUtils.getJiafenqiMessaTimeRules(go_time)
		// and the slot label is hidden. Otherwise slot codes 1-4 map to six-hour ranges, as on the
		// confirm screen, and the day is formatted from go_day.
		if(flight_id > 0){//指定了航班
			flight_date_tv.setText("起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(go_time));
			flight_time_tv.setVisibility(View.GONE);
		}else{
			if(go_time > 0){
				if(go_time == 1){
					flight_time_tv.setText("00:00-6:00");
				}else if(go_time == 2){
					flight_time_tv.setText("6:00-12:00");
				}else if(go_time == 3){
					flight_time_tv.setText("12:00-18:00");
				}else if(go_time == 4){
					flight_time_tv.setText("18:00-24:00");
				}
			}
			flight_date_tv.setText(TimeUtils.YMD(go_day));
		}
		
		showProgressDialog();
		GroupPlaneAPI.getFlightList(from_city_id, to_city_id, go_day, go_time, new ObjectHttpCallback<FlightBean>("items") {
			@Override
			protected void onSuccess(List<FlightBean> object) {
				super.onSuccess(object);
				dismissProgressDialog();
				
				// Flights are matched on flight_id equality; if none match, dataList stays empty
				// and the adapter reports 0 pages.
				if(flight_id > 0){//只保留指定的航班
					for(FlightBean flight : object){
						if(flight.flight_id == flight_id){
							dataList.add(flight);
						}
					}
				}else{
					dataList.addAll(object);
				}
				
				// The tabs stay visible for zero or several flights and are hidden only when there
				// is exactly one.
				if(dataList.size() == 1){//只有一个航班时不显示Tabs
					tabs.setVisibility(View.GONE);
				}
				
				bindData(dataList);
			}
			@Override
			protected void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				dismissProgressDialog();
			}
		});
	}

	private void bindData(ArrayList<FlightBean> flights) {
		adapter = new FlightAdapter(getSupportFragmentManager(), flights);
		
		pager.setAdapter(adapter);
		
		// The listener is registered on the tab strip rather than on the pager; this activity's
		// page callbacks do nothing.
		tabs.setOnPageChangeListener(this);
		tabs.setViewPager(pager);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_spell_plane_flight;
	}

	@Override
	protected String getTitleContent() {
		return "班次";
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
	public void onPageSelected(int arg0) {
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

	public class FlightAdapter extends FragmentPagerAdapter {

		private ArrayList<FlightBean> flightList;
		
		/**
		 * Caches created fragments by position, so getItem returns the same instance for a
		 * position on later calls; the capacity of 20 is only an initial size.
		 */
		private SparseArray<FlightPageSubFragment> flightPageSubFragments;

		public FlightAdapter(FragmentManager fm,
				ArrayList<FlightBean> flights) {
			super(fm);
			this.flightList = flights;
			flightPageSubFragments = new SparseArray<FlightPageSubFragment>(20);
		}

		@Override
		public Fragment getItem(int position) {
			if (flightPageSubFragments.get(position) == null) {
				FlightPageSubFragment flightPageSubFragment = new FlightPageSubFragment(flightList.get(position),
						from_city_id, to_city_id, go_time, go_day, passenger_num, from_city_name, to_city_name, order_id);
				flightPageSubFragments.append(position, flightPageSubFragment);
			}
			return flightPageSubFragments.get(position);
		}

		@Override
		public int getCount() {
			// A null list and an empty list both give 0 pages.
			return flightList == null || flightList.isEmpty() ? 0 : flightList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions are 0-based, so the first tab reads "班次1".
			return "班次" + (position + 1); 	
		}
	}
}
