/*
 * Shows a full-screen promotional page with four actions wired in onCreate. A large image is read
 * from assets into a BigView, and an animated call icon dials a fixed number. A button opens a
 * WeChat mini program through the WeChat open SDK, and a close button finishes the activity. The
 * phone call first checks the CALL_PHONE runtime permission on API 23 and later.
 */
package com.valribex.mobile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.valribex.mobile.views.BigView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class GoingOutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_going_out);

        BigView bgView = findViewById(R.id.bg_view);
        // Declared outside the try so the finally block can close the asset stream whether opening
        // it or setImage fails.
        InputStream in = null;
        try {
            in = getAssets().open("by_going_out_info.jpg");
            bgView.setImage(in);
        } catch (Exception e) {
            // Any failure, such as a missing asset, only prints the stack trace; the rest of
            // onCreate still runs, so the buttons below are wired anyway.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ImageView callView = findViewById(R.id.iv_call);
        // The android_asset URI lets Glide read the GIF straight from the APK's assets, and SOURCE
        // caching keeps the original data on disk instead of resized results.
        Glide.with(this).load("file:///android_asset/call_phone.gif")
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(callView);

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCall();
            }
        });

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMiniProgram();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void makeCall() {
        // On API 23 and later, a missing CALL_PHONE grant triggers a request with code 101 and the
        // method returns without calling; nothing in this class handles the result, so the user
        // must tap again after granting.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
            for (int i = 0; i < mPermissionList.length; i++) {
                if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);
                    return;
                }
            }
        }
        // ACTION_CALL places the call directly instead of opening the dialer, which is why the
        // permission check above is needed.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "400-0000000");
        intent.setData(data);
        startActivity(intent);
    }

    private void openMiniProgram() {

        // A new API object is made on each tap, and the return value of sendReq is not checked, so
        // a failed launch shows nothing.
        IWXAPI bizApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        bizApi.sendReq(req);
    }
}
