/*
 * Binds each OrderBean into a recycled row of the shared-flight order list, reusing the row's
 * ViewHolder from its tag. The order's status picks the state label, the icon and which of the
 * cancel, seat and pay buttons show. The go_time or flight_go_time fields decide the departure
 * text. Click handlers capture the row's bean and holder. Seat selection and payment start other
 * activities with the order's data. Cancelling confirms through a dialog, for most statuses after
 * first asking the server for the refund rule, then sends the cancel request and on success
 * switches the bean and row to the cancelled state in place.
 */
package com.valribex.mobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.PayActivity;
import com.valribex.mobile.activity.SpellPlaneFlightActivity;
import com.valribex.mobile.api.GroupPlaneAPI;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;

import org.json.JSONObject;

/**
 * 
 * 功能：拼机订单列表适配器
 */
public class OrderSpellAdapter extends BaseAbsAdapter<OrderBean> {

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated; the
	 * holder travels with the row as its tag.
	 */
	private class ViewHolder {
		public TextView from_city_tv;// 出发城市
		public TextView to_city_tv;// 目的城市
		public TextView plane_state_tv;// 拼机状态
		public TextView order_no_tv;// 订单编号
		public TextView start_time_tv;// 出发时间
		public ImageView share_iv;// 分享
		public TextView order_state_tv;// 订单状态
		public ImageView cancel_iv;// 取消订单
		public ImageView take_position_iv;// 选坐位
		public ImageView pay_iv;// 支付
		public ImageView list_line_iv;// 分隔线
		public ImageView line_down_iv;// 分割线
		public ImageView line_up_iv;// 分割线
		public ImageView is_new_iv;// 新订单标识
	}

	/**
	 * Click handler supplied by the caller and shared by every row's share button; when it is
	 * null, no share handler is attached by this adapter.
	 */
	private View.OnClickListener shareListener;

