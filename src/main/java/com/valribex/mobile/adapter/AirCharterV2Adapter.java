/*
 * An editable list of charter legs. Each AirCharterBean row shows a leg number, the city names, a
 * departure date with its weekday and a passenger counter. Add, delete, city and time clicks go to
 * listeners the caller supplies, and those listeners read the row index from the clicked view's
 * tag. The passenger counter is changed in place on the bean. Binding also writes a default
 * go_time into beans that lack one, so getView changes the data it shows.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.AirCharterBean;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;

import java.util.Calendar;

/**
 * 包机 航程
 * 
 */
public class AirCharterV2Adapter extends BaseAbsAdapter<AirCharterBean> {
	/**
	 * Any of these may be null. The one-argument constructor passes null for all five, and null
	 * listeners are simply not attached.
	 */
	private View.OnClickListener addCharter;
	private View.OnClickListener deleteCharter;
	private View.OnClickListener startCity;
	private View.OnClickListener arrivalCity;
	private View.OnClickListener flightTime;

	public AirCharterV2Adapter(Context context) {
		this(context, null, null, null, null, null);
	}

	public AirCharterV2Adapter(Context context, View.OnClickListener addCharter,
			View.OnClickListener deleteCharter, View.OnClickListener startCity, View.OnClickListener arrivalCity,
			View.OnClickListener flightTime) {
		super(context);
		this.addCharter = addCharter;
		this.deleteCharter = deleteCharter;
		this.startCity = startCity;
		this.arrivalCity = arrivalCity;
		this.flightTime = flightTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.air_charter_list_item, null);
			viewHolder.flight_name_tv = (TextView) convertView.findViewById(R.id.flight_name_tv);
			viewHolder.add_charter_layout = (LinearLayout) convertView
					.findViewById(R.id.add_charter_layout);
			viewHolder.delete_charter_layout = (LinearLayout) convertView
					.findViewById(R.id.delete_charter_layout);
			viewHolder.start_city_tv = (TextView) convertView.findViewById(R.id.start_city_tv);
			viewHolder.arrival_city_tv = (TextView) convertView.findViewById(R.id.arrival_city_tv);
			viewHolder.flight_time_layout = (RelativeLayout) convertView
					.findViewById(R.id.flight_time_layout);
			viewHolder.flight_time_tv = (TextView) convertView.findViewById(R.id.flight_time_tv);
			viewHolder.minus_iv = (ImageView) convertView.findViewById(R.id.minus_iv);
			viewHolder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
			viewHolder.add_iv = (ImageView) convertView.findViewById(R.id.add_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AirCharterBean airCharterBean = getItem(position);

		// The first leg never shows a delete button, and only the last row shows the add button.
		// Visibility is reset on every bind because rows are recycled.
		if (position == 0) {
			viewHolder.delete_charter_layout.setVisibility(View.GONE);
		} else {
			viewHolder.delete_charter_layout.setVisibility(View.VISIBLE);
		}

		if (position + 1 == mDataSource.size()) {
			viewHolder.add_charter_layout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.add_charter_layout.setVisibility(View.GONE);
		}

		viewHolder.flight_name_tv.setText("航班" + (position + 1));
		viewHolder.start_city_tv.setText(airCharterBean.from_city_name);
		viewHolder.arrival_city_tv.setText(airCharterBean.to_city_name);
		viewHolder.count_tv.setText(airCharterBean.go_passenger_num + "");
		// go_time holds seconds. It is multiplied by 1000 for Calendar and divided back before
		// TimeUtils.getTimeRules.
		Calendar c = Calendar.getInstance();
		// A go_time of zero or less counts as unset.
		if (airCharterBean.go_time > 0) {
			c.setTimeInMillis(airCharterBean.go_time * 1000);
			viewHolder.flight_time_tv.setText(TimeUtils.getTimeRules(airCharterBean.go_time) + " 星期" + getWeek(c));
		} else {
			// 未选时间时默认为当天之后的第 (position + 3) 天
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + 3 + position, 0, 0);
			// c.set sets the hour and minute to 0 but keeps the current seconds and milliseconds,
			// and the division by 1000 drops the milliseconds. For example, if today is the 10th,
			// row 1 defaults to the 14th at 00:00. A day past the month's end rolls into the next
			// month because Calendar is lenient by default.
			viewHolder.flight_time_tv.setText(TimeUtils.getTimeRules(c.getTimeInMillis()/1000) + " 星期" + getWeek(c));
			// Writing the default back keeps the date fixed on later binds instead of being
			// recomputed from the current day.
			airCharterBean.go_time = c.getTimeInMillis()/1000;
		}
		
		if (addCharter != null) {
			viewHolder.add_charter_layout.setOnClickListener(addCharter);
		}

		if (deleteCharter != null) {
			viewHolder.delete_charter_layout.setOnClickListener(deleteCharter);
		}

		if (startCity != null) {
			viewHolder.start_city_tv.setOnClickListener(startCity);
		}

		if (arrivalCity != null) {
			viewHolder.arrival_city_tv.setOnClickListener(arrivalCity);
		}

		if (flightTime != null) {
			viewHolder.flight_time_layout.setOnClickListener(flightTime);
		}

		// Tags carry the position so the shared listeners know which leg was clicked. They are set
		// on every bind because a recycled row may have shown another leg.
		viewHolder.delete_charter_layout.setTag(position);
		viewHolder.start_city_tv.setTag(position);
		viewHolder.arrival_city_tv.setTag(position);
		viewHolder.flight_time_layout.setTag(position);

		// A final copy lets the anonymous listeners reach this row's views. Both counter listeners
		// are replaced on every bind, so they capture the bean currently shown in the row.
		final ViewHolder clickHolder = viewHolder;
		viewHolder.minus_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read back from the text, which mirrors go_passenger_num. It is
				// decremented only above 1, so this button never takes it below 1: a count of 2
				// becomes 1, and a count of 1 stays at 1.
				int tempCount = Integer.valueOf(clickHolder.count_tv.getText().toString().trim());
				if (tempCount > 1) {
					airCharterBean.go_passenger_num -= 1;
					clickHolder.count_tv.setText(airCharterBean.go_passenger_num + "");
				}
			}
		});
		viewHolder.add_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Incrementing has no upper bound here.
				airCharterBean.go_passenger_num += 1;
				clickHolder.count_tv.setText(airCharterBean.go_passenger_num + "");
			}
		});

		return convertView;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), to the Chinese
	 * weekday character shown after "星期". Sunday maps to "天".
	 */
	private String getWeek(Calendar c) {
		String week = c.get(Calendar.DAY_OF_WEEK) + "";
		if ("1".equals(week)) {
			week = "天";
		} else if ("2".equals(week)) {
			week = "一";
		} else if ("3".equals(week)) {
			week = "二";
		} else if ("4".equals(week)) {
			week = "三";
		} else if ("5".equals(week)) {
			week = "四";
		} else if ("6".equals(week)) {
			week = "五";
		} else if ("7".equals(week)) {
			week = "六";
		}
		
		return week;
	}

	private class ViewHolder {
		public TextView flight_name_tv;
		public LinearLayout add_charter_layout;
		public LinearLayout delete_charter_layout;
		public TextView start_city_tv;
		public TextView arrival_city_tv;
		public RelativeLayout flight_time_layout;
		public TextView flight_time_tv;
		public ImageView minus_iv;
		public TextView count_tv;
		public ImageView add_iv;
	}
}
