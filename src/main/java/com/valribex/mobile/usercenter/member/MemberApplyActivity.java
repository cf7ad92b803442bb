/*
 * Lets the user choose between two card kinds, personal (type 1) and director (type 2), before
 * applying. On creation it fetches the card display data once for the current user and keeps the
 * response in cardResponse, so later tab switches change the card image and the rights page in the
 * WebView without another request. The apply button passes the selected type to
 * MemberHandleActivity. A RESULT_OK delivered back to this screen is passed on to its caller, and
 * the screen closes.
 */
package com.valribex.mobile.usercenter.member;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.member.http.GetCardDisplayParams;
import com.valribex.mobile.usercenter.member.http.GetCardDisplayResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.utils.ImageLoader;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_member_apply)
public class MemberApplyActivity extends BaseActivity
        implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.handle)
    private Button handleButton;
    @ViewInject(R.id.img)
    private ImageView cardImage;
    @ViewInject(R.id.personal)
    private LinearLayout personalButton;
    @ViewInject(R.id.director)
    private LinearLayout directorButton;
    @ViewInject(R.id.webview)
    private WebView webView;

    // 1 = personal card, 2 = director card
    private int selectedType = 1;
    /**
     * Records that the card view has already been sized, so the size is worked out only once.
     */
    private boolean imageScaled;
    private GetCardDisplayResponse cardResponse;
    private org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
            .setFailureDrawableId(R.mipmap.member_vip_card_bg)
            .setLoadingDrawableId(R.mipmap.member_vip_card_bg)
            .setConfig(Bitmap.Config.RGB_565)
            .setUseMemCache(true)
            .build();

    private Callback.CommonCallback imageCallback = new Callback.CommonCallback<Drawable>() {

        @Override
        public void onSuccess(Drawable drawable) {
            showImage(drawable);
        }

        public void showImage(Drawable drawable) {
            if (!imageScaled) {
                int availableWidth = directorButton.getRight() - personalButton.getLeft();
                int availableHeight = (int) (1.0f * availableWidth / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardImage.getLayoutParams();
                params.width = availableWidth;
                params.height = availableHeight;
                cardImage.setLayoutParams(params);
                cardImage.setScaleType(ImageView.ScaleType.FIT_XY);
                imageScaled = true;
            }
            cardImage.setBackground(drawable);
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
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("会员中心");
        // The personal tab starts selected to match selectedType 1; onClick uses isSelected to
        // ignore taps on the tab that is already active.
        personalButton.setSelected(true);
        directorButton.setSelected(false);
        backButton.setOnClickListener(this);
        handleButton.setOnClickListener(this);
        personalButton.setOnClickListener(this);
        directorButton.setOnClickListener(this);
        // JavaScript, zoom and a wide viewport in overview mode let the rights page fit the screen
        // width in a single column.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Links tapped inside the page load in this same WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // The fetch runs once per creation of this screen.
        loadCardDisplay();
    }

    private void loadCardDisplay() {
        // The dialog blocks the screen until onFinished dismisses it, whatever the outcome.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在获取办理信息...");
        User user = AppConfig.currentUser;
        final GetCardDisplayParams params = new GetCardDisplayParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<GetCardDisplayResponse>() {

            @Override
            public void onSuccess(GetCardDisplayResponse response) {
                handleCardResponse(response);
            }

            public void handleCardResponse(GetCardDisplayResponse response) {
                // A session taken over by another device logs the user out with the server's
                // message instead of showing the card data.
                if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(MemberApplyActivity.this, response.msg);
                } else {
                    if (response.successed) {
                        // Kept so tab switches can swap the image and page without another
                        // request.
                        cardResponse = response;
                        // The tab is read when the response arrives, so a tab switched during
                        // loading still gets its own image.
                        if (selectedType == 1) {
                            ImageLoader.loadImage(MemberApplyActivity.this, cardResponse.Cardimageurl_Pravite, R.mipmap.defaultimage, cardImage);
                            webView.loadUrl(cardResponse.Rightsinfo_url);
                        } else {
                            ImageLoader.loadImage(MemberApplyActivity.this, cardResponse.Cardimageurl_Company, R.mipmap.defaultimage, cardImage);
                            webView.loadUrl(cardResponse.Rightsinfo_url);
                            webView.loadUrl(cardResponse.RightsinfoTwo_url);
                        }
                    } else {
                        showToast("获取办理信息失败！");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取办理信息失败！");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the next screen closes this one and passes success back; MemberActivity,
        // which starts this screen for a result, then closes as well.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.handle:
                //办理
                MemberHandleActivity.launch(this, selectedType);
                break;
            case R.id.personal:
                // A tap on the active tab returns early so the same image and page are not loaded
                // again.
                if (personalButton.isSelected()) {
                    return;
                }
                selectedType = 1;
                personalButton.setSelected(true);
                directorButton.setSelected(false);
                // Before the fetch completes, only the selection changes; the content follows when
                // the response arrives.
                if (cardResponse != null) {
                    ImageLoader.loadImage(this, cardResponse.Cardimageurl_Pravite, R.mipmap.defaultimage, cardImage);//卡片背景
                    webView.loadUrl(cardResponse.Rightsinfo_url);
                }
                break;
            case R.id.director:
                if (directorButton.isSelected()) {
                    return;
                }
                selectedType = 2;
                personalButton.setSelected(false);
                directorButton.setSelected(true);
                if (cardResponse != null) {
                    ImageLoader.loadImage(this, cardResponse.Cardimageurl_Company, R.mipmap.defaultimage, cardImage);//卡片背景
                    webView.loadUrl(cardResponse.RightsinfoTwo_url);
                }
                break;
        }
    }
}
