/*
 * Shows a paged list of KZBSListVO rows that the user can filter by departure city, arrival city
 * and departure date. The fields page, departureCity, arrivalCity and departureDate are the shared
 * state: pull-to-refresh, scrolling to the bottom and the filter dialog's OK button each set them
 * and then call loadData, which sends them in KZBSListParams. The city choices come back through
 * onActivityResult and the date through a DatePickerDialog. Both go to updateFilterItem, which
 * updates the open FilterDialog and the matching field. The loading flag is set when a request
 * starts and cleared in onFinished, so scroll paging waits for the reply.
 */
package com.valribex.mobile.home.kzbs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.CitySeclectActivity;
import com.valribex.mobile.home.kzbs.http.KZBSListParams;
import com.valribex.mobile.home.kzbs.http.KZBSListResponse;
import com.valribex.mobile.home.kzbs.http.KZBSListVO;
import com.valribex.mobile.views.EmptyRecyclerView;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@ContentView(R.layout.activity_kzbs_search)
public class SearchZKBSActivity extends BaseActivity {

    @ViewInject(R.id.back_txt)
    private FrameLayout backLayout;

    @ViewInject(R.id.re_ListView)
    private EmptyRecyclerView recyclerView;
    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;

    @ViewInject(R.id.head_lyout)
    private LinearLayout headLayout;
    @ViewInject(R.id.sx_btn)
    private FrameLayout filterButton;
    @ViewInject(R.id.pfj_search_edt)
    private EditText searchEdit;

    /**
     * One-based page number sent with each request. Refresh and filter OK reset it to 1. A bottom
     * scroll adds 1, and onError takes it back.
     */
    int page = 1;
    /**
     * True from the start of loadData until onFinished. Only the scroll listener reads it, to
     * avoid firing a second page request while one is pending.
     */
    private boolean loading;
    /**
     * Handed to the adapter at construction. handleResponse changes this same list in place and
     * then calls notifyDataSetChanged.
     */
    public List<KZBSListVO> results = new ArrayList<KZBSListVO>();

    private KZBSListDataAdapter adapter;

    /**
     * These codes are also the keys of the switch in updateFilterItem, which matches the literals
     * 1001, 1002 and 1003, so the values must stay equal to those cases.
     */
    public static int departureCityRequestCode = 1001;
    public static int arrivalCityRequestCode = 1002;
    public static int dateRequestCode = 1003;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Created anew each time the filter button is pressed. updateFilterItem dereferences it, so
     * city and date results assume the dialog has been opened.
     */
    private FilterDialog filterDialog;

