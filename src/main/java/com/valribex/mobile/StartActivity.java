/*
 * Launch screen that fills user_id and user_token in StartParams from the first User stored in the
 * xUtils database, then sends the request with x.http().get. It moves on to MainActivity in
 * onFinished whatever the result. The Intent is built once as a field of the callback, so an extra
 * put in onSuccess is still there when onFinished starts the activity.
 */
package com.valribex.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.valribex.mobile.home.http.StartParams;
import com.valribex.mobile.home.http.StartResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

/**
 * Launcher: asks interface 1015 for the start item and opens MainActivity, handing it the item as
 * mStartResultVO when the reply has one to show.
 */
public class StartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartParams params = new StartParams();
        // A database failure only leaves the user fields unset, and the request still goes out
        // without them.
        try {
            DbManager db = x.getDb(AppConfig.DB_CONFIG);
            List<User> users = db.selector(User.class).findAll();
            // When several users are stored, only the first is used.
            if (users != null && users.size() > 0) {
                params.user_id = users.get(0).User_id;
                params.user_token = users.get(0).User_token;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        x.http().get(this, params, new Callback.CommonCallback<StartResponse>() {
            private Intent intent = new Intent(StartActivity.this, MainActivity.class);

            @Override
            public void onSuccess(StartResponse resp) {
                // An unsuccessful reply, missing data, or any isshow value other than "1" opens
                // MainActivity with no extra.
                if (resp.successed && resp.data != null && "1".equals(resp.data.isshow)) {
                    intent.putExtra("mStartResultVO", resp.data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error and cancel alike, so the launch
                // screen moves on in every case.
                startActivity(intent);
                finish();
            }
        });
    }
}
