/*
 * Shows the user's messages in a pull-to-refresh list that loads more pages when the bottom is
 * reached. Paging uses a cursor: last_id is the msg_id of the last loaded item, and 0 asks for the
 * first page. Every doRequest gets a sequence number, and only the newest reply is applied, so a
 * refresh cannot be mixed with an older page. mLoading blocks load-more while the newest request
 * is still pending. A tapped item opens MsgDetailsActivity, and that activity's read broadcast
 * triggers a full refresh here.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valribex.mobile.R;
import com.valribex.mobile.adapter.MsgAdapter;
import com.valribex.mobile.api.MessageAPI;
import com.valribex.mobile.bean.MessageBean;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.bravafen.library.utils.CollectionUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能:消息通知</p>
 *
 */
public class MyMsgActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener {
    private PullToRefreshListView msg_lv;
    private List<MessageBean> mList = new ArrayList<MessageBean>();
    /**
     * Receives the same mList object after every reply, so the adapter always shows the full
     * accumulated list.
     */
    private MsgAdapter msgAdapter;
    /**
     * 0 asks for the first page; after each non-empty page it holds the msg_id of the last item
     * loaded.
     */
    private int last_id = 0; //返回数据最后一笔的id
    /** 当前请求的序号，用于丢弃过期请求的结果 */
    private int mRequestSeq = 0;
    /** 是否有分页请求正在进行 */
    private boolean mLoading = false;

    @Override
    protected void initView(View contentView) {
        initLeftActionView("", R.drawable.ic_back);
        msg_lv = (PullToRefreshListView) findViewById(R.id.msg_lv);
        msgAdapter = new MsgAdapter(this);
        msg_lv.setAdapter(msgAdapter);
        msg_lv.getRefreshableView().setOnItemClickListener(this);
        msg_lv.setOnRefreshListener(this);
        msg_lv.setOnLastItemVisibleListener(this);
        msg_lv.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.ic_bottom_line));
        showProgressDialog();
        doRequest(last_id);
    }

    @Override
	protected void onReceiveBroadcast(int type) {
		switch (type) {
		case BroadcastCode.MSG_COUNT_CODE: // 消息已读,刷新列表
			// Reuses the pull-to-refresh path, so the list is cleared and reloaded from the first
			// page.
			onRefresh(msg_lv);
			break;
		default:
			break;
		}
	}
    private void doRequest(final int pg_id) {
        // Example: a load-more gets seq 3, then a pull-to-refresh clears the list and gets seq 4;
        // if reply 3 arrives later it returns early instead of appending an old page.
        final int seq = ++mRequestSeq;
        // Set for refreshes as well, so load-more waits until the newest request finishes; only
        // the newest reply clears it, and stale replies leave it as it is.
        mLoading = true;
        // The cursor pg_id and Constant.PAGE_SIZE pick which messages come back, and the reply
        // items are read from "items".
        MessageAPI.getMessageList(pg_id, 0,Constant.PAGE_SIZE, new ObjectHttpCallback<MessageBean>("items") {
            @Override
            protected void onSuccess(List<MessageBean> beans) {
                super.onSuccess(beans);
                // The dialog is closed before the sequence check, so even a stale reply dismisses
                // it.
                dismissProgressDialog();
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                // An empty page leaves last_id unchanged, so the next bottom hit asks for the same
                // cursor again.
                if (!CollectionUtil.isEmpty(beans)) {
                    mList.addAll(beans);
                    //获取最后一笔id
                    last_id = mList.get(mList.size() - 1).msg_id;
                }
                msgAdapter.setDataSource(mList);
                // Ends the refresh spinner for both pull-to-refresh and load-more replies.
                msg_lv.onRefreshComplete();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                dismissProgressDialog();
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                msg_lv.onRefreshComplete();

            }
        });
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_msg;
    }

    @Override
    protected String getTitleContent() {
        return "消息通知";
    }

    @Override
    protected void doOnDestory() {

    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // The item is read from the list view itself, so the position is resolved by the view
		 // rather than by indexing mList.
		 MessageBean messageBean = (MessageBean) parent.getItemAtPosition(position);
		 Intent intent = new Intent(this,MsgDetailsActivity.class);
		 intent.putExtra("messageBean", messageBean);
		 startActivity(intent);
	}

	@Override
	public void onLastItemVisible() {
		  // Bottom hits while a page request is pending are ignored, so no page is appended twice.
		  if (mLoading) {
			  return;
		  }
		  doRequest(last_id);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    // Clearing before the reload means the list stays empty until the first page arrives; a
	    // late reply to an older request is dropped.
	    mList.clear();
	    // Resetting the cursor to 0 makes the new request fetch the first page; its higher
	    // sequence number makes any pending older reply stale.
	    last_id=0;
	    doRequest(last_id);
	}
	@Override
	protected void onResume() {
    	super.onResume();
    	statisticsOnResume(getClass());
    }
	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
