/*
 * The constructor sets the mode: the bitmap constructor gives picture sharing, and the other
 * constructor leaves the bitmap null, which gives web-page sharing. onCreate lays the panel out as
 * a full-width strip at the bottom of the screen and makes this dialog the click handler for each
 * target and for cancel. A click on a target maps its view id to a SHARE_MEDIA platform. share
 * then closes the dialog and sends one ShareAction, whose outcome goes to shareListener.
 */
package com.valribex.mobile.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.valribex.mobile.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Bottom panel offering the share targets (WeChat friends, WeChat Moments, QQ, Qzone, Weibo).
 * Shares a web page (title, text, link, thumbnail URL) or a picture through Umeng ShareAction.
 * The outcome is shown as a toast and also passed on to the activity when it is a
 * UMShareListener itself.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Used as the context for ShareAction, the UMImage objects and the toasts, and checked in
     * shareListener for forwarding.
     */
    private final Activity activity;
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    /**
     * When not null it selects picture sharing in share, and the title, content, url and imageUrl
     * fields are ignored. The bitmap constructor leaves those fields null.
     */
    private Bitmap bitmap;

    public ShareDialog(Activity activity, String title, String content, String url, String imageUrl) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public ShareDialog(Activity activity, Bitmap bitmap) {
        super(activity);
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_target_panel);
        Window window = getWindow();
        // The window can be null, so it is checked first. Gravity at the bottom and full-width
        // layout make the panel a bottom sheet.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.share_target_wechat).setOnClickListener(this);
        findViewById(R.id.share_target_moments).setOnClickListener(this);
        findViewById(R.id.share_target_qq).setOnClickListener(this);
        findViewById(R.id.share_target_qzone).setOnClickListener(this);
        findViewById(R.id.share_target_sina).setOnClickListener(this);
        findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. Cancel only closes the dialog and starts no share.
        switch (v.getId()) {
            case R.id.share_target_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_target_moments:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_target_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_target_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_target_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_dialog_cancel:
                dismiss();
                break;
        }
    }

    private void share(SHARE_MEDIA platform) {
        // The dialog closes before sharing starts, so it is already gone whatever the outcome.
        dismiss();
        // Every share uses the same shareListener field, which is set when the dialog is
        // constructed, before any click can arrive here.
        ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(shareListener);
        if (bitmap != null) {
            action.withMedia(new UMImage(activity, bitmap));
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(content);
            // The web card gets a thumbnail only when an image URL was given. Otherwise it is
            // shared without one.
            if (!TextUtils.isEmpty(imageUrl)) {
                web.setThumb(new UMImage(activity, imageUrl));
            }
            action.withMedia(web);
        }
        action.share();
    }

    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // onStart only forwards to the activity and shows no toast, unlike the other three
            // callbacks.
            if (activity instanceof UMShareListener) {
                ((UMShareListener) activity).onStart(platform);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The toasts say the share succeeded, failed or was cancelled. In every case the
            // outcome is still forwarded to the activity afterwards.
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            if (activity instanceof UMShareListener) {
                ((UMShareListener) activity).onResult(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            if (activity instanceof UMShareListener) {
                ((UMShareListener) activity).onError(platform, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
            if (activity instanceof UMShareListener) {
                ((UMShareListener) activity).onCancel(platform);
            }
        }
    };
}
