/*
 * Renders each chartered-flight order as one list row with several parts: the order number, the
 * order type, one inflated sub-view per route leg, a status label, connector lines chosen by the
 * row's place in the list, and action buttons chosen by the order status. The cancel and confirm
 * buttons open a yes/no dialog. On a successful CharteredPlaneAPI call they write the new status
 * (4 or 5) into the OrderBean and restyle the row in place. The add-passenger button opens
 * AirCharterOrderConfirmV2Activity with the order_id. Rows are recycled through a ViewHolder
 * stored in the view's tag, so any view that getView leaves untouched keeps what an earlier order
 * set on it.
 */
package com.valribex.mobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.AirCharterOrderConfirmV2Activity;
import com.valribex.mobile.api.CharteredPlaneAPI;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.adapter.BaseAbsAdapter;
import com.bravafen.library.utils.CollectionUtil;

import org.json.JSONObject;

public class OrderCharteredAdapter extends BaseAbsAdapter<OrderBean> {

    public OrderCharteredAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once into the holder; a recycled
        // row gets its holder back from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_order_chartered_list_item, null);
            holder.order_no_tv = (TextView) convertView
                    .findViewById(R.id.order_no_tv);
            holder.order_type = (TextView) convertView
                    .findViewById(R.id.order_type);
            holder.route_layout = (LinearLayout) convertView
                    .findViewById(R.id.route_layout);
            holder.order_state_tv = (TextView) convertView
                    .findViewById(R.id.order_state_tv);
            holder.operation_layout = (LinearLayout) convertView
                    .findViewById(R.id.operation_layout);
            holder.confirm_iv = (ImageView) convertView
                    .findViewById(R.id.confirm_iv);
            holder.add_charter_passenger_iv = (ImageView) convertView
                    .findViewById(R.id.add_charter_passenger_iv);

            holder.cancel_iv = (ImageView) convertView
                    .findViewById(R.id.cancel_iv);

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


        // The up and down lines connect neighbouring rows, so the first row hides its down line
        // and the last row hides its up line. For 3 orders: position 0 shows only up, position 1
        // shows both, position 2 shows only down. With a single order, position 0 takes the first
        // branch and both lines are hidden, so the last-row branch is never reached.
        if (position == 0) {
            if (mDataSource.size() == 1) {
                // 只有一个item不需要任何线条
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

        // Only the values 0 and 1 are handled; any other is_new value leaves the badge as the
        // recycled row had it.
        if (orderBean.order.is_new == 0) {
            //不是新状态
            holder.is_new_iv.setVisibility(View.GONE);
        } else if (orderBean.order.is_new == 1) {
            holder.is_new_iv.setVisibility(View.VISIBLE);
        }
        holder.order_no_tv.setText("订单号：" + orderBean.order.order_no);

        // Cleared first because a recycled row still holds the route sub-views of the order it
        // showed before; without this, legs would pile up across binds.
        holder.route_layout.removeAllViews();


        // With a null or empty route list, neither the order type nor the legs are set, so the row
        // keeps the order type text it already had.
        if (!CollectionUtil.isEmpty(orderBean.route)) {
            int lenght = orderBean.route.size();
            if (lenght == 1) {
                holder.order_type.setText("订单类型：单程");
            } else if (lenght > 1) {
                holder.order_type.setText("订单类型：多程");
            }
            for (int i = 0; i < lenght; i++) {
                View route_layout = mInflater.inflate(R.layout.include_chartered_route, null);
                TextView from_city_tv = (TextView) route_layout.findViewById(R.id.from_city_tv);
                TextView plane_state_tv = (TextView) route_layout.findViewById(R.id.plane_state_tv);
                TextView to_city_tv = (TextView) route_layout.findViewById(R.id.to_city_tv);
                TextView flight_time_tv = (TextView) route_layout.findViewById(R.id.flight_time_tv);
                from_city_tv.setText(orderBean.route.get(i).from_city.city_name);
                // A single leg gets an empty label. With several legs, each is numbered from 1, so
                // 3 legs read 航程1, 航程2, 航程3.
                if (lenght == 1) {
                    plane_state_tv.setText("");
                } else {
                    plane_state_tv.setText("航程" + (i + 1));
                }
                to_city_tv.setText(orderBean.route.get(i).to_city.city_name);
                // The leg's go_time is formatted by TimeUtils and shown after the departure-time
                // prefix.
                flight_time_tv.setText("出发时间："
                        + TimeUtils.getJiafenqiMessaTimeRules(orderBean.route
                        .get(i).go_time));
                holder.route_layout.addView(route_layout);
            }
        }

        // Each status sets the label and decides which action buttons appear. Statuses 3, 4 and 7
        // hide the whole operation_layout, which hides its buttons without touching their own
        // visibility. A status not listed here leaves the label and buttons as the recycled row
        // had them.
        switch (orderBean.order.status) {
            case 1:// 待联系
                holder.order_state_tv.setText("等待联系");
                holder.operation_layout.setVisibility(View.VISIBLE);
                holder.confirm_iv.setVisibility(View.GONE);
                holder.add_charter_passenger_iv.setVisibility(View.INVISIBLE);
                holder.cancel_iv.setVisibility(View.VISIBLE);
                break;
            case 2:// 联系中
                holder.order_state_tv.setText("联系中");
                holder.operation_layout.setVisibility(View.VISIBLE);
                holder.confirm_iv.setVisibility(View.INVISIBLE);
                holder.cancel_iv.setVisibility(View.VISIBLE);
                holder.add_charter_passenger_iv.setVisibility(View.GONE);
                break;
            case 3:// 包机成功
                holder.order_state_tv.setText("包机成功");
                holder.operation_layout.setVisibility(View.GONE);

                break;
            case 4:// 已取消
                holder.order_state_tv.setText("已取消");
                holder.operation_layout.setVisibility(View.GONE);

                break;
            // Status 5 reads route.get(0), so it expects at least one route leg. The block after
            // the if/else sets the same three button states as the empty-passenger branch.
            case 5:// 按扭改为添加乘客
                holder.order_state_tv.setText("包机已经确认");
                if (CollectionUtil.isEmpty(orderBean.route.get(0).go_passenger)) {
                    holder.operation_layout.setVisibility(View.VISIBLE);
                    holder.cancel_iv.setVisibility(View.INVISIBLE);
                    holder.confirm_iv.setVisibility(View.GONE);
                    holder.add_charter_passenger_iv.setVisibility(View.VISIBLE);

                } else {
                    holder.operation_layout.setVisibility(View.GONE);
                }

                holder.cancel_iv.setVisibility(View.INVISIBLE);
                holder.confirm_iv.setVisibility(View.GONE);
                holder.add_charter_passenger_iv.setVisibility(View.VISIBLE);

                break;
            case 6:// 等待确认
                holder.order_state_tv.setText("等待确认");
                holder.operation_layout.setVisibility(View.VISIBLE);
                holder.confirm_iv.setVisibility(View.VISIBLE);
                holder.cancel_iv.setVisibility(View.VISIBLE);
                holder.add_charter_passenger_iv.setVisibility(View.GONE);
                break;

            case 7:// 已起飞
                holder.order_state_tv.setText("已起飞");
                holder.operation_layout.setVisibility(View.GONE);

                break;
        }

        // The anonymous listeners below can only capture an effectively final variable, and holder
        // is assigned in two branches, so it is copied here.
        final ViewHolder finalHolder = holder;
        // The listeners are set again on every bind, so a recycled row's buttons act on the order
        // now shown in it rather than on the order it showed before.
        holder.cancel_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("确定要取消此订单？");

                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancellation is sent with the order_id. Only onSuccess is
                                // overridden, so the bean and the row change only after the server
                                // accepts the request.
                                CharteredPlaneAPI.sendCancelOrder(orderBean.order.order_id, new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject object) {
                                        super.onSuccess(object);
                                        // Writing status 4 into the bean makes later getView calls
                                        // draw this order with the cancelled layout (case 4), even
                                        // though the label set right here differs from case 4's
                                        // text.
                                        orderBean.order.status = 4;
                                        finalHolder.order_state_tv.setText("取消包机");
                                        finalHolder.operation_layout
                                                .setVisibility(View.GONE);
                                    }
                                });
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        // The confirm button is shown as VISIBLE only by status 6; status 2 makes it INVISIBLE and
        // statuses 1 and 5 make it GONE.
        holder.confirm_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("是否确认包机？");

