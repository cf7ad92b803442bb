/*
 * Shows a paged list of items for one subject, whose id and title arrive as intent extras.
 * loadList sends the page, the subject id and the stored user credentials. It then either replaces
 * items (page 1) or appends a later page at the end. Pull-to-refresh returns to page 1, and
 * scrolling to the list's end asks for the next page whenever no request is in flight. Each
 * request is numbered through requestSeq, and callbacks from any request other than the latest are
 * ignored, so the loading flag, spinner and empty view follow only the newest request.
 */
package com.valribex.mobile.sxj;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.sxj.http.SXJListResponse;
import com.valribex.mobile.sxj.http.SXJListVO;
import com.valribex.mobile.sxj.http.SXJZTListParams;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.EmptyRecyclerView;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sxj_list)
public class SXJListActivity extends BaseActivity {
    @ViewInject(R.id.new_bj_txt)
    private TextView newBjText;

    @ViewInject(R.id.back_txt)
    private FrameLayout backView;

    @ViewInject(R.id.re_ListView)
    private EmptyRecyclerView recyclerView;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;

    @ViewInject(R.id.head_lyout)
    private LinearLayout headLayout;

    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;


    @ViewInject(R.id.pfj_search_edt)
    private TextView searchView;

    private SXJListDataAdapter adapter;
    private String subjectId;
    /**
     * Page sent by the next request: reset to 1 on refresh and raised by one on reaching the end
     * of the list.
     */
    int page = 1;
    /** True while a request is in flight; requestSeq marks the latest request. */
    private boolean loading = false;
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * Shared with the adapter by reference, so it is only changed in place and never reassigned.
     */
    public List<SXJListVO> items = new ArrayList<SXJListVO>();

    private void setupViews() {
        subjectId = this.getIntent().getStringExtra("subject_id");
        String title = this.getIntent().getStringExtra("title");
        // The title extra is displayed in searchView; subjectId is kept for every loadList call.
        searchView.setText(title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SXJListDataAdapter(this, items);
        recyclerView.setAdapter(adapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SXJListActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The empty view is detached while the refresh runs and reattached by the latest
                // request's onFinished, so the placeholder is not shown before the new page is
                // handled.
                recyclerView.setEmptyView(null);
                page = 1;
                loadList();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled can fire many times while the list stays at its end, so page is only
                // raised when no request is in flight.
                if (!loading && isScrolledToEnd(recyclerView)) {

                    page++;
                    loadList();
                }
            }
        });
        refreshLayout.setRefreshing(true);
        loadList();
    }

    protected boolean isScrolledToEnd(RecyclerView recycler) {
        // True when extent plus offset reaches the range; for example, extent 800 plus offset 1200
        // is at least a range of 2000, so the last pixel is visible. A null recycler counts as not
        // at the end.
        return recycler != null && recycler.computeVerticalScrollExtent() + recycler.computeVerticalScrollOffset() >= recycler.computeVerticalScrollRange();
    }

    private void loadList() {
        SXJZTListParams params = new SXJZTListParams();
        params.page = "" + page;
        params.subject_id = subjectId;
        // Pre-incrementing gives each request a new number, so any later loadList call, such as a
        // refresh during a page load, makes the earlier callback stale.
        final int seq = ++requestSeq;
        // Set before sending so that repeated onScrolled calls do not start more page requests;
        // only the latest request's onFinished clears it.
        loading = true;

        DbManager db = x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (users != null && users.size() > 0) {
            AppConfig.currentUser = users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }

        x.http().get(this, params, new Callback.CommonCallback<SXJListResponse>() {
            @Override
            public void onSuccess(SXJListResponse result) {
                // A stale response is dropped so it cannot clear or extend the list after a newer
                // request has been sent.
                if (seq != requestSeq) {
                    return;
                }
                if (result.successed) {
                    // For the latest request, page still equals the value that was sent, because
                    // every place that changes page calls loadList right after, which makes older
                    // requests stale.
                    if (page == 1) {
                        items.clear();
                        items.addAll(result.data);
                        adapter.notifyDataSetChanged();
                    } else {

                        if (result.data != null && result.data.size() == 0) {
                            if (page > 1) {
                                Toast.makeText(SXJListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Later pages go at the end here, since this list's layout manager is
                            // not reversed.
                            items.addAll(result.data);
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
                // A stale request that finishes leaves loading set, so no further page is
                // requested until the newest request has finished.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                recyclerView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
            }
        });
    }

}
