/*
 * Lists entries page by page from a server, with pull-to-refresh, load-more on scroll, and a
 * filter dialog for departure city, arrival city and date. The fields page, departureCity,
 * arrivalCity and departureDate are shared state: click handlers, the dialog and onActivityResult
 * change them, and loadData reads them into each request. Replies go through handleResponse, which
 * replaces items on page 1 and appends on later pages, while onFinished re-attaches the empty view
 * and stops the spinner. City picks come back through onActivityResult and date picks through the
 * date picker, and both are applied by applyFilter.
 */
package com.valribex.mobile.home.pfj;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.CitySeclectActivity;
import com.valribex.mobile.home.http.PFJListResponse;
import com.valribex.mobile.home.http.PFJListVO;
import com.valribex.mobile.home.http.SearchPFJListParams;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.baoyz.widget.PullRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pj_list)
public class PFJListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_txt)
    private FrameLayout backBtn;
    @ViewInject(R.id.new_pj_txt)
    private ImageView newPjBtn;

    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;

    @ViewInject(R.id.list)
    private ListView listView;

    @ViewInject(R.id.tab_relyout1)
    private RelativeLayout tab1Layout;
    @ViewInject(R.id.tab_relyout2)
    private RelativeLayout tab2Layout;

    @ViewInject(R.id.tab_view1)
    private View tab1Indicator;
    @ViewInject(R.id.tab_view2)
    private View tab2Indicator;

    /**
     * Built with items in initViews; each time handleResponse changes items it calls
     * notifyDataSetChanged on this adapter.
     */
    private com.valribex.mobile.home.pfj.PFJListAdapter adapter;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;

    /**
     * Page number sent to the server, starting at 1; it is reset to 1 whenever the list is rebuilt
     * and raised by one by the scroll listener.
     */
    private int page = 1;

    /**
     * Rows in display order; the item click handler indexes into it directly by list position.
     */
    private List<PFJListVO> items = new ArrayList<>();
    /**
     * Used only to turn a picked date into the departure_date text.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @ViewInject(R.id.sx_btn)
    private FrameLayout filterBtn;

    /**
     * Null until the filter button is pressed, unless the activity was started with isShow true;
     * applyFilter dereferences it.
     */
    private FilterDialog filterDialog;

    /**
     * Request codes for the two city pickers and the date; applyFilter switches on the same values
     * written as the literals 1001 to 1003, so they must stay equal.
     */
    public static int REQ_DEPARTURE_CITY = 1001;
    public static int REQ_ARRIVAL_CITY = 1002;
    public static int REQ_DATE = 1003;

    /**
     * An empty string is the unfiltered state that pull-to-refresh and the filter button put back.
     */
    private String departureCity = "";
    private String arrivalCity = "";
    private String departureDate = "";
    /**
     * Taken from the isShow extra; when true the filter dialog opens as soon as the activity is
     * created, because FilterDialog shows itself in its constructor.
     */
    private boolean showFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showFilter = getIntent().getBooleanExtra("isShow", false);

        if (showFilter) {
            filterDialog = new FilterDialog(PFJListActivity.this);
        }


        initViews();

        // The spinner is switched on by hand for the first load; onFinished switches it off.
        refreshLayout.setRefreshing(true);

        loadData();
    }

    private void initViews() {


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        newPjBtn.setOnClickListener(this);


        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);

        filterBtn.setOnClickListener(this);

        adapter = new com.valribex.mobile.home.pfj.PFJListAdapter(PFJListActivity.this, 1, items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PFJListActivity.this, PFJDetilActivity.class);
                // Only the tapped row's Shareing_id is passed on; PFJDetilActivity receives no
                // other row data.
                intent.putExtra("shareing_id", items.get(position).Shareing_id);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops any active filter and restarts at page 1, so the reply
                // replaces items. The empty view is detached until onFinished puts it back, which
                // keeps it hidden while the list is being refilled.
                page = 1;
                departureCity = "";
                arrivalCity = "";
                departureDate = "";
                listView.setEmptyView(null);
                loadData();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With n rows the last position is n - 1, so this holds when the final row is
                    // on screen; each such stop adds one to page before loading, e.g. page 2
                    // becomes 3.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        page++;
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Builds SearchPFJListParams from the current user and the shared filter fields, then issues
     * an asynchronous GET whose results arrive in the callback below. When no user is cached, the
     * first User row in the local database becomes AppConfig.currentUser for later calls; if there
     * is none, user_id and user_token are sent as empty strings.
     */
    private void loadData() {
        SearchPFJListParams params = new SearchPFJListParams();

        if (AppConfig.currentUser == null) {
            DbManager db = x.getDb(AppConfig.DB_CONFIG);

            try {
                AppConfig.currentUser = db.findFirst(User.class);
                if (AppConfig.currentUser == null) {
                    params.user_id = "";
                    params.user_token = "";
                    // page is sent as text, so page 3 goes out as "3"; all three branches set the
                    // same page and filter values.
                    params.page = page + "";
                    params.departure_city = departureCity;
                    params.departure_date = departureDate;
                    params.arrival_city = arrivalCity;

                } else {
                    params.user_id = AppConfig.currentUser.User_id;
                    params.user_token = AppConfig.currentUser.User_token;
                    params.page = page + "";
                    params.departure_city = departureCity;
                    params.departure_date = departureDate;
                    params.arrival_city = arrivalCity;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            params.user_id = AppConfig.currentUser.User_id;
            params.user_token = AppConfig.currentUser.User_token;
            params.page = page + "";
            params.departure_city = departureCity;
            params.departure_date = departureDate;
            params.arrival_city = arrivalCity;
        }


        x.http().get(this, params, new Callback.CommonCallback<PFJListResponse>() {
            @Override
            public void onSuccess(PFJListResponse result) {
                handleResponse(result);
            }

            public void handleResponse(PFJListResponse response) {
                // Only a reply marked successed changes items; otherwise the list stays as it was,
                // though onFinished still runs.
                if (response.successed) {
                    // Page 1 replaces the whole list, so rows from an earlier filter or refresh
                    // are never mixed with the new ones.
                    if (page == 1) {
                        items.clear();
                        items.addAll(response.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page adds nothing and shows a short toast instead; page
                        // keeps the value that was requested.
                        if (response.data != null && response.data.size() == 0) {
                            if (page > 1) {
                                Toast.makeText(PFJListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            items.addAll(response.data);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The callback calls this after success, error or cancel, so the spinner stops and
                // the empty view returns whatever the request's outcome.
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sx_btn:
                // The filters are reset before the dialog opens, so each time the dialog starts
                // with no filter; nothing reloads until Apply is pressed, and closing restores them.
                final int prevPage = page;
                // Final locals, so the anonymous cancel listener below can read them.
                final String prevDeparture = departureCity, prevArrival = arrivalCity, prevDate = departureDate;
                page = 1;
                departureCity = "";
                arrivalCity = "";
                departureDate = "";

                // A new dialog is built on each press and replaces the field, so applyFilter works
                // on the dialog that is currently open.
                filterDialog = new FilterDialog(PFJListActivity.this);
                // Only a cancel restores the saved values: the close button calls cancel, while
                // Apply calls dismiss, which does not run this listener, so applied filters stay.
                filterDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        page = prevPage;
                        departureCity = prevDeparture;
                        arrivalCity = prevArrival;
                        departureDate = prevDate;
                    }
                });

                break;
            case R.id.new_pj_txt:
                // 1011 is matched in onActivityResult, where a result code of 1011 as well
                // triggers a reload from page 1.
                startActivityForResult(new Intent(this, CreatePFJActivity.class), 1011);
                break;
            case R.id.tab_relyout1:
                // The tabs only swap backgrounds and indicator visibility; they neither change the
                // request nor reload.
                tab1Layout.setBackgroundColor(getResources().getColor(R.color.white));
                tab2Layout.setBackgroundColor(getResources().getColor(R.color.pfj_serch_gray));

                tab1Indicator.setVisibility(View.VISIBLE);
                tab2Indicator.setVisibility(View.INVISIBLE);

                break;
            case R.id.tab_relyout2:
                tab2Layout.setBackgroundColor(getResources().getColor(R.color.white));
                tab1Layout.setBackgroundColor(getResources().getColor(R.color.pfj_serch_gray));

                tab2Indicator.setVisibility(View.VISIBLE);
                tab1Indicator.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Holds the filter dialog's views so applyFilter can restyle a tile after a pick; its
     * listeners read and write the activity's filter fields through the enclosing instance.
     */
    class FilterDialog {
        Context context;
        AlertDialog dialog;

        public LinearLayout departureLayout;
        public LinearLayout arrivalLayout;
        public LinearLayout dateLayout;
        public TextView departureText;
        public TextView arrivalText;
        public TextView dateText;

        public ImageView departureIcon;
        public ImageView arrivalIcon;
        public ImageView dateIcon;

        public FilterDialog(Context context) {
            this.context = context;
            // The dialog is shown inside the constructor, so creating a FilterDialog also opens
            // it; dialog_sx is then set as the window's content and every view is looked up in
            // that window.
            this.dialog = new AlertDialog.Builder(context, R.style.dialog).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_sx);

            departureLayout = (LinearLayout) window.findViewById(R.id.lyout1);
            arrivalLayout = (LinearLayout) window.findViewById(R.id.lyout2);
            dateLayout = (LinearLayout) window.findViewById(R.id.lyout3);
            departureText = (TextView) window.findViewById(R.id.txt1);
            arrivalText = (TextView) window.findViewById(R.id.txt2);
            dateText = (TextView) window.findViewById(R.id.txt3);
            departureIcon = (ImageView) window.findViewById(R.id.img1);
            arrivalIcon = (ImageView) window.findViewById(R.id.img2);
            dateIcon = (ImageView) window.findViewById(R.id.img3);


            Button applyBtn = (Button) window.findViewById(R.id.btn_ok);
            TextView closeBtn = (TextView) window.findViewById(R.id.btn_close);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            applyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps whatever filters were picked, restarts at page 1 and reloads with the
                    // spinner on.
                    page = 1;
                    refreshLayout.setRefreshing(true);
                    dialog.dismiss();
                    loadData();
                }
            });


            departureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PFJListActivity.this, CitySeclectActivity.class);

                    // The chosen city comes back in onActivityResult under this request code.
                    startActivityForResult(intent, REQ_DEPARTURE_CITY);

                }
            });


            arrivalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PFJListActivity.this, CitySeclectActivity.class);

                    startActivityForResult(intent, REQ_ARRIVAL_CITY);
                }
            });

            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked date goes straight to applyFilter with REQ_DATE; no result intent
                    // is involved.
                    showDatePicker();

                }
            });
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }


    /**
     * Marks one tile as chosen (selected background, icon, white text), shows the value, and
     * stores it in the field loadData sends: 1001 sets departureCity, 1002 arrivalCity, 1003
     * departureDate, and any other code changes nothing. Nothing is requested until Apply calls
     * loadData.
     */
    private void applyFilter(int reqDepartureCity, String value) {
        switch (reqDepartureCity) {
            case 1001:
                filterDialog.departureLayout.setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                filterDialog.departureIcon.setImageResource(R.mipmap.sx_cfd_wxz);
                filterDialog.departureText.setTextColor(getResources().getColor(R.color.white));
                filterDialog.departureText.setText(value);
                departureCity = value;
                break;
            case 1002:
                filterDialog.arrivalLayout.setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                filterDialog.arrivalIcon.setImageResource(R.mipmap.sx_mdd_wxz);
                filterDialog.arrivalText.setTextColor(getResources().getColor(R.color.white));
                filterDialog.arrivalText.setText(value);
                arrivalCity = value;
                break;
            case 1003:
                filterDialog.dateLayout.setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                filterDialog.dateIcon.setImageResource(R.mipmap.sx_sj_wxz);
                filterDialog.dateText.setTextColor(getResources().getColor(R.color.white));
                filterDialog.dateText.setText(value);
                departureDate = value;
                break;
        }
    }

    private void showDatePicker() {
        // The picker opens on today's date in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(PFJListActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged, and the formatter writes it one-based: month 0 and day 7 give MM 01
                // and dd 07.
                c.set(year, month, dayOfMonth);
                applyFilter(REQ_DATE, dateFormat.format(c.getTime()));
            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 1011 for the reload; any other reply that carries data is treated as
        // a city pick.
        if (1011 == requestCode && resultCode == 1011) {
            page = 1;
            refreshLayout.setRefreshing(true);
            loadData();
        } else if (data != null) {
            // An empty or missing city leaves the filter untouched; the request code chooses the
            // field, so a code outside 1001 to 1003 does nothing.
            String city = data.getStringExtra("city");
            if (!TextUtils.isEmpty(city)) {
                applyFilter(requestCode, city);
            }
        }
    }
}
