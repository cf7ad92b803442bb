/*
 * Shows a web page in a WebView under a title bar with back and share buttons and a progress bar,
 * all set up from the launching Intent's extras. onCreate reads the extras, may ask the server to
 * mark a message as read, loads the data URL, sends that URL encoded in a PutWebViewUrl request,
 * and installs a WebViewClient that sends tel links to the dialer and cancels pages with SSL
 * errors. initWebView then loads the url extra and ties the progress bar to loading. When a
 * position extra was passed, both ways out return it to the caller under result code 11.
 */
package com.valribex.mobile.home.pfj;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.http.PutWebViewUrl;
import com.valribex.mobile.home.http.PutWebViewUrlResponse;
import com.valribex.mobile.message.http.MessageStatueParams;
import com.valribex.mobile.message.http.MessageStatusResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.ShareDialog;

import java.net.URLEncoder;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_webview)
public class WebViewHTMLActivity extends BaseActivity {

    /**
     * These injected views are used right after super.onCreate, so they must already be bound by
     * then.
     */
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.pfj_search_edt)
    private TextView titleView;
    @ViewInject(R.id.back_txt)
    private FrameLayout backButton;
    @ViewInject(R.id.right_txt)
    private FrameLayout rightButton;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;
    /**
     * content and imageUrl are kept as fields because the share click listener reads them later.
     */
    private String content;
    private String imageUrl;
    /**
     * -1 means no position was passed; it gates both the read-marking request and the result
     * returned on exit.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both URLs can be null if the caller omits the extras. A null "data" is encoded as an
        // empty string.
        final String dataUrl = getIntent().getStringExtra("data");
        final String shareUrl = getIntent().getStringExtra("ShareUrl");
        // When isXY is true the share button is hidden but keeps its place in the layout, since
        // INVISIBLE still takes up space.
        if (getIntent().getBooleanExtra("isXY", false)) {
            this.rightButton.setVisibility(View.INVISIBLE);
        }
        final String title = getIntent().getStringExtra("title");
        this.content = getIntent().getStringExtra("content");
        this.imageUrl = getIntent().getStringExtra("img");
        String Msgid = getIntent().getStringExtra("Msgid");
        this.position = getIntent().getIntExtra("position", -1);
        // The message is marked read only when a position and a non-empty Msgid are both given.
        if (this.position != -1 && !TextUtils.isEmpty(Msgid))
            markMessageRead(Msgid);
        // Falls back to a fixed title when the extra is null or empty.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        else
            titleView.setText("详情");

        webView.loadUrl(dataUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        PutWebViewUrl params = new PutWebViewUrl();
        params.adUrl = URLEncoder.encode(dataUrl != null ? dataUrl : "");
        Log.d("转码结果:", params.adUrl);
        // The request runs asynchronously; setup continues without waiting for it.
        x.http().get(getApplicationContext(), params, new Callback.CommonCallback<PutWebViewUrlResponse>() {
            @Override
            public void onSuccess(PutWebViewUrlResponse result) {
                handleUrlResponse(result);
            }

            public void handleUrlResponse(PutWebViewUrlResponse response) {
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
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true;
                // Only tel links are taken over; the text after the last slash is dialed, so
                // "tel:/555" dials "555", while "tel:555" has no slash, gives index -1, and keeps
                // the whole URL.
                if (url != null && "tel".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    int index = url.lastIndexOf("/");
                    String mobile = url.substring(index + 1);
                    Log.e("mobile----------->", mobile);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(mobile));
                    startActivity(intent);
                } else {
                    // Any other URL, null included, gets the WebViewClient default.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load, so a page with any certificate error is
                // not shown.
                handler.cancel(); // 证书有误时不加载
            }
        });
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty ShareUrl extra is shared; otherwise the data URL that was loaded is
                // shared.
                if (TextUtils.isEmpty(shareUrl)) {
                    new ShareDialog(WebViewHTMLActivity.this, title, content, dataUrl, imageUrl).show();
                } else {
                    new ShareDialog(WebViewHTMLActivity.this, title, content, shareUrl, imageUrl).show();
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches onBackPressed, so both exits give the caller the same result.
                if (position != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(11, intent);
                }
                finish();
            }
        });
        // Runs after the client and listeners are set, so the url extra loads under the same
        // WebViewClient.
        initWebView();
    }

    private void initWebView() {

        webView.loadUrl(getIntent().getStringExtra("url"));
        // 支持网页执行 javascript 脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 显示网页执行加载的进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("zhangsan", "------" + newProgress);
                // 网页加载完毕， 进度条消失
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // 若网页正在加载， 动态更新进度数据
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void markMessageRead(String id) {
        // Reads the logged-in user from the local xUtils database configured by
        // AppConfig.DB_CONFIG.
        DbManager db = x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        MessageStatueParams requestParams = new MessageStatueParams();
        if (users != null && users.size() > 0) {
            // Besides filling the request, the first stored user becomes AppConfig.currentUser as
            // a side effect.
            AppConfig.currentUser = users.get(0);
            requestParams.user_id = users.get(0).User_id;
            requestParams.user_token = users.get(0).User_token;
        } else {
            requestParams.user_id = "";
            requestParams.user_token = "";
        }
        // The message id goes out with msgtype fixed at "4".
        requestParams.msgtype = "4";
        requestParams.msgid = id;
        x.http().get(this, requestParams, new Callback.CommonCallback<MessageStatusResponse>() {
            @Override
            public void onSuccess(MessageStatusResponse result) {
                handleMessageStatus(result);
            }

            public void handleMessageStatus(MessageStatusResponse response) {
                if (response.successed) {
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

    @Override
    public void onBackPressed() {
        // Same result as the back button: position under result code 11, and nothing set when no
        // position was given.
        if (this.position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", this.position);
            setResult(11, intent);
        }
        finish();
    }
}
