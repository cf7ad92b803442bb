/*
 * Lists search results page by page in an EmptyRecyclerView, filtered by departure city, arrival
 * city and departure date. loadResults sends the current page and filters, then replaces results
 * on page 1 or appends to them on later pages. Pull-to-refresh, FilterDialog's OK button and a
 * 10111 result code reset to page 1, while scrolling to the bottom asks for the next page. City
 * and date choices reach applyFilter, which stores them in the shared filter fields that every
 * load reads.
 */
package com.valribex.mobile.home.bj;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.CitySeclectActivity;
import com.valribex.mobile.home.bj.http.BJListParams;
import com.valribex.mobile.home.bj.http.BJListResponse;
import com.valribex.mobile.home.bj.http.BJListVO;
import com.valribex.mobile.views.EmptyRecyclerView;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@ContentView(R.layout.activity_bj_search)
public class SearchBJActivity extends BaseActivity {

    @ViewInject(R.id.back_txt)
    private FrameLayout backButton;

    @ViewInject(R.id.new_bj_txt)
    private ImageView newButton;

    @ViewInject(R.id.head_lyout)
    private LinearLayout headLayout;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout     refreshLayout;
    @ViewInject(R.id.re_ListView)
    private EmptyRecyclerView recyclerView;
    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;

    @ViewInject(R.id.pfj_search_edt)
    private TextView searchEdit;

