/*
 * Shows the legs of a charter order for confirmation. Each RouteBean row shows its times, aircraft
 * model, price and airports, plus a nested passenger list, with the same position-based timeline
 * connectors as the other route adapters. The flags editable and passengerState are changed
 * through submitState and setPassengerState, and each setter triggers a rebind so every row picks
 * up the new visibility of the add button and the passenger list. The add button carries its row
 * position as a tag for the caller's listener. Deleting a passenger in a nested list removes it
 * from the matching route's go_passenger and rebinds.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.SpellPlaneIntroduceActivity;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.bean.RouteBean;
import com.valribex.mobile.util.TimeUtils;
import com.valribex.mobile.widget.CustomListView;
import com.bravafen.library.adapter.BaseAbsAdapter;

/**
 * 包机 订单确认
 * 
 */
public class AirCharterOrderConfirmV2Adapter extends BaseAbsAdapter<RouteBean> {
	/**
	 * Both flags start as true, so rows are editable and show their passenger lists until the
	 * setters change them.
	 */
	private boolean editable = true;
	private boolean passengerState = true;
	/**
	 * One listener is shared by every row's add button. It may be null, and then this adapter
	 * attaches none.
	 */
	private View.OnClickListener addListener;

	public AirCharterOrderConfirmV2Adapter(Context context, View.OnClickListener addlistener) {
		super(context);
		this.addListener = addlistener;
	}

