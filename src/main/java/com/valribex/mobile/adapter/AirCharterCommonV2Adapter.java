/*
 * Shows RouteBean legs as a vertical timeline. Each row shows the two city names, the departure
 * time and the passenger count. Two connector images are shown or hidden by the row's position, so
 * the line joins neighbouring rows but does not run past either end. Row views are recycled
 * through a ViewHolder kept in the row's tag.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.RouteBean;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;

/**
 * 包机 申请记录
 * 
 */
public class AirCharterCommonV2Adapter extends BaseAbsAdapter<RouteBean> {
	public AirCharterCommonV2Adapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.air_charter_com_list_item, null);
			viewHolder.from_city_tv = (TextView) convertView.findViewById(R.id.from_city_tv);
			viewHolder.plane_state_tv = (TextView) convertView.findViewById(R.id.plane_state_tv);
			viewHolder.to_city_tv = (TextView) convertView.findViewById(R.id.to_city_tv);
			viewHolder.start_time_tv = (TextView) convertView.findViewById(R.id.start_time_tv);
			viewHolder.passenger_num_tv = (TextView) convertView.findViewById(R.id.passenger_num_tv);
			viewHolder.line_down_iv = (ImageView) convertView.findViewById(R.id.line_down_iv);
			viewHolder.line_up_iv = (ImageView) convertView.findViewById(R.id.line_up_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind because a recycled row may still carry another
		// position's state. For example, with three items, row 0 shows only line_up_iv, row 1
		// shows both images and row 2 shows only line_down_iv. A single item shows neither.
		if (position == 0) {
			if (mDataSource.size() == 1) {
				viewHolder.line_down_iv.setVisibility(View.INVISIBLE);
				viewHolder.line_up_iv.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.line_down_iv.setVisibility(View.INVISIBLE);
				viewHolder.line_up_iv.setVisibility(View.VISIBLE);
			}
		} else if (position > 0 && position < mDataSource.size() - 1) {
			viewHolder.line_down_iv.setVisibility(View.VISIBLE);
			viewHolder.line_up_iv.setVisibility(View.VISIBLE);
		} else if (position == mDataSource.size() - 1) {
			viewHolder.line_down_iv.setVisibility(View.VISIBLE);
			viewHolder.line_up_iv.setVisibility(View.INVISIBLE);
		}

		RouteBean routeBean = getItem(position);
		// Both city beans must be non-null for the row to bind.
		viewHolder.from_city_tv.setText(routeBean.from_city.city_name);
		viewHolder.to_city_tv.setText(routeBean.to_city.city_name);
		// go_time goes through the same TimeUtils formatter that the order-confirm adapter uses
		// for its times.
		viewHolder.start_time_tv.setText("出发时间：" +TimeUtils.getJiafenqiMessaTimeRules(routeBean.go_time));
		viewHolder.passenger_num_tv.setText("乘机人数：" + routeBean.go_passenger_num);

		return convertView;
	}

	/**
	 * Holds the looked-up views of one inflated row, so they are found once per row and not once
	 * per bind.
	 */
	private class ViewHolder {
		public TextView from_city_tv;
		public TextView plane_state_tv;
		public TextView order_state_tv;
		public TextView to_city_tv;
		public TextView start_time_tv;
		public TextView passenger_num_tv;
		public ImageView line_up_iv;
		public ImageView line_down_iv;
	}
}
