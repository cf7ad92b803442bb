/*
 * Shows one category of messages as a paged, pull-to-refresh list and opens each message in a
 * detail screen. The category comes from the launching intent's "type" extra and picks the title.
 * loadMessages reads the stored user, requests the current page, and then either replaces the
 * shared messages list (page 1) or appends to it. Pull-to-refresh and onRestart reset page to 1,
 * while stopping a scroll at the last row advances it. The adapter renders the same list object,
 * so every change is followed by notifyDataSetChanged, and onActivityResult uses the returned
 * position to mark a row read.
 */
package com.valribex.mobile.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.message.http.MessageListParams;
import com.valribex.mobile.message.http.MessageListResponse;
import com.valribex.mobile.message.http.MessageListVO;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message_list)
public class MessageListActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.back_txt)
    private FrameLayout backButton;
    @ViewInject(R.id.pfj_search_edt)
    private TextView titleText;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;

    @ViewInject(R.id.empty_view)
    private RelativeLayout emptyView;

    /**
     * Category number taken from the intent; it chooses the title, is sent as msgtype, and is
     * passed on to the adapter and the detail screen.
     */
    private int messageType;
    private MessageListAdapter adapter;
    /**
     * 1-based page of the next request; reset to 1 before a full reload and incremented once for
     * each load-more.
     */
    int page = 1;
    /**
     * Backing list handed to the adapter by reference, so the activity mutates it and then
     * notifies the adapter.
     */
    private List<MessageListVO> messages=new ArrayList<MessageListVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which matches no case, so the title view keeps whatever text it
        // already has.
        messageType=getIntent().getIntExtra("type",0);
        switch (messageType){
            case 1:
                titleText.setText("个人消息");
                break;
            case 2:
                titleText.setText("航班快讯");
                break;
            case 3:
                titleText.setText("账单消息");
                break;
            case 4:
                titleText.setText("系统消息");
                break;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // System messages (type 4) open the web view with the message body and id; other
                // types pass the whole message object. Both send the row position and use request
                // code 1212, so onActivityResult can mark that row read.
                if(messageType==4){
                    Intent intent=new Intent();
                    intent.putExtra("data",messages.get(position).Msgcontent);
                    intent.putExtra("title","系统消息");
                    intent.putExtra("position", position);
                    intent.putExtra("Msgid", messages.get(position).Msgid);
                    intent.setClass(MessageListActivity.this, WebViewHTMLActivity.class);
                    startActivityForResult(intent, 1212);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("data", messages.get(position));
                    intent.putExtra("type", messageType);
                    intent.putExtra("position", position);
                    intent.setClass(MessageListActivity.this, MessageDetilActivity.class);
                    startActivityForResult(intent, 1212);
                }
            }
        });
        adapter=new MessageListAdapter(this,1,messageType,messages);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Detaching the empty view keeps the placeholder hidden while the reload runs;
                // onFinished attaches it again.
                listView.setEmptyView(null);
                page=1;
                loadMessages();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the final row visible. For
                // example, with 20 rows the last visible position 19 equals 20 - 1, so page goes
                // from 1 to 2.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    page = page + 1;
                    loadMessages();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Shows the spinner for the first load; onFinished hides it.
        refreshLayout.setRefreshing(true);
        loadMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying a position marks a row. The flag becomes "1", which hides the
        // adapter's unread marker.
        if(data!=null){
            int index=data.getIntExtra("position",-1);
            if(index!=-1){
                messages.get(index).Isread="1";
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning after the activity was stopped reloads from the first page, replacing the
        // list.
        page=1;
        loadMessages();
    }

    /**
     * Builds the request from the first stored User, which also becomes AppConfig.currentUser.
     * With no user, or after a database error, empty id and token strings are sent. Category and
     * page go as strings, e.g. type 3, page 2 gives msgtype "3" and page "2".
     */
    private void loadMessages() {
        DbManager db = x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        MessageListParams params = new MessageListParams();
        if (users != null && users.size() > 0) {
            AppConfig.currentUser=users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }
        params.msgtype=""+messageType;
        params.page=""+page;
        x.http().get(this, params, new Callback.CommonCallback<MessageListResponse>() {
            @Override
            public void onSuccess(MessageListResponse result) {
                handleResponse(result);
            }

            public void handleResponse(MessageListResponse response) {
                if (response.successed) {
                    // Page 1 replaces the list, so a refresh drops older rows; later pages are
                    // appended after the existing ones.
                    if(page==1){
                        messages.clear();
                        messages.addAll(response.Data);
                        adapter.notifyDataSetChanged();
                    }else{
                        // An empty later page shows a no-more-data toast and leaves the list
                        // unchanged.
                        if (response.Data != null && response.Data.size() == 0) {
                            if(page>1){
                                Toast.makeText(MessageListActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            messages.addAll(response.Data);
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
                // Runs after success, error or cancel, so the empty view is attached and the
                // spinner stopped whatever the outcome.
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
            }
        });
    }

}
