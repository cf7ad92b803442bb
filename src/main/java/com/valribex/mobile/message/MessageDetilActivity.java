/*
 * Shows one message passed in through the Intent and lets the user delete it. On open it fills the
 * labels, shows type 4 content as a web page and other types as text, then reports the message as
 * read to the server. Deleting asks for confirmation and closes the screen on success. Leaving by
 * back returns the list position with result code 11.
 */
package com.valribex.mobile.message;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.message.http.MessageDeleteParams;
import com.valribex.mobile.message.http.MessageListVO;
import com.valribex.mobile.message.http.MessageStatueParams;
import com.valribex.mobile.message.http.MessageStatusResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

@ContentView(R.layout.activity_message_detil)
public class MessageDetilActivity extends BaseActivity {

    @ViewInject(R.id.pfj_search_edt)
    private TextView headerTitle;
    @ViewInject(R.id.back_txt)
    private FrameLayout backLayout;
    @ViewInject(R.id.item_title)
    private TextView titleTxt;
    @ViewInject(R.id.time)
    private TextView timeTxt;
    @ViewInject(R.id.name)
    private TextView contentTxt;
    @ViewInject(R.id.delete_txt)
    private TextView deleteTxt;
    @ViewInject(R.id.webview)
    private WebView webView;

    /**
     * Set once from the "data" extra; the labels and both requests read Msgid, Msgtitle,
     * Msgcontent or Creat_time from it.
     */
    MessageListVO message;

    /**
     * List position from the "position" extra, or -1 when none was passed, in which case no result
     * is set on leaving.
     */
    private int position;
    /**
     * Message category from the "type" extra, default 0; it picks the display mode and is sent as
     * msgtype.
     */
    int msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is handed back only when a position came in, letting the caller match
                // the list row.
                if (position != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(11, intent);
                }
                finish();
            }
        });

        deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        // The caller must pass a MessageListVO under "data", because every later step dereferences
        // it.
        message = (MessageListVO) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);
        msgType = getIntent().getIntExtra("type", 0);

        // For type 4, Msgcontent is loaded as a URL in the WebView; for every other type it is
        // shown as plain text.
        if (msgType == 4) {
            webView.setVisibility(View.VISIBLE);
            contentTxt.setVisibility(View.GONE);
            webView.loadUrl(message.Msgcontent);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps followed links inside this
                    // WebView rather than handing them to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
        } else {
            webView.setVisibility(View.GONE);
            contentTxt.setVisibility(View.VISIBLE);
            contentTxt.setText(message.Msgcontent);
        }

        headerTitle.setText(message.Msgtitle);

        titleTxt.setText(message.Msgtitle);

        timeTxt.setText(message.Creat_time);

        // Runs on every creation, so the read status is sent as soon as the message is opened.
        markMessageRead();
    }

    /**
     * Deletion runs only from the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除这条消息？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMessage();
            }
        });
        builder.show();
    }

    /**
     * Sends the read-status request for this message, using the first stored User as the account
     * and caching it in AppConfig.currentUser. The reply does not change anything on screen.
     */
    private void markMessageRead() {
        DbManager db = x.getDb(AppConfig.DB_CONFIG);

        List<User> users = null;

        try {
            // A database error is only printed, leaving users null so the empty-credential branch
            // runs.
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        MessageStatueParams params = new MessageStatueParams();

        if (users != null && users.size() > 0) {
            AppConfig.currentUser = users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }

        params.msgtype = "" + msgType;
        params.msgid = message.Msgid;

        x.http().get(MessageDetilActivity.this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast expects a MessageStatusResponse; any other result type would throw
                // ClassCastException here.
                handleStatus((MessageStatusResponse) result);
            }

            public void handleStatus(MessageStatusResponse response) {
                if (response.successed) {
                    // do nothing
                }
            }

            // Network errors and cancellation are ignored, so a failed read mark goes unnoticed.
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

    /**
     * Shows a progress dialog, sends the delete request with the same stored-user credentials as
     * markMessageRead, and closes the screen once the server reports success.
     */
    private void deleteMessage() {
        final ProgressDialog dialog = ProgressDialog.show(MessageDetilActivity.this, null,
                "正在删除...");

        DbManager db = x.getDb(AppConfig.DB_CONFIG);

        List<User> users = null;

        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        MessageDeleteParams params = new MessageDeleteParams();

        if (users != null && users.size() > 0) {
            AppConfig.currentUser = users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }

        params.msgtype = "" + msgType;
        params.msgid = message.Msgid;

        x.http().get(MessageDetilActivity.this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleDelete((MessageStatusResponse) result);
            }

            public void handleDelete(MessageStatusResponse response) {
                if (response.successed) {
                    // Closes without setResult, so unlike back navigation no position is handed
                    // back.
                    finish();
                } else {
                    // On failure the server's msg is shown and the screen stays open.
                    Toast.makeText(MessageDetilActivity.this, response.msg, Toast.LENGTH_SHORT).show();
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
                // onFinished runs after success, error or cancel, so the progress dialog goes away
                // in each case.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(11, intent);
        }
        finish();
    }
}
