/*
 * Shows a horizontal strip of header entries above a paged vertical list, both filled by HTTP
 * requests sent through xUtils. Pulling to refresh resets page to 1 and reloads both. Reaching the
 * bottom of the nested scroll view raises page and fetches the next list page. Each list request
 * reads the first stored User from the local database to fill user_id and user_token. Its callback
 * either replaces the items (page 1) or puts a later page in front of them. headerList and
 * listItems are handed to their adapters, so every change to them is followed by
 * notifyDataSetChanged.
 */
package com.valribex.mobile.sxj;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.sxj.http.SXJHeaderParams;
import com.valribex.mobile.sxj.http.SXJHeaderResponse;
import com.valribex.mobile.sxj.http.SXJHeaderVO;
import com.valribex.mobile.sxj.http.SXJListParams;
import com.valribex.mobile.sxj.http.SXJListResponse;
import com.valribex.mobile.sxj.http.SXJListVO;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.MyLinearLayoutManager;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_sxj)
public class SXJFragment extends BaseFragment {

    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;

    @ViewInject(R.id.recycler)
    private RecyclerView listRecycler;

    @ViewInject(R.id.recycler_head)
    private RecyclerView headRecycler;

    @ViewInject(R.id.mNestedScrollView)
    private NestedScrollView nestedScrollView;

    /**
     * Backing list of headerAdapter; loadHeaders clears and refills this same instance instead of
     * assigning a new one, because the adapter keeps the reference it was given.
     */
    private List<SXJHeaderVO> headerList = new ArrayList<SXJHeaderVO>();

    SXJListDataAdapter listAdapter;
    /**
     * Backing list of listAdapter, changed in place for the same reason as headerList.
     */
    private List<SXJListVO> listItems = new ArrayList<SXJListVO>();
    SXJHeaderDataAdapter headerAdapter;
    /**
     * Page sent by the next list request: starts at 1, is set back to 1 on refresh, and goes up by
     * one each time the scroll view reaches its bottom.
     */
    int page = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting page before loadList makes that request ask for page 1, whose result
                // replaces the list instead of being merged into it.
                page = 1;
                loadHeaders();
                loadList();
            }
        });

        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getActivity(), LinearLayout.VERTICAL, true);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        listRecycler.setLayoutManager(linearLayoutManager);
        listRecycler.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, and its
        // listener below is what triggers paging.
        listRecycler.setNestedScrollingEnabled(false);

        // Load the next page once the scroll view reaches its bottom
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the child's height minus the viewport
                // height; for example, a 3000 px child in a 1200 px view gives 1800. The test is
                // exact equality, so it fires only when the scroll position lands on that value.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    page++;
                    loadList();
                }
            }


        });


        listAdapter = new SXJListDataAdapter(getActivity(), listItems);
        listRecycler.setAdapter(listAdapter);


        headerAdapter = new SXJHeaderDataAdapter(getActivity(), headerList);
        headRecycler.setLayoutManager(new MyLinearLayoutManager(getActivity(),LinearLayout.HORIZONTAL, false));
        headRecycler.setAdapter(headerAdapter);
        headRecycler.setHasFixedSize(true);
        headRecycler.setNestedScrollingEnabled(false);


        // Shows the spinner for the first load; only the list request's onFinished turns it off,
        // since the header request's onFinished is empty.
        refreshLayout.setRefreshing(true);
        loadHeaders();
        loadList();
    }

    protected boolean isScrolledToEnd(RecyclerView recycler) {
        return recycler != null && recycler.computeVerticalScrollExtent() + recycler.computeVerticalScrollOffset() >= recycler.computeVerticalScrollRange();
    }

    /**
     * Fetches header entries with default params; on a successful response it replaces
     * headerList's contents, while a failed flag, an error or a cancel leaves the strip unchanged.
     */
    private void loadHeaders() {
        SXJHeaderParams params = new SXJHeaderParams();
        x.http().get(getActivity(), params, new Callback.CommonCallback<SXJHeaderResponse>() {
            @Override
            public void onSuccess(SXJHeaderResponse result) {
                if (result.successed) {
                    headerList.clear();
                    headerList.addAll(result.data);

                    headerAdapter.notifyDataSetChanged();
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

            }
        });
    }

    private void loadList() {
        SXJListParams params = new SXJListParams();
        final int requestPage = page;
        // The page is sent as a decimal string; for example, page 3 becomes "3".
        params.page = "" + requestPage;
        // A DbException is only printed, which leaves users null and falls through to the
        // empty-credentials branch below.
        DbManager db = x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Only the first stored User is used, and it is also saved as AppConfig.currentUser; with
        // no row, empty strings are sent instead of null.
        if (users != null && users.size() > 0) {
            AppConfig.currentUser = users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }

        x.http().get(getActivity(), params, new Callback.CommonCallback<SXJListResponse>() {
            @Override
            public void onSuccess(SXJListResponse result) {
                if (result.successed) {
                    // The page is the one captured when the request was sent, so a refresh
                    // that lands in between does not change which branch runs, and a later page
                    // that comes back after a refresh has set page to 1 again is dropped.
                    if (requestPage == 1) {
                        listItems.clear();
                        listItems.addAll(result.data);
                        listAdapter.notifyDataSetChanged();
                    } else if (page > 1) {
                        // Only a non-null empty list counts as the end, and it shows a short toast
                        // saying there is no more data while leaving listItems untouched.
                        if (result.data != null && result.data.size() == 0) {
                            if (requestPage > 1) {
                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // The list uses a reversed layout, so older pages go to the front
                            listItems.addAll(0,result.data);
                            listAdapter.notifyDataSetChanged();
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
                // Runs once the request ends, whether it succeeded, failed or was cancelled, so
                // the pull-to-refresh spinner is cleared in each case.
                refreshLayout.setRefreshing(false);

            }
        });
    }
}
