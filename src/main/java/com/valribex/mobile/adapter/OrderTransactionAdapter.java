/*
 * Binds PlaneBean entries into rows of the for-sale listing, alternating background colors and
 * showing type, delivery time and listing status. Only status 1 shows the cancel control.
 * Confirming its dialog sends the cancel request and, on success, marks the bean as status 2 and
 * updates the row in place.
 */
package com.valribex.mobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.PlaneSellAPI;
import com.valribex.mobile.bean.PlaneBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;

import org.json.JSONObject;

/** 
* 功能：挂售列表适配器
*/
public class OrderTransactionAdapter extends BaseAbsAdapter<PlaneBean> {

	/**
	 * Holds the row's child views, stored in the row's tag so later binds skip findViewById.
	 */
	private class ViewHolder {
		public TextView type_tv; // 机型
		public TextView time_tv;// 交付时间
		public TextView state_tv;// 状态
		public TextView cancel_tv;// 取消挂售
		public LinearLayout change_bg_layout;
		public ImageView line_down_iv;// 分割线
		public ImageView line_up_iv;// 分割线
	}

	public OrderTransactionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.fragment_order_transaction_list_item, null);
			holder.change_bg_layout = (LinearLayout) convertView
					.findViewById(R.id.change_bg_layout);
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.state_tv = (TextView) convertView
					.findViewById(R.id.state_tv);
			holder.cancel_tv = (TextView) convertView
					.findViewById(R.id.cancel_tv);
			holder.line_down_iv = (ImageView) convertView
					.findViewById(R.id.line_down_iv);
			holder.line_up_iv = (ImageView) convertView
					.findViewById(R.id.line_up_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions get -5723992 as background and odd positions get -1, so adjacent rows
		// alternate. The color is set on every bind because a recycled row may come from the other
		// parity.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(-5723992);
		} else {
			convertView.setBackgroundColor(-1);
		}
		// The first row hides line_down_iv and the last hides line_up_iv, a single row hides both
		// and middle rows show both; in a list of 2, position 0 shows only the upper line and
		// position 1 only the lower.
		if (position == 0) {
			if (mDataSource.size() == 1) {
				holder.line_down_iv.setVisibility(View.INVISIBLE);
				holder.line_up_iv.setVisibility(View.INVISIBLE);
			} else {
				holder.line_down_iv.setVisibility(View.INVISIBLE);
				holder.line_up_iv.setVisibility(View.VISIBLE);
			}
		} else if (position > 0 && position < mDataSource.size() - 1) {
			holder.line_down_iv.setVisibility(View.VISIBLE);
			holder.line_up_iv.setVisibility(View.VISIBLE);
		} else if (position == mDataSource.size() - 1) {
			holder.line_down_iv.setVisibility(View.VISIBLE);
			holder.line_up_iv.setVisibility(View.INVISIBLE);
		}
		final PlaneBean planeBean = getItem(position);
		holder.type_tv.setText("机型：" + planeBean.type);
		holder.time_tv.setText(TimeUtils
				.getJiafenqiMessaTimeRules(planeBean.delivery_time));

		// Status 1 is the only listing state that shows the cancel control; 2 to 4 hide it and set
		// their own labels.
		switch (planeBean.status) {
		case 1:
			holder.state_tv.setText("挂售中");
			holder.cancel_tv.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.state_tv.setText("已取消挂售");
			holder.cancel_tv.setVisibility(View.GONE);
			break;
		case 3:
			holder.state_tv.setText("待审核");
			holder.cancel_tv.setVisibility(View.GONE);
			break;
		case 4:
			holder.state_tv.setText("审核不通过");
			holder.cancel_tv.setVisibility(View.GONE);
			break;
		}

		// Captured so the success callback can update this row's views after the request
		// completes.
		final ViewHolder finalHolder = holder;
		holder.cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("确定要取消挂售？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// On success status becomes 2, matching case 2 of the switch
								// above, so a later rebind shows the same cancelled label and
								// hidden control that the callback sets now.
								PlaneSellAPI.cancelSellPlane(planeBean.id,
										new SimpleHttpCallback() {
											@Override
											protected void onSuccess(
													JSONObject object) {
												super.onSuccess(object);
												planeBean.status = 2;
												finalHolder.state_tv
														.setText("已取消挂售");
												finalHolder.cancel_tv
														.setVisibility(View.GONE);
											}
										});
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
		return convertView;
	}
}