    @ViewInject(R.id.sx_btn)
    private FrameLayout filterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setupViews();
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds results itself; loadResults changes that list in place and then calls
        // notifyDataSetChanged.
        adapter = new BJListDataAdapter( this, results );
        recyclerView.setAdapter(adapter);

        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SearchBJActivity.this, BJNewActivity.class);
                // BJNewActivity's result comes back with request code 1. In onActivityResult only
                // resultCode 10111 does anything with it, since no applyFilter case matches 1.
                startActivityForResult(intent, 1);
            }
        });

        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops every filter as well as the page, so it always reloads the
                // unfiltered first page.
                page = 1;
                departureCity = "";
                arrivalCity = "";
                departureDate = "";
                loadResults();
            }
        });

        recyclerView.setOnScrollListener( new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged( view, newState );
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled( view, dx, dy );

                // The page number goes up before the request and is stepped back if the request
                // fails, but not when it returns nothing. No page is asked for while a load runs, so
                // a short list that is already "at bottom" moves on one page per finished load.
                if( !loading && isAtBottom( view ) ) {
                    page ++;
                    loadResults();
                }
            }
        } );

        filterButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the filter dialog clears the filters at once, before the user picks new
                // ones. If the dialog is closed without OK, the earlier filters and page are put back.
                final int oldPage = page;
                final String oldDepartureCity = departureCity, oldArrivalCity = arrivalCity, oldDepartureDate = departureDate;
                page = 1;
                departureCity = "";
                arrivalCity = "";
                departureDate = "";

                // A new dialog, with its rows in their unselected look, is built on each click.
                // filterDialog keeps the latest one, and applyFilter writes into it.
                filterDialog = new FilterDialog( SearchBJActivity.this );
                // Cancel fires from the close button or the back key but not from dismiss(), so
                // the OK path keeps the new filters.
                filterDialog.dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        page = oldPage;
                        departureCity = oldDepartureCity;
                        arrivalCity = oldArrivalCity;
                        departureDate = oldDepartureDate;
                    }
                } );
            }
        } );


        // The first load runs with page 1 and empty filters.
        refreshLayout.setRefreshing( true );
        loadResults();
    }


    protected boolean isAtBottom( RecyclerView recyclerView ) {
        // Same bottom test as the order list: extent plus offset at least range. For example, 800
        // + 1200 >= 2000 counts as the bottom. A null view never does.
        if( recyclerView!= null && ( recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() ) >= recyclerView.computeVerticalScrollRange() ) {
            return true;
        }

        return false;
    }

    private void loadResults() {
        // Set here and cleared in onFinished, so the scroll path skips while a request is out;
        // refresh, OK and the 10111 path do not check it.
        loading = true;
        BJListParams params = new BJListParams();
        // The page is sent as a decimal string, so page 3 becomes "3". Empty filter strings are
        // sent as they are.
        params.page = "" + page;
        params.departure_city = departureCity;
        params.departure_date = departureDate;
        params.arrival_city = arrivalCity;

        org.xutils.x.http().get( this, params, new Callback.CommonCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse( ( BJListResponse ) result );
            }

            public void handleResponse( BJListResponse response ) {
                // A response with successed false changes nothing, and page keeps whatever value
                // the scroll path raised it to.
                if( response.successed ) {
                    // Page 1 replaces the list, so a reset never mixes old and new results; an
                    // empty page 1 leaves the list empty.
                    if( page == 1 ) {
                        results.clear();
                        results.addAll( response.data );
                        adapter.notifyDataSetChanged();
                    } else {
                        // 判断是否加载完了
                        if( response.data!= null && response.data.size() == 0 ) {
                            if( page > 1 ) {
                                Toast.makeText( SearchBJActivity.this, "没有更多数据了", Toast.LENGTH_SHORT ).show();
                            }
                        } else {
                            // A non-empty later page is appended after the rows already shown.
                            results.addAll( response.data );
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Page 1 is never stepped below 1. A failed page 4 goes back to 3, so the next
                // bottom scroll asks for 4 again.
                if( page > 1 ) {
                    page --;
                }
                Toast.makeText( SearchBJActivity.this, "加载失败", Toast.LENGTH_SHORT ).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The empty view is attached only once a load has finished, so none is set while
                // the first request is still out.
                recyclerView.setEmptyView( emptyView );
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    // 更新过滤条件UI
    private void applyFilter( int requestCode, String value ) {
        // Codes 1001, 1002 and 1003 equal REQUEST_DEPARTURE_CITY, REQUEST_ARRIVAL_CITY and
        // REQUEST_DATE. Any other code, such as 1 from BJNewActivity, falls through and changes
        // nothing. Each case switches its row to the selected background, icon and white text,
        // shows the value and stores it in the field loadResults sends. It writes into
        // filterDialog, so it relies on the dialog from the last filter click.
        switch ( requestCode ) {
            case 1001: {
                filterDialog.departureCityLayout.setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                filterDialog.departureIcon.setImageResource(R.mipmap.sx_cfd_wxz);
                filterDialog.departureCityText.setTextColor(getResources().getColor( R.color.white ) );

                filterDialog.departureCityText.setText( value );
                departureCity = value;
                break;
            }

            case 1002: {
                filterDialog.arrivalCityLayout.setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                filterDialog.arrivalIcon.setImageResource(R.mipmap.sx_mdd_wxz);
                filterDialog.arrivalCityText.setTextColor(getResources().getColor( R.color.white ) );

                filterDialog.arrivalCityText.setText( value );
                arrivalCity = value;
                break;
            }

            case 1003: {
                filterDialog.dateLayout.setBackgroundResource(R.drawable.sx_dialog_xz_bg);
                filterDialog.dateIcon.setImageResource(R.mipmap.sx_sj_wxz);
                filterDialog.dateText.setTextColor(getResources().getColor( R.color.white ) );

                filterDialog.dateText.setText( value );
                departureDate = value;
                break;
            }
        }

    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( System.currentTimeMillis() );
        int mYear = c.get( c.YEAR );
        int mMonth = c.get( c.MONTH );
        int mDay = c.get( c.DAY_OF_MONTH );

        DatePickerDialog dialog = new DatePickerDialog( this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so monthOfYear goes in
                // unchanged; the MM pattern prints it one higher, so monthOfYear 0 comes out as
                // 01.
                cal.set( year, monthOfYear, dayOfMonth );

                applyFilter( REQUEST_DATE, dateFormat.format( cal.getTime() ) );
            }

        }, mYear, mMonth, mDay);

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );

        // Without an intent there is nothing to read, so a picker closed with no result leaves the
        // filters as they were; even a 10111 result is ignored when it carries no intent.
        if( data == null ) {
            return;
        }

        // This result code is honoured whatever the request code was. It drops the filters and
        // reloads page 1, just as pull-to-refresh does.
        if( resultCode == 10111 ) {
            refreshLayout.setRefreshing(true);
            page = 1;
            departureCity = "";
            arrivalCity = "";
            departureDate = "";
            loadResults();
        } else {
            // The request code picks the filter: 1001 sets the departure city and 1002 the arrival
            // city. An empty or missing city is skipped.
            String city = data.getStringExtra( "city" );
            if( !TextUtils.isEmpty( city ) ) {
                applyFilter( requestCode, city );
            }
        }
    }

    /**
     * Shows itself on construction and exposes its row views so applyFilter can restyle them. Its
     * OK and close buttons decide whether the filters already stored in the activity are kept or
     * rolled back.
     */
    class FilterDialog {
        public FilterDialog( Context context ) {
            this.context = context;

            AlertDialog.Builder builder = new AlertDialog.Builder( context, R.style.dialog );
            dialog = builder.create();
            // The custom layout is set after show(), once the dialog has built its window, so it
            // replaces the default alert content.
            dialog.show();

            Window win = dialog.getWindow();
            win.setContentView( R.layout.dialog_sx );

            departureCityLayout = ( LinearLayout ) win.findViewById( R.id.lyout1 );
            arrivalCityLayout = ( LinearLayout ) win.findViewById( R.id.lyout2 );
            dateLayout = ( LinearLayout ) win.findViewById( R.id.lyout3 );

            departureCityText = ( TextView ) win.findViewById( R.id.txt1 );
            arrivalCityText = ( TextView ) win.findViewById( R.id.txt2 );
            dateText = ( TextView ) win.findViewById( R.id.txt3 );

            departureIcon = ( ImageView ) win.findViewById( R.id.img1 );
            arrivalIcon = ( ImageView ) win.findViewById( R.id.img2 );
            dateIcon = ( ImageView ) win.findViewById( R.id.img3 );

            Button okBtn = ( Button ) win.findViewById( R.id.btn_ok );
            TextView closeBtn = ( TextView ) win.findViewById( R.id.btn_close );

            closeBtn.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    // cancel() rather than dismiss() is used so that the OnCancelListener set by
                    // the filter button restores the old page and filters.
                    dialog.cancel();
                }
            } );

            okBtn.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    // Filters chosen through applyFilter are already in the activity's fields, so
                    // only the page needs resetting before the load. dismiss() does not fire the
                    // cancel listener, so the filters are not rolled back.
                    page = 1;
                    refreshLayout.setRefreshing(true);
                    dialog.dismiss();
                    loadResults();
                }
            } );

            departureCityLayout.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent( SearchBJActivity.this, CitySeclectActivity.class );
                    // The request code tells onActivityResult which filter the returned city
                    // belongs to.
                    startActivityForResult( intent, REQUEST_DEPARTURE_CITY );
                }
            } );

            arrivalCityLayout.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent( SearchBJActivity.this, CitySeclectActivity.class );
                    startActivityForResult( intent, REQUEST_ARRIVAL_CITY );
                }
            } );

            dateLayout.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    showDatePicker();
                }
            } );
        }

        public void dismissDialog() {
            dialog.dismiss();
        }

        Context context;
        AlertDialog dialog;

        public LinearLayout departureCityLayout;
        public LinearLayout arrivalCityLayout;
        public LinearLayout dateLayout;

        public TextView departureCityText;
        public TextView arrivalCityText;
        public TextView dateText;

        public ImageView departureIcon;
        public ImageView arrivalIcon;
        public ImageView dateIcon;

    }

    private FilterDialog filterDialog;

    private BJListDataAdapter adapter;
    /**
     * This 1-based page is shared by every load path. Scrolling raises it, an error lowers it, and
     * refresh, OK and a 10111 result set it back to 1.
     */
    int page = 1;
    private boolean loading = false;
    public List<BJListVO> results = new ArrayList<BJListVO>();

    /**
     * The picked date is shown in the dialog and sent to the server in this form.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
    /**
     * These start empty, are set by applyFilter, are reset to empty by refresh and a 10111 result,
     * and are sent by loadResults.
     */
    private String departureCity = "", arrivalCity = "", departureDate = "";

    /**
     * Request codes for the city and date pickers; applyFilter switches on these same literal
     * values.
     */
    public static int REQUEST_DEPARTURE_CITY = 1001;
    public static int REQUEST_ARRIVAL_CITY = 1002;
    public static int REQUEST_DATE = 1003;
}
