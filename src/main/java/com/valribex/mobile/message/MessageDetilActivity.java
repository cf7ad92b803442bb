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

import org.xutils.b.a.a_2;
import org.xutils.b.a.c;
import org.xutils.b_2;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.g;

@a_2(a = R.layout.activity_message_detil)
public class MessageDetilActivity extends BaseActivity {

    @c(a = R.id.pfj_search_edt)
    private TextView headerTitle;
    @c(a = R.id.back_txt)
    private FrameLayout backLayout;
    @c(a = R.id.item_title)
    private TextView titleTxt;
    @c(a = R.id.time)
    private TextView timeTxt;
    @c(a = R.id.name)
    private TextView contentTxt;
    @c(a = R.id.delete_txt)
    private TextView deleteTxt;
    @c(a = R.id.webview)
    private WebView webView;

    MessageListVO message;

    private int position;
    int msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        message = (MessageListVO) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);
        msgType = getIntent().getIntExtra("type", 0);

        if (msgType == 4) {
            webView.setVisibility(View.VISIBLE);
            contentTxt.setVisibility(View.GONE);
            webView.loadUrl(message.Msgcontent);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

        markMessageRead();
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.a("提示");
        builder.b("确定要删除这条消息？");
        builder.b("取消", null);
        builder.a("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMessage();
            }
        });
        builder.c();
    }

    private void markMessageRead() {
        b_2 db = g.a(AppConfig.DB_CONFIG);

        List<User> users = null;

        try {
            users = db.d(User.class).g();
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

        g.d().a(MessageDetilActivity.this, params, new Callback.d() {
            @Override
            public void onSuccess(Object result) {
                handleStatus((MessageStatusResponse) result);
            }

            public void handleStatus(MessageStatusResponse response) {
                if (response.successed) {
                    // do nothing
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

    private void deleteMessage() {
        final ProgressDialog dialog = ProgressDialog.show(MessageDetilActivity.this, null,
                "正在删除...");

        b_2 db = g.a(AppConfig.DB_CONFIG);

        List<User> users = null;

        try {
            users = db.d(User.class).g();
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

        g.d().a(MessageDetilActivity.this, params, new Callback.d() {
            @Override
            public void onSuccess(Object result) {
                handleDelete((MessageStatusResponse) result);
            }

            public void handleDelete(MessageStatusResponse response) {
                if (response.successed) {
                    finish();
                } else {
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