                builder.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // As with cancel, the success handler copies the status 5 layout
                                // onto the views and sets the bean's status.
                                CharteredPlaneAPI.sendConfirmOrder(orderBean.order.order_id, new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject object) {
                                        super.onSuccess(object);
                                        // Status 5 is stored so that a later rebind of this row
                                        // renders through case 5 of the switch, which gives the
                                        // same button states as this handler.
                                        orderBean.order.status = 5;
                                        finalHolder.order_state_tv.setText("包机已经确认");
                                        if (CollectionUtil.isEmpty(orderBean.route.get(0).go_passenger)) {
                                            finalHolder.operation_layout.setVisibility(View.VISIBLE);
                                            finalHolder.cancel_iv.setVisibility(View.INVISIBLE);
                                            finalHolder.confirm_iv.setVisibility(View.GONE);
                                            finalHolder.add_charter_passenger_iv.setVisibility(View.VISIBLE);

                                        } else {
                                            finalHolder.operation_layout.setVisibility(View.GONE);
                                        }

                                        finalHolder.cancel_iv.setVisibility(View.INVISIBLE);
                                        finalHolder.confirm_iv.setVisibility(View.GONE);
                                        finalHolder.add_charter_passenger_iv.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });

                builder.setNegativeButton("否",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        // Opens the confirm activity with order_id as the only extra. The passenger list is not
        // changed here, so the row's buttons update only when the row is bound again with new
        // data.
        holder.add_charter_passenger_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        AirCharterOrderConfirmV2Activity.class);
                intent.putExtra("order_id", orderBean.order.order_id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds every child view that getView looks up, so a recycled row can be re-bound without
     * calling findViewById again; each field is filled once, when the row is inflated.
     */
    private class ViewHolder {
        public TextView order_type;
        public ImageView list_line_iv;
        public TextView order_no_tv;
        public LinearLayout route_layout;
        public TextView order_state_tv;
        public LinearLayout operation_layout;
        public ImageView confirm_iv;
        public ImageView add_charter_passenger_iv;
        public ImageView cancel_iv;
        /**
         * These two lines form the connector between rows; their visibility depends only on the
         * position and the data-source size.
         */
        public ImageView line_down_iv;
        public ImageView line_up_iv;
        public ImageView is_new_iv;
    }

}
