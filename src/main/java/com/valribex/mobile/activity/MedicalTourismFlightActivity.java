/*
 * Shows the flight schedules of a medical or tourism order as swipeable pages, one page per
 * schedule, under a tab strip. initView reads the order type, order id and MedicalBean from the
 * intent and titles the screen with the route. It then asks the medical or travel API for the
 * schedule list, chosen by the order type. A successful reply is appended to dataList and handed
 * to bindData. bindData builds a FlightAdapter that gives each page fragment its schedule, the
 * shared bean, the order id and the order type.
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
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.fragment.plane.flight.MedicalTourismFlightPageSubFragment;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.widget.PagerSlidingTabStripOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 医疗行程航班列表界面
 *
 */
public class MedicalTourismFlightActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private TextView flight_date_tv; // 班次日期
    private TextView flight_time_tv; // 班次时间
    private PagerSlidingTabStripOrder tabs;
    private ViewPager pager;
    private FlightAdapter adapter;
    /**
     * 航班班次数据
     */
    private ArrayList<FlightBean> dataList = new ArrayList<FlightBean>();
    private MedicalBean medicalBean;
    /**
     * Defaults to 0 when the intent has no "order_id" extra; it is passed unchanged to every page
     * fragment.
     */
    private int order_id;
    private int order_type;

    @Override
    protected void initView(View contentView) {
        // Defaults to 1 when the extra is missing; a value matching neither MEDICAL nor TOURISM
        // sends no request, so no pages are ever built.
        order_type = getIntent().getIntExtra("extra:order_type", 1);
        order_id = getIntent().getIntExtra("order_id", 0);
        initLeftActionView("", R.drawable.ic_back);
        medicalBean = (MedicalBean) getIntent().getSerializableExtra("medicalBean");
        flight_date_tv = (TextView) this.findViewById(R.id.flight_date_tv);
        flight_time_tv = (TextView) this.findViewById(R.id.flight_time_tv);
        tabs = (PagerSlidingTabStripOrder) this.findViewById(R.id.tabs);
        pager = (ViewPager) this.findViewById(R.id.pager);
        // The "medicalBean" extra and its from_city and to_city are dereferenced without checks,
        // so callers must always supply them; the title reads like "CityA-CityB".
        mTitleTv.setText(medicalBean.from_city.city_name + "-" + medicalBean.to_city.city_name);
        showProgressDialog();
        // Medical orders are looked up by medical_id and tourism orders by travel_id; both
        // callbacks read the "items" array and handle it the same way.
        if (order_type == OrderType.MEDICAL.getType()) {
            MedicalAPI.getFlightList(medicalBean.medical_id,
                    new ObjectHttpCallback<FlightBean>("items") {
                        @Override
                        protected void onSuccess(List<FlightBean> beans) {
                            super.onSuccess(beans);
                            dismissProgressDialog();
                            dataList.addAll(beans);
                            // The size is checked after appending, so exactly one schedule hides
                            // the tab strip while the pager still shows that single page.
                            if (dataList.size() == 1) {
                                tabs.setVisibility(View.GONE);
                            }
                            // Pages are bound only on success; after a failure the pager has no
                            // adapter and the screen stays empty.
                            bindData(dataList);
                        }

                        @Override
                        protected void onFailure(int errCode, String errMsg) {
                            super.onFailure(errCode, errMsg);
                            // A failure does nothing beyond closing the progress dialog.
                            dismissProgressDialog();
                        }
                    });
        } else if (order_type == OrderType.TOURISM.getType()) {
            TravelAPI.getFlightList(medicalBean.travel_id,
                    new ObjectHttpCallback<FlightBean>("items") {
                        @Override
                        protected void onSuccess(List<FlightBean> beans) {
                            super.onSuccess(beans);
                            dismissProgressDialog();
                            dataList.addAll(beans);
                            if (dataList.size() == 1) {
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
    }

    /**
     * Takes the same list object as dataList rather than a copy, and replaces any adapter already
     * set on the pager.
     */
    private void bindData(ArrayList<FlightBean> flights) {
        adapter = new FlightAdapter(getSupportFragmentManager(), flights);
        pager.setAdapter(adapter);
        // The page-change listener goes on the tab strip, not the pager, and every callback it
        // triggers here is empty.
        tabs.setOnPageChangeListener(this);
        tabs.setViewPager(pager);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_medical_tourism_flight;
    }

    @Override
    protected String getTitleContent() {
        return "班次";
    }

    @Override
    protected void doOnDestory() {
    }

    /**
     * Creates one page fragment per schedule, keyed by position, and reads medicalBean, order_id
     * and order_type from the enclosing activity when it builds them.
     */
    public class FlightAdapter extends FragmentPagerAdapter {
        private ArrayList<FlightBean> flightList;
        /**
         * 按班次位置缓存的子页面
         */
        private SparseArray<MedicalTourismFlightPageSubFragment> flightPageSubFragments;

        public FlightAdapter(FragmentManager fm, ArrayList<FlightBean> flights) {
            super(fm);
            this.flightList = flights;
            // 20 is only the starting capacity; SparseArray grows if there are more schedules.
            flightPageSubFragments = new SparseArray<MedicalTourismFlightPageSubFragment>(20);
        }

        @Override
        public Fragment getItem(int position) {
            // The first request for a position builds its fragment; later requests for that
            // position return the cached instance instead of a new one.
            if (flightPageSubFragments.get(position) == null) {
                MedicalTourismFlightPageSubFragment flightPageSubFragment = new MedicalTourismFlightPageSubFragment(
                        flightList.get(position), medicalBean, order_id, order_type);
                flightPageSubFragments.append(position, flightPageSubFragment);
            }
            return flightPageSubFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages, so getItem is never asked for a position.
            return flightList != null && !flightList.isEmpty() ? flightList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are numbered from one, so position 0 is labelled "班次1" and position 2 is
            // labelled "班次3".
            return "班次" + (position + 1);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    /**
     * The resume and pause statistics calls are paired and both pass this class, so the tracked
     * screen is always MedicalTourismFlightActivity.
     */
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
