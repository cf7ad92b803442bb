/*
 * Screen for managing saved passengers, with loading, swipe-to-delete and adding, but no
 * selection. doRequest fetches the list, appends it to passengerList and hands that list to the
 * adapter. Delete calls the server and removes the row locally only on success. A RESULT_OK from
 * PassengerAddActivity clears passengerList and fetches again.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.PassengerManageAdapter;
import com.valribex.mobile.api.PassengerAPI;
import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.utils.CollectionUtil;
import com.bravafen.library.widget.swipelistview.MySwipeMenuListView;
import com.bravafen.library.widget.swipelistview.SwipeMenu;
import com.bravafen.library.widget.swipelistview.SwipeMenuCreator;
import com.bravafen.library.widget.swipelistview.SwipeMenuItem;
import com.bravafen.library.widget.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PassengerManageActivity extends BaseActivity implements View.OnClickListener {
	private PassengerManageAdapter passengerAdapter;
	private MySwipeMenuListView passenger_lv;
	/**
	 * Accumulates rows across requests, so it must be cleared before any reload.
	 */
	private List<PassengerBean> passengerList = new ArrayList<PassengerBean>();
	
	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		passenger_lv = (MySwipeMenuListView) findViewById(R.id.passenger_lv);
		passengerAdapter = new PassengerManageAdapter(this);
		passenger_lv.setAdapter(passengerAdapter);
		findViewById(R.id.add_passenger_iv).setOnClickListener(this);
		
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 0 get the delete menu.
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
            	// The bean is captured first so the asynchronous success handler removes the same
            	// object even if positions change meanwhile.
            	final PassengerBean item = (PassengerBean) passengerAdapter.getDataSource().get(position);
                switch (index) {
                    case 0:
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
				if (!CollectionUtil.isEmpty(beans)) {
					// addAll appends, so without the clear in onActivityResult a reload would show
					// every passenger twice.
					passengerList.addAll(beans);
					passengerAdapter.setDataSource(passengerList);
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
		return R.layout.activity_passenger_manage;
	}

	@Override
	protected void doOnDestory() {
		
	}

	@Override
	protected String getTitleContent() {
		return "常用乘客";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_passenger_iv:
			Intent intent = new Intent(this, PassengerAddActivity.class);
			// ADD_CODE must match the check in onActivityResult, which reloads the list after
			// an add.
			startActivityForResult(intent, ActivityRequestCode.ADD_CODE);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.ADD_CODE:
				// The list is cleared before doRequest because doRequest only appends.
				passengerList.clear();
				doRequest();
				break;
			}
			break;
		}
	}
	
	/**
	 * Converts dp to pixels; for example, 60 dp at a density of 1.5 gives 90 px.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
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