	/**
	 * Builds the adapter without an add-passenger listener.
	 */
	public AirCharterOrderConfirmV2Adapter(Context context) {
		this(context, null);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.air_charter_order_confirm_list_item, null);
			viewHolder.from_city_tv = (TextView) convertView.findViewById(R.id.from_city_tv);
			viewHolder.plane_state_tv = (TextView) convertView.findViewById(R.id.plane_state_tv);
			viewHolder.to_city_tv = (TextView) convertView.findViewById(R.id.to_city_tv);
			viewHolder.start_time_tv = (TextView) convertView.findViewById(R.id.start_time_tv);
			viewHolder.passenger_num_tv = (TextView) convertView.findViewById(R.id.passenger_num_tv);
			viewHolder.airplane_model_tv = (TextView) convertView.findViewById(R.id.airplane_model_tv);
			viewHolder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
			viewHolder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			viewHolder.flight_time_tv = (TextView) convertView.findViewById(R.id.flight_time_tv);
			viewHolder.from_airport_name_tv = (TextView) convertView.findViewById(R.id.from_airport_name_tv);
			viewHolder.to_airport_name_tv = (TextView) convertView.findViewById(R.id.to_airport_name_tv);
			viewHolder.add_line = (TextView) convertView.findViewById(R.id.add_line);
			viewHolder.add_passenger_tv = (TextView) convertView.findViewById(R.id.add_passenger_tv);
			viewHolder.passenger_lv = (CustomListView) convertView.findViewById(R.id.passenger_lv);
			viewHolder.line_down_iv = (ImageView) convertView.findViewById(R.id.line_down_iv);
			viewHolder.line_up_iv = (ImageView) convertView.findViewById(R.id.line_up_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Same connector rule as the timeline list: the first row hides the lower line, the last
		// row hides the upper line, middle rows show both, and a lone row shows neither.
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

		// The position tag is refreshed on every bind, even for recycled rows, so the shared
		// listener can read which leg's button was tapped.
		if (addListener != null) {
			viewHolder.add_passenger_tv.setOnClickListener(addListener);
		}
		viewHolder.add_passenger_tv.setTag(position);

		final RouteBean routeBean = getItem(position);
		// Legs are numbered from 1 for display, so position 0 shows as leg 1.
		viewHolder.plane_state_tv.setText("航程" + (position + 1));
		viewHolder.from_city_tv.setText(routeBean.from_city.city_name);
		viewHolder.to_city_tv.setText(routeBean.to_city.city_name);
		viewHolder.start_time_tv.setText("期望起飞时间：" + TimeUtils.getJiafenqiMessaTimeRules(routeBean.go_time));
		viewHolder.passenger_num_tv
				.setText("乘机人数：" + routeBean.go_passenger_num);
		viewHolder.airplane_model_tv.setText("机型：" + routeBean.airplane_model);
		viewHolder.price_tv.setText("¥" + routeBean.total_price);
		viewHolder.flight_time_tv.setText("实际起飞时间：" +TimeUtils.getJiafenqiMessaTimeRules(routeBean.airplane_go_time));
		viewHolder.from_airport_name_tv.setText("起飞机场：" + routeBean.from_airport_name);
		viewHolder.to_airport_name_tv.setText("降落机场：" + routeBean.to_airport_name);

		// A new nested adapter is built on every bind and fed this route's go_passenger list, with
		// DeleteClick handling removals from it.
		PassengerCharterAdapter charterAdapter = new PassengerCharterAdapter(mContext, true,
				new DeleteClick());
		viewHolder.passenger_lv.setAdapter(charterAdapter);
		charterAdapter.setDataSource(routeBean.go_passenger);
		// editable shows or hides the add button and switches the nested list between editable and
		// read-only.
		if (editable) {
			viewHolder.add_passenger_tv.setVisibility(View.VISIBLE);
			charterAdapter.setEditableState(true);
		} else {
			viewHolder.add_passenger_tv.setVisibility(View.GONE);
			charterAdapter.setEditableState(false);
		}
		
		if (passengerState) {
			viewHolder.passenger_lv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.passenger_lv.setVisibility(View.GONE);
		}
		
		// routeBean is final, so the click opens details for the item bound here. Only
		// airplane_info and plane_imgs are copied into a new FlightBean, which is passed as the
		// "flightBean" extra to SpellPlaneIntroduceActivity.
		viewHolder.info_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlightBean flightBean = new FlightBean();
				flightBean.airplane_info = routeBean.airplane_info;
				flightBean.plane_imgs = routeBean.plane_imgs;
				Intent intent = new Intent(mContext, SpellPlaneIntroduceActivity.class);
				intent.putExtra("flightBean", flightBean);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		public TextView from_city_tv;
		public TextView plane_state_tv;
		public TextView order_state_tv;
		public TextView to_city_tv;
		public TextView start_time_tv;
		public TextView passenger_num_tv;
		public TextView airplane_model_tv;
		public TextView info_tv;
		public TextView price_tv;
		public TextView flight_time_tv;
		public TextView from_airport_name_tv;
		public TextView to_airport_name_tv;
		public TextView add_line;
		public TextView add_passenger_tv;
		public CustomListView passenger_lv;
		public ImageView line_up_iv;
		public ImageView line_down_iv;
	}

	/**
	 * Sets whether passengers can be added or edited, then rebinds every row.
	 */
	public void submitState(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}
	
	/**
	 * Shows or hides every row's passenger list, then rebinds.
	 */
	public void setPassengerState(boolean passengerState) {
		this.passengerState = passengerState;
		notifyDataSetChanged();
	}

	/**
	 * Expects the clicked view's tag to hold the PassengerBean being deleted. It scans every
	 * route's go_passenger for a matching passenger_id, calls remove(bean) on that list (which
	 * drops the first element equal to bean) and rebinds, which rebuilds the nested adapters from
	 * the changed lists.
	 */
	private class DeleteClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PassengerBean bean = (PassengerBean) v.getTag();
			for (int i = 0; i < mDataSource.size(); i++) {
				for (int j = 0; j < mDataSource.get(i).go_passenger.size(); j++) {
					if (bean.passenger_id == mDataSource.get(i).go_passenger.get(j).passenger_id) {
						mDataSource.get(i).go_passenger.remove(bean);
						notifyDataSetChanged();
					}
				}
			}
		}
	}
}
