/*
 * Lists planes from PlaneSellAPI.getPlaneList in pages, passing 1 as the fourth argument, and
 * appends each page to newList, which is handed whole to the adapter. Paging works by cursor:
 * last_id holds the id of the last bean received and is sent with the next request, starting from
 * 0. Scrolling to the last row loads the next page unless isLoading shows a request in flight.
 * Pull-to-refresh empties the list and restarts from 0, and tapping a row opens
 * SellPlaneDetailsActivity. onActivityCreated builds the adapter and registers every listener, so
 * it runs before any of these callbacks.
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

public class NewFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener {

    private PullToRefreshListView new_lv;
    private TransactionPlaneAdapter transactionPlaneAdapter;
    private List<PlaneBean> newList = new ArrayList<PlaneBean>();
    /**
     * Cursor for the next page: 0 asks for the first page, and after a page ending with a bean of
     * id 57 the next request sends 57.
     */
    private int last_id = 0 ;
    /**
     * True from the start of doRequest until either callback runs, so repeated last-item events
     * during one request send nothing.
     */
    private boolean isLoading = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() only returns the
        // inflated layout once onCreateView has returned.
        new_lv = (PullToRefreshListView)getView().findViewById(R.id.new_lv);
        transactionPlaneAdapter = new TransactionPlaneAdapter(getActivity());
        new_lv.setAdapter(transactionPlaneAdapter);
        new_lv.getRefreshableView().setOnItemClickListener(this);
        new_lv.setOnRefreshListener(this);
        new_lv.setOnLastItemVisibleListener(this);
        showProgressDialog();
        doRequest(last_id);
    }

    /**
     * isLoading is set before the call because BaseAPI invokes onFailure synchronously when
     * offline, and that callback must be able to clear the flag.
     */
    private void doRequest(int pg_id){
        isLoading = true;
        PlaneSellAPI.getPlaneList(last_id,0,Constant.PAGE_SIZE,1,new ObjectHttpCallback<PlaneBean>("items"){
            @Override
            protected void onSuccess(List<PlaneBean> beans) {
                super.onSuccess(beans);
                // An empty page leaves the list and cursor unchanged, so the next scroll asks with
                // the same cursor again.
                if(!CollectionUtil.isEmpty(beans)){
                    newList.addAll(beans);
                    transactionPlaneAdapter.setDataSource(newList);
                    // The cursor comes from the accumulated list, so it is the id of the last bean
                    // on the newest non-empty page.
                    last_id = newList.get(newList.size() - 1).id;
                }
                // The success and failure paths both clear the flag, close the dialog from
                // onActivityCreated and stop the pull-to-refresh animation.
                isLoading = false;
                dismissProgressDialog();
                new_lv.onRefreshComplete();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                isLoading = false;
                dismissProgressDialog();
                new_lv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the adapter view rather than indexing newList directly.
        PlaneBean planeBean = (PlaneBean) parent.getItemAtPosition(position);
        if(planeBean != null){
            Intent intent = new Intent(getActivity(),SellPlaneDetailsActivity.class);
            intent.putExtra("plane_id",planeBean.id);
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        if (isLoading) {
            return;
        }
        doRequest(last_id);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        newList.clear();
        last_id = 0;
        doRequest(last_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the host activity's class name, so fragments in the same activity
        // report under one name; onPause ends the same page.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
    }
}