    /**
     * An empty string means no filter for that field and is sent as it is in the request.
     */
    private String departureCity = "";
    private String arrivalCity = "";
    private String departureDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new KZBSListDataAdapter(this, results);
        recyclerView.setAdapter(adapter);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always returns the first page with no filters, because all three filter
                // fields are cleared before loading.
                page = 1;
                departureCity = "";
                arrivalCity = "";
                departureDate = "";
                loadData();
            }


        });

        // Load the next page once the list is scrolled to the bottom
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Every scroll event that ends at the bottom advances the page. Further events
                // before the reply arrives are ignored.
                if (!loading && isAtBottom(recyclerView)) {
                    // The page is advanced before the request. If the request fails, onError
                    // lowers it again, so the next bottom scroll asks for the same page.
                    page += 1;
                    loadData();
                }
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters are cleared when the dialog opens, so a new search starts from nothing
                // rather than narrowing the last one. Closing it without OK puts them back.
                final int oldPage = page;
                // Snapshot of the current query, taken before the fields are cleared, so the
                // cancel listener below can restore it.
                final String oldDepartureCity = departureCity, oldArrivalCity = arrivalCity, oldDepartureDate = departureDate;
                page = 1;
                departureCity = "";
                arrivalCity = "";
                departureDate = "";

                // The dialog shows itself in its constructor. Tapping close calls cancel(), which
                // fires this listener. OK uses dismiss(), which does not fire it, so picks made in
                // the dialog are kept only through OK.
                filterDialog = new FilterDialog(SearchZKBSActivity.this);
                filterDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        page = oldPage;
                        departureCity = oldDepartureCity;
                        arrivalCity = oldArrivalCity;
                        departureDate = oldDepartureDate;
                    }
                });
            }
        });


        // First load on screen creation, with the refresh spinner shown and all filters empty.
        refreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * True when the visible height plus the scrolled distance reaches the full content height. For
     * example, extent 800 + offset 1200 >= range 2000 counts as the bottom, while offset 1100 does
     * not.
     */
    protected boolean isAtBottom(RecyclerView recyclerView) {
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset() >= recyclerView
                .computeVerticalScrollRange());
    }

    private void loadData() {
        loading = true;
        KZBSListParams params = new KZBSListParams();
        // The page number is sent as a decimal string, e.g. "3".
        params.page = page + "";
        params.departure_city = departureCity;
        params.departure_date = departureDate;
        params.arrival_city = arrivalCity;

        x.http().get(SearchZKBSActivity.this, params, new Callback.CommonCallback<KZBSListResponse>() {

            @Override
            public void onSuccess(KZBSListResponse result) {
                handleResponse(result);
            }

            // If the reply is not successful, the list is left unchanged. Page 1 replaces all
            // rows, which keeps a refresh or new filter from appending to old results. An empty
            // later page only shows a toast. Any other page is appended.
            void handleResponse(KZBSListResponse response) {
                if (response.successed) {
                    if (page == 1) {
                        results.clear();
                        results.addAll(response.data);
                        adapter.notifyDataSetChanged();
                    } else if (response.data != null && response.data.size() == 0) {
                        if (page > 1) {
                            Toast.makeText(SearchZKBSActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        results.addAll(response.data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Example: if page 3 fails, page drops back to 2 and the next bottom scroll
                // requests 3 again. A failure on page 1 leaves page at 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(SearchZKBSActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The empty view is attached only after a request completes, so it does not show
                // while the first load is still running.
                recyclerView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
                // onFinished runs after success, error or cancel, so loading is always cleared
                // here and paging can resume.
                loading = false;
            }
        });
    }

    /**
     * Marks one filter row as chosen (selected background, icon, white text), shows the value in
     * it and stores the value in the matching query field. Any other request code changes nothing.
     */
    private void updateFilterItem(int requestCode, String value) {
        switch (requestCode) {
            case 1001:
                (filterDialog.departureLayout).setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                (filterDialog.departureIcon).setImageResource(R.mipmap.sx_cfd_wxz);
                (filterDialog.departureText).setTextColor(getResources().getColor(R.color.white));
                (filterDialog.departureText).setText(value);
                departureCity = value;
                break;
            case 1002:
                (filterDialog.arrivalLayout).setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                (filterDialog.arrivalIcon).setImageResource(R.mipmap.sx_mdd_wxz);
                (filterDialog.arrivalText).setTextColor(getResources().getColor(R.color.white));
                (filterDialog.arrivalText).setText(value);
                arrivalCity = value;
                break;
            case 1003:
                (filterDialog.dateLayout).setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                (filterDialog.dateIcon).setImageResource(R.mipmap.sx_sj_wxz);
                (filterDialog.dateText).setTextColor(getResources().getColor(R.color.white));
                (filterDialog.dateText).setText(value);
                departureDate = value;
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        // The picker opens on the current day.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int mYear = calendar.get(Calendar.YEAR);
        int mMohth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);


        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // A fresh Calendar keeps the current time of day, but only the date part reaches
                // the formatter.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(year, month, day);
                // DatePicker passes a zero-based month and Calendar.set takes one, so no offset is
                // needed; month 0 formats as "01". The yyyy-MM-dd result is the form sent as
                // departure_date.
                updateFilterItem(dateRequestCode, dateFormat.format(calendar1.getTime()));
            }
        }, mYear, mMohth, mDay).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked. Any returned intent with a non-empty "city" extra is applied,
        // and the request code decides whether it sets the departure or the arrival city.
        if (data != null) {
            String city = data.getStringExtra("city");
            if (!TextUtils.isEmpty(city)) {
                updateFilterItem(requestCode, city);
            }
        }
    }


    /**
     * Builds and shows the filter popup from the dialog_sx layout. It keeps references to the
     * three rows' layouts, texts and icons so that updateFilterItem can restyle them after a pick.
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
            dialog = new AlertDialog.Builder(context, R.style.dialog).create();
            // AlertDialog installs its own content when it is first shown, so the custom layout is
            // set on the window afterwards.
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

            Button ok_btn = (Button) window.findViewById(R.id.btn_ok);
            TextView close_txt = (TextView) window.findViewById(R.id.btn_close);

            close_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // cancel() rather than dismiss(), so the cancel listener set by the activity
                    // restores the query from before the dialog opened.
                    dialog.cancel();
                }
            });
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Keeps the filters chosen in the dialog and loads their first page, replacing
                    // the list.
                    page = 1;
                    refreshLayout.setRefreshing(true);
                    dialog.dismiss();
                    loadData();
                }
            });

            departureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchZKBSActivity.this, CitySeclectActivity.class);
                    // The chosen city returns through onActivityResult with this request code.
                    startActivityForResult(intent, departureCityRequestCode);
                }
            });

            arrivalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchZKBSActivity.this, CitySeclectActivity.class);
                    startActivityForResult(intent, arrivalCityRequestCode);
                }
            });

            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
