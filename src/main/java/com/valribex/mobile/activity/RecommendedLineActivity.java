/*
 * Shows a paged list of recommended lines of one order type, taken from the intent, with travel
 * data from TravelAPI and medical data from MedicalAPI. The first load, pull-to-refresh and
 * reaching the last row all go through doRequest, which passes the id of the last loaded row as
 * last_id. doRequest appends each returned page to mList and hands that list to the adapter. Every
 * request takes a new sequence number, and only callbacks whose number is still current change the
 * list, last_id or the loading flag. Tapping a row opens ScheduleIntroActivity with that row's
 * bean and the same order type.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.RecommendAdapter;
import com.valribex.mobile.api.MedicalAPI;
import com.valribex.mobile.api.TravelAPI;
import com.valribex.mobile.bean.MedicalBean;
import com.valribex.mobile.bean.OrderType;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.bravafen.library.utils.CollectionUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐线路
 * 
 */
public class RecommendedLineActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {

    /** 线路类型 */
    private int order_type;

    /**
     * Holds every row loaded so far across pages; it is emptied only by onRefresh, and the same
     * list object is passed to the adapter after each successful response.
     */
    private List<MedicalBean> mList = new ArrayList<MedicalBean>();

    /** 推荐线路的LIstView */
    private PullToRefreshListView recommend_lv;

    /** 推荐线路的adapter */
    private RecommendAdapter recommendAdapter;

    /** 当前线路最后一个id的值 */
    private int last_id = 0;

    /** 当前请求的序号，用于丢弃过期请求的结果 */
    private int mRequestSeq = 0;

    /** 是否有分页请求正在进行 */
    private boolean mLoading = false;

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    @Override
    protected void initView(View contentView) {

        // Defaults to 1 when the extra is absent; the value selects both the titles below and
        // which API doRequest calls.
        order_type = getIntent().getIntExtra("extra:order_type", 1);

        initLeftActionView("", R.drawable.ic_back);

        TextView recommend_tv = (TextView) findViewById(R.id.recommend_tv);

        recommend_lv = (PullToRefreshListView) findViewById(R.id.recommend_lv);

        recommendAdapter = new RecommendAdapter(RecommendedLineActivity.this);
        recommend_lv.setAdapter(recommendAdapter);
        recommend_lv.setOnRefreshListener(this);
        recommend_lv.setOnLastItemVisibleListener(this);
        recommend_lv.getRefreshableView().setOnItemClickListener(this);
        recommend_lv.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp_6));

        // Shown once for the first load; each callback in doRequest dismisses it, including
        // callbacks of stale requests.
        showProgressDialog();

        if (order_type == OrderType.TOURISM.getType()) {
            mTitleTv.setText("旅游");
            recommend_tv.setText("旅游线路推荐");
        } else if (order_type == OrderType.MEDICAL.getType()) {
            mTitleTv.setText("医疗");
            recommend_tv.setText("医疗线路推荐");
        }

        doRequest(last_id);

    }

    /**
     * pg_id is the id of the last row already in mList, or 0 for the first page.
     */
    private void doRequest(int pg_id) {

        // Bumping the counter makes any request still in flight stale. Example: a page load runs
        // as seq 3, then a pull-to-refresh starts seq 4; when seq 3 answers, 3 != 4, so its rows
        // are not appended to the freshly cleared list.
        final int seq = ++mRequestSeq;
        mLoading = true;

        if (order_type == OrderType.TOURISM.getType()) {
            TravelAPI.getTravelList(pg_id, 0, Constant.PAGE_SIZE, new ObjectHttpCallback<MedicalBean>("items") {

                @Override
                protected void onSuccess(List<MedicalBean> beans) {
                    super.onSuccess(beans);
                    dismissProgressDialog();
                    if (seq != mRequestSeq) {
                        return;
                    }
                    mLoading = false;

                    // An empty or null page leaves mList and last_id unchanged, so the next
                    // end-of-list event repeats the same last_id.
                    if (!CollectionUtil.isEmpty(beans)) {
                        mList.addAll(beans);

                        // The next page is requested after the travel_id of the last row in the
                        // whole list, not just the last row of this page.
                        last_id = mList.get(mList.size() - 1).travel_id;
                    }

                    // Runs even when the page was empty, so a refresh that returns nothing still
                    // shows the cleared list.
                    recommendAdapter.setDataSource(mList);
                    recommend_lv.onRefreshComplete();
                }

                @Override
                protected void onFailure(int errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    dismissProgressDialog();
                    if (seq != mRequestSeq) {
                        return;
                    }
                    // Clearing the flag lets the next end-of-list event retry with the unchanged
                    // last_id.
                    mLoading = false;
                    recommend_lv.onRefreshComplete();
                }
            });
        } else if (order_type == OrderType.MEDICAL.getType()) {
            MedicalAPI.getMedicalList(pg_id, 0, Constant.PAGE_SIZE, new ObjectHttpCallback<MedicalBean>("items") {

                @Override
                protected void onSuccess(List<MedicalBean> beans) {
                    super.onSuccess(beans);
                    dismissProgressDialog();
                    if (seq != mRequestSeq) {
                        return;
                    }
                    mLoading = false;

                    if (!CollectionUtil.isEmpty(beans)) {
                        mList.addAll(beans);

                        // Same cursor rule as the travel branch, but read from medical_id.
                        last_id = mList.get(mList.size() - 1).medical_id;
                    }

                    recommendAdapter.setDataSource(mList);
                    recommend_lv.onRefreshComplete();
                }

                @Override
                protected void onFailure(int errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    dismissProgressDialog();
                    if (seq != mRequestSeq) {
                        return;
                    }
                    mLoading = false;
                    recommend_lv.onRefreshComplete();
                }
            });
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recommended_line;
    }

    @Override
    protected void doOnDestory() {

    }

    @Override
    public void onLastItemVisible() {
        // Skips the event while a request is pending, so reaching the end again does not start a
        // duplicate page request.
        if (mLoading) {
            return;
        }
        doRequest(last_id);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh does not check mLoading; an in-flight page request is instead discarded by the
        // sequence check in doRequest.
        mList.clear();
        last_id = 0;
        doRequest(last_id);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        MedicalBean bean = (MedicalBean) arg0.getItemAtPosition(arg2);

        Intent intent = new Intent(RecommendedLineActivity.this, ScheduleIntroActivity.class);
        // ScheduleIntroActivity reads these two extras back under the same keys, "medicalBean" and
        // "extra:order_type".
        intent.putExtra("medicalBean", bean);
        intent.putExtra("extra:order_type", order_type);
        startActivity(intent);
    }

    protected void onResume() {
        super.onResume();
        statisticsOnResume(this.getClass());
    }

    protected void onPause() {
        super.onPause();
        statisticsOnPause(this.getClass());
    }
}
