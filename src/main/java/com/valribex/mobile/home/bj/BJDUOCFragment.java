/*
 * Drives a multi-leg order form: a ListView of route rows backed by the shared `routes` list, plus
 * passenger count, shuttle and catering wheel pickers, contact fields and optional invoice
 * details. A route row's city tap starts CitySeclectActivity with the row position as an extra,
 * and onActivityResult writes the returned city back into that row. The date picker writes into
 * the row directly. After every change to `routes`, the code calls notifyDataSetChanged and then
 * adjustRouteListHeight. submitOrder validates the form and makes sure a user is logged in before
 * calling createOrder. createOrder sends the first route as top-level fields and every route as a
 * JSON array in one HTTP GET.
 */
package com.valribex.mobile.home.bj;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.home.CitySeclectActivity;
import com.valribex.mobile.home.bj.http.BJNewParams;
import com.valribex.mobile.home.bj.http.BJNewResponse;
import com.valribex.mobile.home.bj.http.BJNewVO;
import com.valribex.mobile.usercenter.AddressActivity;
import com.valribex.mobile.usercenter.InvioceActivity;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.commoninfo.address.http.AddressResponse;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.InvoiceResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mycreated.MyCreatedActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.WheelView;
import com.suke.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_bj_duoc)
public class BJDUOCFragment extends BaseFragment {
    /**
     * The wheel labels are shown to the user, but onSelected stores the selected index as a string
     * in shuttleType or cateringType. That index string is what gets sent, not the label.
     */
    private static final String[] SHUTTLE_OPTIONS=new String[]{"不需要","接机","送机","接送机"};
    private static final String[] CATERING_OPTIONS=new String[]{"不需要","中餐","西餐"};
    /**
     * These request codes let onActivityResult tell the four startActivityForResult calls apart.
     * They are public, non-final statics, so reassigning one changes which branch handles a
     * result.
     */
    public static int REQUEST_DEPARTURE_CITY=1001;
    public static int REQUEST_ARRIVAL_CITY=1002;
    public static int REQUEST_ADDRESS=1003;
    public static int REQUEST_INVOICE=1004;
    @ViewInject(R.id.plus_bj_lyout)
    private LinearLayout addRouteLayout;
    @ViewInject(R.id.bj_list)
    private ListView routeListView;
    @ViewInject(R.id.cy_lyout)
    private LinearLayout cateringLayout;
    @ViewInject(R.id.jsj_lyout)
    private LinearLayout shuttleLayout;
    @ViewInject(R.id.bx_lyout)
    private LinearLayout invoiceLayout;
    @ViewInject(R.id.address_lyout)
    private LinearLayout addressLayout;
    @ViewInject(R.id.taitou_lyout)
    private LinearLayout invoiceSelectLayout;
    @ViewInject(R.id.jsj_txt)
    private TextView shuttleText;
    @ViewInject(R.id.cy_txt)
    private TextView cateringText;
    @ViewInject(R.id.count_txt)
    private TextView passengerCountText;
    @ViewInject(R.id.fpdz_txt)
    private TextView addressText;
    @ViewInject(R.id.fpxmdh_txt)
    private TextView recipientText;
    @ViewInject(R.id.fpt_txt)
    private TextView invoiceTitleText;
    @ViewInject(R.id.dh_edt)
    private EditText phoneEdit;
    @ViewInject(R.id.lxr_edt)
    private EditText contactEdit;
    @ViewInject(R.id.bz_edt)
    private EditText remarksEdit;
    @ViewInject(R.id.plus_baojidetail_fralyout)
    private FrameLayout plusPassengerLayout;
    @ViewInject(R.id.reduce_baojidetail_fralyout)
    private FrameLayout minusPassengerLayout;
    @ViewInject(R.id.mSwitchButton)
    private SwitchButton invoiceSwitch;
    private RouteAdapter routeAdapter;
    /**
     * The same list instance is handed to RouteAdapter, so adding to or removing from it, followed
     * by notifyDataSetChanged, is what changes the rows. Row 0's delete button is hidden, so the
     * shown code never removes index 0, and createOrder relies on routes.get(0) existing.
     */
    private List<BJNewVO> routes=new ArrayList<BJNewVO>();
    /**
     * The passenger count starts at 1. The minus button stops at 1, and the plus button has no
     * upper bound.
     */
    private int passengerCount=1;
    /**
     * "0" is the first option's index. The wheel listener replaces it with the selected index as a
     * string.
     */
    private String shuttleType="0";
    private String cateringType="0";
    private String contactName;
    private String contactPhone;
    private String recipientName="";
    private String invoiceName="";
    private String shippingAddress="";
    private String recipientPhone="";
    /**
     * needInvoice stays empty until the switch is first toggled. Validation checks the invoice
     * fields only when it equals "1". createOrder sends it unchanged as isinvoice, so an untouched
     * switch sends an empty string.
     */
    private String needInvoice="";
    private String charterRemarks;
    /**
     * The date is formatted as yyyy-MM-dd for departure_date. It is used only on the UI thread
     * inside onDateSet.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * This array is indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1.
     * Sunday maps to index 0 and Saturday (7) to index 6.
     */
    private String[] weekDays={"日","一","二","三","四","五","六"};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form starts with one route row whose sortnum is "1", so the list is never empty when
        // the user first sees it.
        BJNewVO route=new BJNewVO();
        route.sortnum="1";
        routes.add(route);
        routeAdapter=new RouteAdapter(getActivity(),1,routes);
        routeListView.setAdapter(routeAdapter);
        // The height is recomputed right after the adapter is set, so the first row is measured
        // and the list is sized to fit it.
        adjustRouteListHeight(routeListView);
        addRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJNewVO route=new BJNewVO();
                // sortnum is 1-based and taken from the current count. After a middle row is
                // deleted, later sortnums keep their old values; createOrder sends the position.
                route.sortnum=""+(routeAdapter.getCount()+1);
                routes.add(route);
                routeAdapter.notifyDataSetChanged();
                adjustRouteListHeight(routeListView);
            }
        });
        plusPassengerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one passenger and refreshes the counter text. passenger_num sends
                // this value as a string.
                passengerCount+=1;
                passengerCountText.setText(""+passengerCount);
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AddressActivity.class);
                // The address picker's result comes back through onActivityResult under
                // REQUEST_ADDRESS. That branch fills recipientName, recipientPhone and
                // shippingAddress.
                startActivityForResult(intent,REQUEST_ADDRESS);
            }
        });
        invoiceSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),InvioceActivity.class);
                startActivityForResult(intent,REQUEST_INVOICE);
            }
        });
        invoiceSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the switch on shows the invoice section and marks invoicing as needed.
                // Turning it off hides the section but keeps any chosen invoice and address
                // values; they are still sent with isinvoice "0".
                if(isChecked){
                    invoiceLayout.setVisibility(View.VISIBLE);
                    needInvoice="1";
                }else{
                    needInvoice="0";
                    invoiceLayout.setVisibility(View.GONE);
                }
            }
        });
        shuttleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh wheel layout is inflated on every tap, so no picker state carries over
                // between dialogs except what the code writes back into shuttleType.
                View wheelViewLayout=LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view,null);
                WheelView wheelView = (WheelView) wheelViewLayout.findViewById(R.id.wheel_view_wv);
                wheelView.setOffset(1);
                wheelView.setItems(Arrays.asList(SHUTTLE_OPTIONS));
                int seletionIndex=TextUtils.isEmpty(shuttleType)?0:Arrays.asList(SHUTTLE_OPTIONS).indexOf(shuttleType);
                wheelView.setSeletion(seletionIndex);
                // The choice is committed as soon as WheelView reports a selection, not when the
                // dialog is confirmed. The label goes to the screen and the reported index goes
                // into shuttleType.
                wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        shuttleText.setText(item);
                        shuttleType=""+selectedIndex;
                    }
                });
                // The positive button has a null listener, so it only closes the dialog; the value
                // was already stored by onSelected.
                new AlertDialog.Builder(getActivity()).setTitle("接（送）机").setView(wheelViewLayout).setPositiveButton("确定",null).show();
            }
        });
        cateringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View wheelViewLayout=LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view,null);
                WheelView wheelView = (WheelView) wheelViewLayout.findViewById(R.id.wheel_view_wv);
                wheelView.setOffset(1);
                wheelView.setItems(Arrays.asList(CATERING_OPTIONS));
                // The catering picker mirrors the shuttle picker, but reads and writes
                // cateringType and uses CATERING_OPTIONS.
                int seletionIndex=TextUtils.isEmpty(cateringType)?0:java.util.Arrays.asList(CATERING_OPTIONS).indexOf(cateringType);
                wheelView.setSeletion(seletionIndex);
                wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        cateringText.setText(item);
                        cateringType=""+selectedIndex;
                    }
                });
                new AlertDialog.Builder(getActivity()).setTitle("餐饮服务").setView(wheelViewLayout).setPositiveButton("确定",null).show();
            }
        });
        minusPassengerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count can't drop below 1, so the form always asks for at least one
                // passenger.
                if(passengerCount!=1){
                    passengerCount-=1;
                    passengerCountText.setText(""+passengerCount);
                }
            }
        });
    }

    /**
     * Sizes the ListView to show every row at once. Each row is built through adapter.getView with
     * no convertView, measured unconstrained with measure(0,0), and the heights are summed, plus
     * one divider between each pair of rows. Example: three rows of 120px with a 2px divider give
     * 360 + 2×2 = 364px. It returns early if the list or its adapter is null.
     */
    private void adjustRouteListHeight(ListView listView){
        if(listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider count is one fewer than the row count because dividers sit only between
        // rows.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Reads the three text fields into state, then validates. For each route in order, it stops at
     * the first missing departure city, arrival city or date and shows a toast with the route's
     * 1-based number. The checks then run through contact name, phone and, only when needInvoice
     * is "1", invoice title, recipient name, phone and address; only the first failure is
     * reported. If everything passes, the order is created only once a logged-in user is known.
     */
    public void submitOrder(){
        contactName=contactEdit.getText().toString();
        contactPhone=phoneEdit.getText().toString();
        charterRemarks=remarksEdit.getText().toString();
        for(BJNewVO route:routes){
            if(TextUtils.isEmpty(route.departure_city)){
                // indexOf(route)+1 turns the list position into the 1-based route number shown in
                // the message. The first route gives 1.
                Toast.makeText(getActivity(),"请选择行程"+(routes.indexOf(route)+1)+"的出发地",Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(route.arrival_city)){
                Toast.makeText(getActivity(),"请选择行程"+(routes.indexOf(route)+1)+"的目的地",Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(route.departure_date)){
                Toast.makeText(getActivity(),"请选择行程"+(routes.indexOf(route)+1)+"的出发日期",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(TextUtils.isEmpty(contactName)){
            Toast.makeText(getActivity(),"请输入联系人",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(contactPhone)){
            Toast.makeText(getActivity(),"请输入联系人电话",Toast.LENGTH_SHORT).show();
        }else if("1".equals(needInvoice) && TextUtils.isEmpty(invoiceName)){
            Toast.makeText(getActivity(),"请选择发票头",Toast.LENGTH_SHORT).show();
        }else if("1".equals(needInvoice) && TextUtils.isEmpty(recipientName)){
            Toast.makeText(getActivity(),"请选择收件人",Toast.LENGTH_SHORT).show();
        }else if("1".equals(needInvoice) && TextUtils.isEmpty(recipientPhone)){
            Toast.makeText(getActivity(),"请选择收件人电话",Toast.LENGTH_SHORT).show();
        }else if("1".equals(needInvoice) && TextUtils.isEmpty(shippingAddress)){
            Toast.makeText(getActivity(),"请选择收件人地址",Toast.LENGTH_SHORT).show();
        }else{
            if(AppConfig.currentUser==null){//判断登录
                // When no user is cached in memory, the first stored User row in the local
                // database becomes the current user. If there is none, the login screen opens and
                // no order is sent.
                DbManager  dbManager = x.getDb(AppConfig.DB_CONFIG);
                try {
                    AppConfig.currentUser= dbManager.findFirst(User.class);
                    if(AppConfig.currentUser==null)
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                    else
                        createOrder();
                } catch (DbException e) {
                    // A database failure is only printed. Neither the login screen nor createOrder
                    // is reached, so the tap seems to do nothing.
                    e.printStackTrace();
                }
            }else{
                createOrder();
            }
        }
    }

    /**
     * Requires AppConfig.currentUser to be non-null, which both callers in submitOrder ensure. A
     * progress dialog is shown first and is dismissed only in onFinished, which the callback runs
     * after success, error or cancellation alike.
     */
    private void createOrder(){
        final ProgressDialog progressDialog= ProgressDialog.show(getActivity(),null,"正在创建拼机...");
        BJNewParams params=new BJNewParams();
        params.user_id= AppConfig.currentUser.User_id;
        params.user_token=AppConfig.currentUser.User_token;
        // The top-level departure, arrival and date fields come only from the first route. The
        // full itinerary goes in routelist.
        params.departure_city=routes.get(0).departure_city;
        params.departure_city_id=routes.get(0).departure_city_id;
        params.arrival_city=routes.get(0).arrival_city;
        params.arrival_city_id=routes.get(0).arrival_city_id;
        params.departure_date=routes.get(0).departure_date;
        params.catering_type=cateringType;
        params.shuttle_type=shuttleType;
        params.contect=contactName;
        params.contect_telephone=contactPhone;
        // routetype is always "1" for orders built by this form.
        params.routetype="1";
        params.isinvoice=needInvoice;
        params.invoicename=invoiceName;
        params.invoice_contect=recipientName;
        params.shipping_address=shippingAddress;
        params.invoice_mobile=recipientPhone;
        params.passenger_num=""+passengerCount;
        params.charter_remarks=charterRemarks;
        // Each route becomes one JSON object with its cities, city ids and date. sortnum is
        // recomputed from the loop index rather than taken from the stored value, so rows still
        // holding sortnums "1" and "3" after a deletion are sent as "1" and "2".
        JSONArray routeJsonArray=new JSONArray();
        for(int i=0;i<routes.size();i++){
            JSONObject routeJSONObject=new JSONObject();
            try {
                routeJSONObject.put("departure_city",routes.get(i).departure_city);
                routeJSONObject.put("arrival_city",routes.get(i).arrival_city);
                routeJSONObject.put("departure_city_id",routes.get(i).departure_city_id);
                routeJSONObject.put("arrival_city_id",routes.get(i).arrival_city_id);
                routeJSONObject.put("departure_date",routes.get(i).departure_date);
                routeJSONObject.put("sortnum",""+(i+1));
                routeJsonArray.put(i,routeJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The route array is serialized to a string and carried as the routelist parameter of the
        // GET request.
        params.routelist=routeJsonArray.toString();
        x.http().get(getActivity(), params, new Callback.CommonCallback() {

            @Override
            public void onSuccess(Object result) {
                // The raw CommonCallback delivers an Object, which is cast to BJNewResponse before
                // its flags are read.
                BJNewResponse response=(BJNewResponse) result;

                if(response.successed){
                    // On success, the user's created-orders screen opens and the hosting activity
                    // finishes, so the form is left behind. The server's message is then shown as
                    // a toast.
                    Intent intent = new Intent();
                     intent.setClass(getActivity(), MyCreatedActivity.class);
                    startActivityForResult(intent,11);
                    getActivity().finish();
                    Toast.makeText(getActivity(),response.msg,Toast.LENGTH_SHORT).show();
                }else{
                    // When the server reports the session was taken over by another device, the
                    // login screen opens instead of showing the server message.
                    if(response.isLoginedOnOtherDevice){
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        Toast.makeText(getActivity(),"您已被登出，请重新登录",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(),response.msg,Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or parsing failure gives the same network-error toast, and the
                // form stays as filled in.
                Toast.makeText(getActivity(),"创建失败，请检查网络后重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The progress dialog closes here and not in onSuccess or onError, so it is
                // dismissed on every outcome, including cancellation.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Binds each BJNewVO in the shared list to a bj_duoc_item row. Each row shows the 1-based
     * route number, the chosen cities, the date and the weekday. The row's handlers reach back
     * into the fragment to start city selection, delete a row or open the date picker for that
     * position.
     */
    class RouteAdapter extends BaseAdapter {

        private Context context;
        private int stepCounter = 1;
        private int offset;
        private int index;
        private LayoutInflater inflater;
        private List<BJNewVO> routes;

        public RouteAdapter(Context context, int offset, List<BJNewVO> routes) {
            this.context = context;
            // offset chooses which row parity gets the gray background. The fragment passes 1, so
            // the second, fourth and later even-numbered rows are gray.
            this.offset = offset;
            inflater = LayoutInflater.from(context);
            this.routes = routes;
        }

        public void advance() {
            stepCounter++;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return routes != null ? routes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getRoute(position);
        }

        public BJNewVO getRoute(int position) {
            return routes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RouteViewHolder holder;
            // A new row inflates the layout once and caches its child views in a holder stored as
            // the view tag. Recycled rows reuse the holder, so findViewById runs only on first
            // inflation.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bj_duoc_item, null);
                holder = new RouteViewHolder();
                holder.indexText = (TextView) convertView
                        .findViewById(R.id.index_txt);
                holder.departureText = (TextView) convertView
                        .findViewById(R.id.cfd_txt);
                holder.arrivalText = (TextView) convertView
                        .findViewById(R.id.mdd_txt);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.date_txt);
                holder.weekText = (TextView) convertView
                        .findViewById(R.id.week_txt);
                holder.dateLayout=(LinearLayout) convertView
                        .findViewById(R.id.date_lyout);
                holder.deleteLayout=(FrameLayout) convertView
                        .findViewById(R.id.delete_fralyout);
                convertView.setTag(holder);
            } else {
                holder = (RouteViewHolder) convertView.getTag();
            }
            holder.indexText.setText(String.valueOf(position+1));
            // The first route row has no delete button, which keeps at least one route in the
            // list.
            if(position==0){
                holder.deleteLayout.setVisibility(View.GONE);
            }else{
                holder.deleteLayout.setVisibility(View.VISIBLE);
            }
            // With offset 1, positions 1 and 3 (the second and fourth rows) match and turn gray;
            // positions 0 and 2 stay white.
            if (position % 2 == offset) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.pfj_serch_gray));
            } else {
                convertView.setBackgroundResource(R.drawable.color_white);
            }
            //为控件赋值
            if(!TextUtils.isEmpty(getRoute(position).departure_city)){
                holder.departureText.setText(getRoute(position).departure_city);
            }
            if(!TextUtils.isEmpty(getRoute(position).arrival_city)){
                holder.arrivalText.setText(getRoute(position).arrival_city);
            }
            if(!TextUtils.isEmpty(getRoute(position).departure_date)){
                holder.dateText.setText(getRoute(position).departure_date);
            }
            if(!TextUtils.isEmpty(getRoute(position).week)){
                holder.weekText.setText(getRoute(position).week);
            }
            // Listeners are set again on every bind so they capture this call's position. The
            // position travels as an extra, and onActivityResult reads it back to find which route
            // to update.
            holder.departureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),CitySeclectActivity.class);
                    intent.putExtra("position",position);
                    startActivityForResult(intent,REQUEST_DEPARTURE_CITY);
                }
            });
            // The delete handler removes the route at the captured position, refreshes the rows
            // and resizes the list so the removed row's space is reclaimed.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    routes.remove(position);
                    notifyDataSetChanged();
                    adjustRouteListHeight(routeListView);
                }
            });
            holder.arrivalText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),CitySeclectActivity.class);
                    intent.putExtra("position",position);
                    startActivityForResult(intent,REQUEST_ARRIVAL_CITY);
                }
            });
            // Tapping the date area opens a date picker bound to this row's index in routes.
            holder.dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(position);
                }
            });

            return convertView;
        }
        /**
         * Holds the row's child views so getView can rebind without looking them up again.
         */
        class RouteViewHolder {
            TextView indexText;
            TextView departureText;
            TextView arrivalText;
            TextView dateText;
            TextView weekText;
            LinearLayout dateLayout;
            FrameLayout deleteLayout;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            int position=data.getIntExtra("position",-1);
            if(requestCode==REQUEST_DEPARTURE_CITY){
                String departureCity=data.getStringExtra("city");
                String depatdeureCityId=data.getStringExtra("id");
                if(position!=-1){
                    // The city name and its id are written together, so the text shown and the id
                    // sent stay paired for that route.
                    routes.get(position).departure_city=departureCity;
                    routes.get(position).departure_city_id=depatdeureCityId;
                    routeAdapter.notifyDataSetChanged();
                    adjustRouteListHeight(routeListView);
                }
            }else if(requestCode==REQUEST_ARRIVAL_CITY){
                String arrivalCity=data.getStringExtra("city");
                String arrivalCityId=data.getStringExtra("id");
                if(position!=-1){
                    routes.get(position).arrival_city=arrivalCity;
                    routes.get(position).arrival_city_id=arrivalCityId;
                    routeAdapter.notifyDataSetChanged();
                    adjustRouteListHeight(routeListView);
                }
            }else if(requestCode==REQUEST_ADDRESS){
                // The picked address arrives as a Serializable under "data". Nothing changes if
                // that extra is absent.
                AddressResponse.Address selectedAddress=(AddressResponse.Address)data.getSerializableExtra("data");
                if(selectedAddress!=null){
                    // The recipient line joins name and phone with three spaces. The full address
                    // concatenates province, city, area and street, and that same string is stored
                    // as shippingAddress for sending.
                    recipientText.setText(selectedAddress.Contacts+"   "+selectedAddress.Contacts_telephone);
                    addressText.setText(selectedAddress.Province+selectedAddress.City+selectedAddress.Aera+selectedAddress.Address);
                    recipientName=selectedAddress.Contacts;
                    shippingAddress=selectedAddress.Province+selectedAddress.City+selectedAddress.Aera+selectedAddress.Address;
                    recipientPhone=selectedAddress.Contacts_telephone;
                }
            }else if(requestCode==REQUEST_INVOICE){
                InvoiceResponse.Invoice selectedInvoice=(InvoiceResponse.Invoice)data.getSerializableExtra("data");
                if(selectedInvoice!=null){
                    // Only the invoice title is kept. It fills both the display and invoiceName,
                    // which validation requires when invoicing is on.
                    invoiceTitleText.setText(selectedInvoice.Invoice_name);
                    invoiceName=selectedInvoice.Invoice_name;
                }
            }
        }
    }
    /**
     * Opens a date picker that starts on today's date. The chosen date and its weekday are written
     * into the route at itemIndex, and then the list is refreshed and resized. No earliest or
     * latest date is set, so any date can be picked.
     */
    private void showDatePicker(final int itemIndex) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Calendar c = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so the three values go straight
                // into set(). Only the date changes, and the time of day is kept, which the
                // date-only format ignores.
                c.set(i, i1, i2);
                routes.get(itemIndex).departure_date=dateFormat.format(c.getTime());
                // The weekday is the prefix plus weekDays[DAY_OF_WEEK−1]. A Monday gives
                // DAY_OF_WEEK 2, which selects index 1.
                routes.get(itemIndex).week="周"+weekDays[c.get(Calendar.DAY_OF_WEEK)-1];
                routeAdapter.notifyDataSetChanged();
                adjustRouteListHeight(routeListView);
            }
        }, year, month, day);
        dialog.show();
    }
}
