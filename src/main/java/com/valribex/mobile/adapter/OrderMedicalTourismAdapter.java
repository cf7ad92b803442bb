/*
 * Binds each order to a timeline-style list row showing its route, order number, departure time
 * and a status label, and shows or hides the cancel, seat and pay buttons by the order's numeric
 * status. The cancel button sends the request through MedicalAPI when medical_id is positive,
 * otherwise through TravelAPI when travel_id is positive. For status 6 it asks for confirmation at
 * once; for other statuses it first fetches refund_status to choose the warning text. A successful
 * cancel sets the bean's status to 5 and hides the buttons on the row's holder. The seat and pay
 * buttons open MedicalTourismFlightActivity or PayActivity with the order_id and an order-type
 * extra.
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
import com.valribex.mobile.activity.MedicalTourismFlightActivity;
import com.valribex.mobile.activity.PayActivity;
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;

import org.json.JSONObject;

/**
 * The adapter keeps no state of its own: mInflater, mContext and mDataSource are inherited from
 * the base adapter, and per-row view references live in the ViewHolder stored as each row's tag.
 */
public class OrderMedicalTourismAdapter extends BaseAbsAdapter<OrderBean> {
	/**
	 * The context passed here is what mContext holds when the click handlers build dialogs and
	 * start activities.
	 */
	public OrderMedicalTourismAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// 转型为ViewHolder
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_order_medical_tourism_item, null);
			holder.from_city_tv = (TextView) convertView.findViewById(R.id.from_city_tv);
			holder.order_no_tv = (TextView) convertView.findViewById(R.id.order_no_tv);
			holder.to_city_tv = (TextView) convertView.findViewById(R.id.to_city_tv);
			holder.start_time_tv = (TextView) convertView.findViewById(R.id.start_time_tv);
			holder.order_state_tv = (TextView) convertView.findViewById(R.id.order_state_tv);
			holder.cancel_iv = (ImageView) convertView.findViewById(R.id.cancel_iv);
			holder.take_position_iv = (ImageView) convertView.findViewById(R.id.take_position_iv);
			holder.pay_iv = (ImageView) convertView.findViewById(R.id.pay_iv);
			holder.line_down_iv = (ImageView) convertView.findViewById(R.id.line_down_iv);
			holder.line_up_iv = (ImageView) convertView.findViewById(R.id.line_up_iv);
			holder.is_new_iv = (ImageView) convertView.findViewById(R.id.is_new_iv);
			// Storing the holder as the tag means a recycled convertView skips all eleven
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 根据item位置显示时间轴连线
		if (position == 0) {
			if (mDataSource.size() == 1) {
				// 只有一个item,上下两条线都要隐藏
				holder.line_down_iv.setVisibility(View.INVISIBLE);
				holder.line_up_iv.setVisibility(View.INVISIBLE);
			} else {
				// 有不止1个item时
				holder.line_down_iv.setVisibility(View.INVISIBLE);
				holder.line_up_iv.setVisibility(View.VISIBLE);
			}
		} else if (position > 0 && position < mDataSource.size() - 1) {
			// 中间的item, 上下两条线都要显示
			holder.line_down_iv.setVisibility(View.VISIBLE);
			holder.line_up_iv.setVisibility(View.VISIBLE);
		} else if (position == mDataSource.size() - 1) {
			// 最后1个item,需要隐藏line_up_iv
			holder.line_down_iv.setVisibility(View.VISIBLE);
			holder.line_up_iv.setVisibility(View.INVISIBLE);
		}
		// 获取item
		final OrderBean orderBean = getItem(position);
		// 显示必要数据
		if (orderBean.order.is_new == 0) {
			holder.is_new_iv.setVisibility(View.GONE);
		} else if (orderBean.order.is_new == 1) {
			holder.is_new_iv.setVisibility(View.VISIBLE);
		}
		// order, from_city and to_city are dereferenced without null checks, so every OrderBean
		// must carry them.
		holder.from_city_tv.setText(orderBean.order.from_city.city_name);
		holder.to_city_tv.setText(orderBean.order.to_city.city_name);
		holder.order_no_tv.setText("订单号：" + orderBean.order.order_no);
		// A flight_go_time of 0 means no flight time is set, so the row shows go_time through
		// TimeUtils.YMD; otherwise it formats flight_go_time with the other TimeUtils method.
		if (orderBean.order.flight_go_time == 0) {
			holder.start_time_tv.setText("出发时间：" + TimeUtils.YMD(orderBean.order.go_time));
		} else {
			holder.start_time_tv.setText("出发时间：" + TimeUtils.getJiafenqiMessaTimeRules(orderBean.order.flight_go_time));
		}
		// 根据订单状态显示不同按钮
		switch (orderBean.order.status) {
		case 1:
			// 拼机中:取消订单按钮保留
			holder.order_state_tv.setText("拼机中");
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			holder.pay_iv.setVisibility(View.GONE);
			break;
		case 2:
			// 选座支付
			holder.order_state_tv.setText("选座支付");
			holder.pay_iv.setVisibility(View.GONE);
			holder.take_position_iv.setVisibility(View.VISIBLE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 待支付尾款
			holder.order_state_tv.setText("待支付尾款");
			holder.pay_iv.setVisibility(View.VISIBLE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			break;
		case 4:
			// 已支付全款
			// 所有按钮消失
			holder.order_state_tv.setText("已支付全款");
			holder.pay_iv.setVisibility(View.GONE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.GONE);
			break;

		case 5:
			// 已取消:所有按钮消失
			holder.order_state_tv.setText("已取消");
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.GONE);
			holder.pay_iv.setVisibility(View.GONE);
			break;
		case 6:
			// 待支付定金
			holder.order_state_tv.setText("待支付订金");
			holder.pay_iv.setVisibility(View.VISIBLE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			break;
		case 7:
			// 已支付定金:支付定金按钮消失
			holder.order_state_tv.setText("已支付订金");
			holder.pay_iv.setVisibility(View.GONE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.VISIBLE);
			break;
		case 8:
			// 已执行
			// 所有按钮消失
			holder.order_state_tv.setText("已执行");
			holder.pay_iv.setVisibility(View.GONE);
			holder.take_position_iv.setVisibility(View.GONE);
			holder.cancel_iv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// 取消订单
		final ViewHolder capturedHolder = holder;
		// Listeners are set again on every bind so that each closure captures the orderBean for
		// the current position, not the item a recycled view showed before.
		holder.cancel_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 医疗订单
				if (orderBean.order.medical_id > 0) {
					// 判断是否为待支付订金状态
					if (orderBean.order.status == 6) {
						// 订单待支付订金，直接确认取消
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("系统提示");
						builder.setMessage("确定要取消此订单？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The request is sent only after the user confirms. Only onSuccess
								// is overridden, so the row changes only when the server reports
								// success.
								MedicalAPI.sendCancelOrder(orderBean.order.order_id, new SimpleHttpCallback() {
									@Override
									protected void onSuccess(JSONObject object) {
										super.onSuccess(object);
										// 修改订单状态:已取消
										orderBean.order.status = 5;
										capturedHolder.order_state_tv.setText("已取消");
										capturedHolder.take_position_iv.setVisibility(View.GONE);
										capturedHolder.cancel_iv.setVisibility(View.GONE);
										capturedHolder.pay_iv.setVisibility(View.GONE);
									}
								});
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else {
						// 先查询退款状态，再显示弹窗
						MedicalAPI.getRefundStatus(orderBean.order.order_id, new SimpleHttpCallback() {
							@Override
							protected void onSuccess(JSONObject object) {
								super.onSuccess(object);
								// 显示弹窗
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

								// 根据refund_status显示不同弹窗
								int refund_status = object.optInt("refund_status");
								switch (refund_status) {
								case 1:
									// 需扣除订金
									builder.setMessage("依据产品规划,此时取消订单需扣除订金，确定取消订单？");
									break;
								case 2:
									// 可全额退款
									builder.setMessage("确定要取消此订单？");
									break;
								case 3:
									// 退款50%
									builder.setMessage("依据产品规划,此时取消订单只退还全款的50%，确定取消订单？");
									break;
								case 4:
									// 不予退款
									builder.setMessage("依据产品规划,此时取消订单将无法退款，确定取消订单？");
									break;
								default:
									break;
								}
								// Confirming sends the same cancel request and runs the same
								// success handling as the status-6 path.
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										MedicalAPI.sendCancelOrder(orderBean.order.order_id, new SimpleHttpCallback() {
											@Override
											protected void onSuccess(JSONObject object) {
												super.onSuccess(object);
												// 修改订单状态:已取消
												orderBean.order.status = 5;
												capturedHolder.order_state_tv.setText("已取消");
												capturedHolder.take_position_iv.setVisibility(View.GONE);
												capturedHolder.cancel_iv.setVisibility(View.GONE);
												capturedHolder.pay_iv.setVisibility(View.GONE);
											}
										});
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.show();
							}
						});
					}
				} else if (orderBean.order.travel_id > 0) {
					// 判断是否为待支付订金状态
					if (orderBean.order.status == 6) {
						// 订单待支付订金，直接确认取消
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("系统提示");
						builder.setMessage("确定要取消此订单？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								TravelAPI.sendCancelOrder(orderBean.order.order_id, new SimpleHttpCallback() {
									@Override
									protected void onSuccess(JSONObject object) {
										super.onSuccess(object);
										// 修改订单状态:已取消
										orderBean.order.status = 5;
										capturedHolder.order_state_tv.setText("已取消");
										capturedHolder.take_position_iv.setVisibility(View.GONE);
										capturedHolder.cancel_iv.setVisibility(View.GONE);
										capturedHolder.pay_iv.setVisibility(View.GONE);
									}
								});
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else {
						// 先查询退款状态，再显示弹窗
						TravelAPI.getRefundStatus(orderBean.order.order_id, new SimpleHttpCallback() {
							@Override
							protected void onSuccess(JSONObject object) {
								super.onSuccess(object);
								// 显示弹窗
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								// Unlike the medical refund dialog, this one sets the
								// system-prompt title before choosing its message.
								builder.setTitle("系统提示");

								// 根据refund_status显示不同弹窗
								int refund_status = object.optInt("refund_status");
								switch (refund_status) {
								case 1:
									// 需扣除订金
									builder.setMessage("依据产品规划,此时取消订单需扣除订金，确定取消订单？");
									break;
								case 2:
									// 可全额退款
									builder.setMessage("确定要取消此订单？");
									break;
								case 3:
									// 退款50%
									builder.setMessage("依据产品规划,此时取消订单只退还全款的50%，确定取消订单？");
									break;
								case 4:
									// 不予退款
									builder.setMessage("依据产品规划,此时取消订单将无法退款，确定取消订单？");
									break;
								default:
									break;
								}
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										TravelAPI.sendCancelOrder(orderBean.order.order_id, new SimpleHttpCallback() {
											@Override
											protected void onSuccess(JSONObject object) {
												super.onSuccess(object);
												// 修改订单状态:已取消
												orderBean.order.status = 5;
												capturedHolder.order_state_tv.setText("已取消");
												capturedHolder.take_position_iv.setVisibility(View.GONE);
												capturedHolder.cancel_iv.setVisibility(View.GONE);
												capturedHolder.pay_iv.setVisibility(View.GONE);
											}
										});
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.show();
							}
						});
					}
				}
			}
		});

		// 重新选择机票
		holder.take_position_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This listener is only reachable through the seat button, which status 2 is the
				// only status to show.
				Intent intent = new Intent(mContext, MedicalTourismFlightActivity.class);
				// The flight screen receives a MedicalBean built from the order, carrying
				// medical_id, travel_id and the two cities, plus the existing order_id so the
				// selection is tied to this order, and the order type the row's ids tell.
				MedicalBean medicalBean = new MedicalBean();
				medicalBean.medical_id = orderBean.order.medical_id;
				medicalBean.travel_id = orderBean.order.travel_id;
				medicalBean.from_city = orderBean.order.from_city;
				medicalBean.to_city = orderBean.order.to_city;
				// Sending the existing order_id lets the flight screen act on this order rather
				// than start a new one.
				intent.putExtra("order_id", orderBean.order.order_id);
				intent.putExtra("medicalBean", medicalBean);
				// The type here falls back to TOURISM whenever medical_id is not positive, even
				// when travel_id is also not positive.
				intent.putExtra("extra:order_type", orderBean.order.medical_id > 0 ? OrderType.MEDICAL.getType() : OrderType.TOURISM.getType());
				mContext.startActivity(intent);
			}
		});

		// 去支付--跳转到支付页
		holder.pay_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The pay screen receives order_id, a deposit flag and an order type.
				Intent intent = new Intent(mContext, PayActivity.class);
				intent.putExtra("order_id", orderBean.order.order_id);
				// Status 3 sends deposit false for the balance payment and status 6 sends true for
				// the deposit. These are the two statuses whose binding shows the pay button; any
				// other status puts no deposit extra.
				if (orderBean.order.status == 3) {
					// 支付尾款
					intent.putExtra("deposit", false);
				} else if (orderBean.order.status == 6) {
					// 支付定金
					intent.putExtra("deposit", true);
				}
				// Unlike the seat button, an order with neither id positive puts no order-type
				// extra.
				if (orderBean.order.medical_id > 0) {
					// 医疗订单
					intent.putExtra("extra:order_type", OrderType.MEDICAL.getType());
				} else if (orderBean.order.travel_id > 0) {
					// 度假订单
					intent.putExtra("extra:order_type", OrderType.TOURISM.getType());
				}
				mContext.startActivity(intent);
			}
		});
		// The returned view is either the recycled convertView or the newly inflated row, with its
		// holder attached as the tag in both cases.
		return convertView;
	}

	/**
	 * Holds each row's views, found once per inflated row, so that rebinding only sets text and
	 * visibility.
	 */
	private class ViewHolder {
		public TextView from_city_tv, order_no_tv, to_city_tv, start_time_tv, order_state_tv;
		public ImageView cancel_iv, take_position_iv, pay_iv, line_down_iv, line_up_iv, is_new_iv, list_line_iv;
	}
}
