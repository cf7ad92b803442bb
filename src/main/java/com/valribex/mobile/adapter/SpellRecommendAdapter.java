/*
 * Binds each AirLineBean in the adapter's list to a recycled list row, showing the departure and
 * arrival city names, the formatted departure day, a departure time-slot label and the number of
 * booked seats. Row views are inflated only when no view is offered for reuse, and their TextView
 * lookups are cached in a ViewHolder stored as the row's tag.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.bean.AirLineBean;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;

/**
 * 拼机推荐
 */
public class SpellRecommendAdapter extends BaseAbsAdapter<AirLineBean> {

	public SpellRecommendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse, so a row is inflated and its
		// views are looked up once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.spell_recommend_list_item,
					null);
			
			holder.start_city_tv = (TextView) convertView.findViewById(R.id.start_city_tv);
			holder.arrive_city_tv = (TextView) convertView.findViewById(R.id.arrive_city_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.participation_num_tv = (TextView) convertView.findViewById(R.id.participation_num_tv);
			holder.surplus_num_tv = (TextView) convertView.findViewById(R.id.surplus_num_tv);
			
			// Storing the holder as the tag is what lets the else branch recover it; without this,
			// getTag would return null on reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AirLineBean airLineBean = getItem(position);
		
		holder.start_city_tv.setText(airLineBean.from_city.city_name);
		holder.arrive_city_tv.setText(airLineBean.to_city.city_name);
		holder.date_tv.setText(TimeUtils.YMD(airLineBean.flight.go_day));
		// go_time codes 1 to 4 each map to a six-hour window, for example 3 shows "12:00-18:00";
		// any other value sets no text on time_tv.
		switch (airLineBean.flight.go_time) {
		case 1:
			holder.time_tv.setText("00:00-6:00");
			break;
		case 2:
			holder.time_tv.setText("6:00-12:00");
			break;
		case 3:
			holder.time_tv.setText("12:00-18:00");
			break;
		case 4:
			holder.time_tv.setText("18:00-24:00");
			break;
		}
		// The booked seat total is joined with a fixed suffix, so 5 shows "5人参与拼机".
		holder.participation_num_tv.setText(airLineBean.flight.buy_seat_total+"人参与拼机");
		
		return convertView;
	}

	private class ViewHolder {
		public TextView identity_card_tv;
		public TextView name_tv;
		public TextView arrive_city_tv;
		public TextView start_city_tv;
		public TextView date_tv;
		public TextView time_tv;
		public TextView surplus_num_tv;
		public TextView participation_num_tv;
	}
	
}
