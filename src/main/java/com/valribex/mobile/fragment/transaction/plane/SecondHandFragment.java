/*
 * Shows the second-hand plane listing, which pages like NewFragment but passes 0 instead of 1 as
 * the fourth argument to PlaneSellAPI.getPlaneList and inflates its own layout. Pages accumulate
 * in secondHandList, which is passed whole to the adapter on each non-empty response. last_id
 * carries the id of the newest bean as the cursor for the next request. The loading flag stops
 * bottom-of-list events from issuing overlapping requests. Refresh resets both the list and the
 * cursor, and a row tap starts SellPlaneDetailsActivity with the bean id under "plane_id".
 */
package com.valribex.mobile.fragment.transaction.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.SellPlaneDetailsActivity;
import com.valribex.mobile.adapter.TransactionPlaneAdapter;
import com.valribex.mobile.api.PlaneSellAPI;
import com.valribex.mobile.bean.PlaneBean;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.umeng.analytics.MobclickAgent;
import com.bravafen.library.activity.BaseFragment;
import com.bravafen.library.utils.CollectionUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SecondHandFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener{

    private PullToRefreshListView second_hand_lv;
    private TransactionPlaneAdapter transactionPlaneAdapter;
    private List<PlaneBean> secondHandList = new ArrayList<PlaneBean>();
    /**
     * Starts at 0 for the first page and afterwards holds the id of the last bean in
     * secondHandList, e.g. 120 after a page ending at id 120.
     */
    private int last_id = 0 ;
    /**
     * Guards onLastItemVisible: while true, a second request for the same cursor is not started.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_hand,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because getView() is only non-null after onCreateView has
        // returned the inflated layout.
        second_hand_lv = (PullToRefreshListView)getView().findViewById(R.id.second_hand_lv);
        transactionPlaneAdapter = new TransactionPlaneAdapter(getActivity());
        second_hand_lv.setAdapter(transactionPlaneAdapter);
        // The click listener goes on the inner ListView obtained from getRefreshableView, not on
        // the pull-to-refresh wrapper.
        second_hand_lv.getRefreshableView().setOnItemClickListener(this);
        second_hand_lv.setOnRefreshListener(this);
        second_hand_lv.setOnLastItemVisibleListener(this);
        showProgressDialog();
        doRequest(last_id);
    }
    private void doRequest(int pg_id){
        // Raised before the request because an offline failure is delivered synchronously inside
        // getPlaneList and resets it immediately.
        loading = true;
        PlaneSellAPI.getPlaneList(last_id,0,Constant.PAGE_SIZE,0,new ObjectHttpCallback<PlaneBean>("items"){
            @Override
            protected void onSuccess(List<PlaneBean> beans) {
                super.onSuccess(beans);
                // A null or empty page changes neither the list nor the cursor.
                if(!CollectionUtil.isEmpty(beans)){
                    secondHandList.addAll(beans);
                    // The adapter always receives the full accumulated list, not just the new
                    // page.
                    transactionPlaneAdapter.setDataSource(secondHandList);
                    last_id = secondHandList.get(secondHandList.size() - 1).id;
                }
                // Reset on success and on failure alike, together with the progress dialog and the
                // refresh indicator.
                loading = false;
                dismissProgressDialog();
                second_hand_lv.onRefreshComplete();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                loading = false;
                dismissProgressDialog();
                second_hand_lv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null bean from the adapter opens nothing.
        PlaneBean planeBean = (PlaneBean) parent.getItemAtPosition(position);
        if(planeBean != null){
            Intent intent = new Intent(getActivity(),SellPlaneDetailsActivity.class);
            intent.putExtra("plane_id",planeBean.id);
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        if(loading){
            return;
        }
        doRequest(last_id);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refresh discards every loaded page and asks again from cursor 0.
        secondHandList.clear();
        last_id = 0;
        doRequest(last_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the host activity's class name as the page, matched by onPageEnd in onPause.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
    }
}
