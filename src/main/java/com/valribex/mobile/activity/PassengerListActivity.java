/*
 * Selection screen for choosing passengers from the saved list. Passengers already selected arrive
 * in the "passenger_list" extra, and the adapter marks them when the server list loads. Swiping a
 * row offers delete, which calls the server and removes the row locally only on success. The
 * complete button returns the adapter's selection in "select_passenger_list". Adding a passenger
 * opens PassengerAddActivity and reloads the list when it returns RESULT_OK.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.PassengerAdapter;
import com.valribex.mobile.api.PassengerAPI;
import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.ToastUtil;
import com.bravafen.library.utils.CollectionUtil;
import com.bravafen.library.widget.swipelistview.MySwipeMenuListView;
import com.bravafen.library.widget.swipelistview.SwipeMenu;
import com.bravafen.library.widget.swipelistview.SwipeMenuCreator;
import com.bravafen.library.widget.swipelistview.SwipeMenuItem;
import com.bravafen.library.widget.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PassengerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private PassengerAdapter passengerAdapter;
	private MySwipeMenuListView passenger_lv;
	private List<PassengerBean> passengerList = new ArrayList<PassengerBean>();
	private List<PassengerBean> selectPassengerList = new ArrayList<PassengerBean>();
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		// getSerializableExtra returns null when the extra is absent, and that null is passed to
		// setSelected as is.
		selectPassengerList = (List<PassengerBean>) getIntent().getSerializableExtra("passenger_list");
		passenger_lv = (MySwipeMenuListView) findViewById(R.id.passenger_lv);
		passengerAdapter = new PassengerAdapter(this);
		passenger_lv.setAdapter(passengerAdapter);
		
		findViewById(R.id.add_passenger_iv).setOnClickListener(this);
		findViewById(R.id.complete_iv).setOnClickListener(this);
		
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 0 get the delete menu; any other type gets no swipe
                // items.
                switch (menu.getViewType()) {
                    case 0:
                        createMenu(menu);
                        break;
                }
            }
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item;
                item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(26, 26, 26)));
                // Width goes through dp2px, so 60 dp becomes 120 px at a density of 2.0.
                item.setWidth(dp2px(60));
                item.setTitle("删除");
                item.setTitleColor(getResources().getColor(R.color.main_bottom_select_color));
                item.setTitleSize(12);
                item.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item);
            }
        };
        passenger_lv.setMenuCreator(creator);
        passenger_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            	// The bean is captured before the asynchronous delete, and removal later is by
            	// object rather than position. This keeps the right row even if the list has
            	// shifted by the time the server answers.
            	final PassengerBean item = (PassengerBean) passengerAdapter.getDataSource().get(position);
                switch (index) {
                    case 0:
                        // Only menu index 0 exists, because createMenu adds a single item.
                        PassengerAPI.sendDelPassenger(item.passenger_id, new SimpleHttpCallback() {
							@Override
							protected void onSuccess(JSONObject object) {
								passengerAdapter.getDataSource().remove(item);
	                			passengerAdapter.notifyDataSetChanged();
							}
						});
                        break;
                }
                return false;
            }
        });
		doRequest();
	}

	private void doRequest() {
		showProgressDialog();
		// The "items" argument passed to the callback selects the JSON field whose entries are
		// turned into PassengerBean objects.
		PassengerAPI.getPassengerList(new ObjectHttpCallback<PassengerBean>("items") {
			@Override
			protected void onSuccess(List<PassengerBean> beans) {
				super.onSuccess(beans);
				// The progress dialog is dismissed in both onSuccess and onFailure, so it cannot
				// stay on screen after either outcome.
				dismissProgressDialog();
				// An empty or missing result leaves the adapter's current rows as they are.
				if (!CollectionUtil.isEmpty(beans)) {
					passengerAdapter.setSelected(beans, selectPassengerList);
				}
			}
			
			@Override
			protected void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				dismissProgressDialog();
			}
		});
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_passenger_list;
	}

	@Override
	protected String getTitleContent() {
		return "乘客列表";
	}

	@Override
	protected void doOnDestory() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_iv:
			// The selection is read from the adapter, so passengers marked from the incoming extra
			// count as selected too.
			if (passengerAdapter.getSelects().isEmpty()) {
				ToastUtil.showToast(this, "请选择乘客");
			} else {
				setResultAfterChangeOrSelected();
			}
			break;
		case R.id.add_passenger_iv:
			Intent intent = new Intent(this, PassengerAddActivity.class);
			startActivityForResult(intent, ActivityRequestCode.ADD_CODE);
			break;
		}
	}
	
	private void setResultAfterChangeOrSelected() {
		Intent intent = new Intent();
		// The selection is copied into an ArrayList so it can travel as a Serializable extra.
		ArrayList<PassengerBean> selecteds = new ArrayList<PassengerBean>();
		selecteds.addAll(passengerAdapter.getSelects());
		intent.putExtra("select_passenger_list", selecteds);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the add screen with ADD_CODE triggers a reload. A cancelled add
		// changes nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.ADD_CODE:
				passengerList.clear();
				doRequest();
				break;
			}
			break;
		}
	}
	
	/**
	 * Converts density-independent pixels to pixels with the display metrics; the cast truncates
	 * any fraction.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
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
		// Reports this screen's class to the statistics hooks of BaseActivity, paired with the
		// call in onPause.
		statisticsOnResume(getClass());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
	
}