	public OrderSpellAdapter(Context context,
			View.OnClickListener shareListener) {
		super(context);
		this.shareListener = shareListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no recycled row: a new one is inflated, each child is
		// looked up once and the holder is stored as the tag. Otherwise the holder from an earlier
		// bind is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.fragment_order_spell_list_item, null);
			holder.from_city_tv = (TextView) convertView
					.findViewById(R.id.from_city_tv);
			holder.plane_state_tv = (TextView) convertView
					.findViewById(R.id.plane_state_tv);
			holder.to_city_tv = (TextView) convertView
					.findViewById(R.id.to_city_tv);
			holder.order_no_tv = (TextView) convertView
					.findViewById(R.id.order_no_tv);
			holder.start_time_tv = (TextView) convertView
					.findViewById(R.id.start_time_tv);
			holder.share_iv = (ImageView) convertView
					.findViewById(R.id.share_iv);
			holder.order_state_tv = (TextView) convertView
					.findViewById(R.id.order_state_tv);
			holder.cancel_iv = (ImageView) convertView
					.findViewById(R.id.cancel_iv);
			holder.take_position_iv = (ImageView) convertView
					.findViewById(R.id.take_position_iv);
			holder.pay_iv = (ImageView) convertView.findViewById(R.id.pay_iv);
			holder.line_down_iv = (ImageView) convertView
					.findViewById(R.id.line_down_iv);
			holder.line_up_iv = (ImageView) convertView
					.findViewById(R.id.line_up_iv);
			holder.is_new_iv = (ImageView) convertView
					.findViewById(R.id.is_new_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Divider visibility depends on the row's place in the list: the first row hides the lower
		// line, the last hides the upper line, middle rows show both and a lone row hides both.
		// For a list of 3, position 0 shows only line_up_iv, 1 shows both and 2 shows only
		// line_down_iv.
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
		final OrderBean orderBean = getItem(position);
		// is_new of 0 hides the new-order badge and 1 shows it; it is set on every bind because
		// the view may be recycled from another order.
		if (orderBean.order.is_new==0) {
			holder.is_new_iv.setVisibility(View.GONE);
		} else if (orderBean.order.is_new==1) {
			holder.is_new_iv.setVisibility(View.VISIBLE);
		}
		if (shareListener != null) {
			holder.share_iv.setOnClickListener(shareListener);
		}
		// The bean is attached to the share button on every bind, so a recycled button carries
		// this row's order rather than the one it showed before.
		holder.share_iv.setTag(orderBean);
		holder.from_city_tv.setText(orderBean.order.from_city.city_name);
		holder.to_city_tv.setText(orderBean.order.to_city.city_name);
		holder.order_no_tv.setText("订单号：" + orderBean.order.order_no);
		// go_time 1 to 4 selects one of four six-hour departure slots; for example, go_time 3
		// gives "12:00-18:00".
		String day = null;
		if (orderBean.order.go_time > 0) {
			if (orderBean.order.go_time == 1) {
				day = "00:00-6:00";
			} else if (orderBean.order.go_time == 2) {
				day = "6:00-12:00";
			} else if (orderBean.order.go_time == 3) {
				day = "12:00-18:00";
			} else if (orderBean.order.go_time == 4) {
				day = "18:00-24:00";
			}
		}

		// When flight_go_time is 0, the departure line combines go_day formatted by TimeUtils.YMD
		// with the slot text; otherwise flight_go_time alone is formatted.
		if (orderBean.order.flight_go_time == 0) {
			holder.start_time_tv.setText("出发时间："
					+ TimeUtils.YMD(orderBean.order.go_day) + "   " + day);
		} else {
			holder.start_time_tv.setText("出发时间："
					+ TimeUtils
							.getJiafenqiMessaTimeRules(orderBean.order.flight_go_time));
		}

		// The status code picks the label, the icon drawn above plane_state_tv and which action
		// buttons show. Seat selection shows only in status 2 and pay only in 3 and 6. Cancel
		// shows in 1, 2, 3, 6 and 7, and no button shows in 4, 5 and 8. Each case sets all three
		// buttons because the row may be reused from another status.
		switch (orderBean.order.status) {
		case 1:
			holder.order_state_tv.setText("拼机中");
			holder.plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources()
							.getDrawable(R.drawable.ic_baoji_kefu), null,
					null);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			holder.pay_iv.setVisibility(View.GONE);
			break;
		case 2:
			holder.order_state_tv.setText("选座支付");
			holder.plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources().getDrawable(R.drawable.ic_seat),
					null, null);
			holder.pay_iv.setVisibility(View.GONE);
			holder.take_position_iv.setVisibility(View.VISIBLE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.order_state_tv.setText("待支付尾款");
			holder.plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources()
							.getDrawable(R.drawable.ic_no_payment), null, null);
			holder.pay_iv.setVisibility(View.VISIBLE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.order_state_tv.setText("已支付全款");
			holder.plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources().getDrawable(
							R.drawable.ic_baoji_succeed), null, null);
			holder.pay_iv.setVisibility(View.GONE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.GONE);
			break;
		case 5:
			holder.order_state_tv.setText("已取消");
			holder.plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources().getDrawable(
							R.drawable.ic_cancel_state), null, null);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.GONE);
			holder.pay_iv.setVisibility(View.GONE);
			break;
		case 6:
			holder.order_state_tv.setText("待支付订金");
			holder.plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources()
							.getDrawable(R.drawable.ic_no_payment), null, null);
			holder.pay_iv.setVisibility(View.VISIBLE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			break;
		case 7:
			holder.order_state_tv.setText("已支付订金");
			holder.plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources()
							.getDrawable(R.drawable.ic_baoji_kefu), null, null);
			holder.pay_iv.setVisibility(View.GONE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			break;
		case 8:
			holder.order_state_tv.setText("已执行");
			holder.plane_state_tv.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources()
							.getDrawable(R.drawable.ic_baoji_kefu), null, null);
			holder.pay_iv.setVisibility(View.GONE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Lets the network callbacks below update this row's views once the cancel request
		// succeeds.
		final ViewHolder finalHolder = holder;
		holder.cancel_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status 6 is labelled as the unpaid-deposit state, so the plain confirmation is
				// shown at once. Any other status first asks the server for refund_status to
				// choose a warning.
				if (orderBean.order.status == 6) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("系统提示");
					builder.setMessage("确定要取消此订单？");

					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// On success the row takes the cancelled look and the bean the
									// cancelled status, so a rebind shows the same.
									GroupPlaneAPI.sendCancelOrder(
											orderBean.order.order_id,
											new SimpleHttpCallback() {

												@Override
												protected void onSuccess(
														JSONObject object) {
													super.onSuccess(object);
													orderBean.order.status = 5;
													finalHolder.order_state_tv
															.setText("已取消");
													finalHolder.plane_state_tv
															.setCompoundDrawablesWithIntrinsicBounds(
																	null,
																	mContext.getResources()
																			.getDrawable(
																					R.drawable.ic_cancel_state),
																	null, null);
													finalHolder.take_position_iv
															.setVisibility(View.GONE);
													finalHolder.cancel_iv
															.setVisibility(View.GONE);
													finalHolder.pay_iv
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
				} else {

					// The dialog is built only inside the success callback, so nothing is shown
					// until the refund status request succeeds.
					GroupPlaneAPI.getRefundStatus(orderBean.order.order_id,
							new SimpleHttpCallback() {

								@Override
								protected void onSuccess(JSONObject object) {
									super.onSuccess(object);
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mContext);
									builder.setTitle("系统提示");
									// refund_status picks the warning: 1 warns that the deposit is
									// deducted, 2 is a plain confirmation, 3 warns that only half
									// of the full payment is refunded and 4 warns that there is no
									// refund. optInt yields 0 when the key is absent, and values
									// outside 1 to 4 leave the dialog with a title and buttons but
									// no message.
									int refund_status = object
											.optInt("refund_status");
									switch (refund_status) {
									case 1:
										builder.setMessage(
												"依据产品规划,此时取消订单需扣除订金，确定取消订单？");
										break;
									case 2:
										builder.setMessage("确定要取消此订单？");
										break;
									case 3:
										builder.setMessage(
												"依据产品规划,此时取消订单只退还全款的50%，确定取消订单？");
										break;
									case 4:
										builder.setMessage(
												"依据产品规划,此时取消订单将无法退款，确定取消订单？");
										break;
									}
									builder.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Confirming sends the cancel request. On success it
													// applies the same cancelled-state update as the
													// status 6 path, setting status to 5 to match case 5
													// of the binding switch.
													GroupPlaneAPI
															.sendCancelOrder(
																	orderBean.order.order_id,
																	new SimpleHttpCallback() {

																		@Override
																		protected void onSuccess(
																				JSONObject object) {
																			super.onSuccess(object);
																			orderBean.order.status = 5;
																			finalHolder.order_state_tv
																					.setText("已取消");
																			finalHolder.plane_state_tv
																					.setCompoundDrawablesWithIntrinsicBounds(
																							null,
																							mContext.getResources()
																									.getDrawable(
																											R.drawable.ic_cancel_state),
																							null,
																							null);
																			finalHolder.take_position_iv
																					.setVisibility(View.GONE);
																			finalHolder.cancel_iv
																					.setVisibility(View.GONE);
																			finalHolder.pay_iv
																					.setVisibility(View.GONE);
																		}
																	});
												}
											});

									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									builder.show();
								}
							});
				}
			}
		});

		// Seat selection hands the order's route, day, time slot, passenger and seat counts, city
		// names and id to SpellPlaneFlightActivity; this button is visible only in status 2.
		holder.take_position_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SpellPlaneFlightActivity.class);
				intent.putExtra("from_city_id", orderBean.order.from_city.city_id);
				intent.putExtra("to_city_id", orderBean.order.to_city.city_id);
				intent.putExtra("go_time", orderBean.order.go_time);
				intent.putExtra("go_day", orderBean.order.go_day);
				intent.putExtra("passenger_num", orderBean.order.passenger_num);
				intent.putExtra("buy_seat_total", orderBean.order.buy_seat_total);
				intent.putExtra("from_city_name", orderBean.order.from_city.city_name);
				intent.putExtra("to_city_name", orderBean.order.to_city.city_name);
				intent.putExtra("order_id", orderBean.order.order_id);
				mContext.startActivity(intent);
			}

		});

		// Pay opens PayActivity for this order. deposit is true for status 6 (deposit due) and
		// false for status 3 (balance due), the only statuses that show this button.
		holder.pay_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PayActivity.class);
				intent.putExtra("order_id", orderBean.order.order_id);
				if (orderBean.order.status == 3) {
					intent.putExtra("deposit", false);
				} else if (orderBean.order.status == 6) {
					intent.putExtra("deposit", true);
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
