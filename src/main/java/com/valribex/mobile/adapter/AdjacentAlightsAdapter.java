/*
 * A list adapter that shows each FlightBean as a row with its origin and destination city names,
 * its formatted date and time, and two seat counts. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag, so the child views are looked up only when a row is first
 * inflated.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;

/**
 * 邻座拼机
 * 
 */
public class AdjacentAlightsAdapter extends BaseAbsAdapter<FlightBean> {

	public AdjacentAlightsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row to reuse. The holder is built once and
		// kept in the tag, so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.spell_recommend_list_item, null);
			viewHolder.start_city_tv = (TextView) convertView.findViewById(R.id.start_city_tv);
			viewHolder.arrive_city_tv = (TextView) convertView.findViewById(R.id.arrive_city_tv);
			viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.participation_num_tv = (TextView) convertView.findViewById(R.id.participation_num_tv);
			viewHolder.surplus_num_tv = (TextView) convertView.findViewById(R.id.surplus_num_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// from_city and to_city are dereferenced directly, so every item needs both set or binding
		// throws.
		FlightBean flightBean = getItem(position);

		viewHolder.start_city_tv.setText(flightBean.from_city.city_name);
		viewHolder.arrive_city_tv.setText(flightBean.to_city.city_name);
		viewHolder.date_tv.setText(TimeUtils.YMD(flightBean.go_day));
		viewHolder.time_tv.setText(TimeUtils.getJiafenqiMessaTimeRules(flightBean.go_time));
		// The participation text uses buy_seat_total, and the count line uses sell_seat_total.
		viewHolder.participation_num_tv.setText(flightBean.buy_seat_total + "人参与拼机");
		viewHolder.surplus_num_tv.setText("已拼人数：" + flightBean.sell_seat_total);

		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row can be rebound without searching its view tree
	 * again.
	 */
	private class ViewHolder {
		public TextView start_city_tv;
		public TextView arrive_city_tv;
		public TextView date_tv;
		public TextView time_tv;
		public TextView participation_num_tv;
		public TextView surplus_num_tv;
		public TextView name_tv;
		public TextView identity_card_tv;
	}
}
