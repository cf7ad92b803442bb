package com.valribex.mobile.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.app.App;
import com.valribex.mobile.bean.BoardBean;

import java.io.Serializable;

/**
 * A dialog-styled screen started over whatever is showing (with FLAG_ACTIVITY_NEW_TASK from
 * non-activity code). Extras:
 * - "INTENT_EXTRA_TYPE" 1001 with "INTENT_EXTRA_MESSAGE" a bean.BoardBean: the new-version board.
 *   "立即更新" opens the board's url in the browser; "以后再说" closes, unless is_force is 1, in
 *   which case the only way out is updating (and the app's screens are closed).
 * - otherwise "INTENT_EXTRA_MESSAGE" a String (forced re-login, HttpCode 9021/9023): the message
 *   and "重新登录", which clears the stored login and opens activity.LoginActivity.
 */
public class TopDialogActivity extends Activity {

    private static final int TYPE_VERSION = 1001;
    private static final String LOGIN_ACTIVITY = "com.valribex.mobile.activity.LoginActivity";

    private boolean mForced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog theme must be set before super.onCreate creates the window, or the screen
        // opens full size.
        setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        super.onCreate(savedInstanceState);
        // Tapping outside must not close the screen, because a forced update or re-login may only
        // end through its button.
        setFinishOnTouchOutside(false);

        int type = getIntent().getIntExtra("INTENT_EXTRA_TYPE", 0);
        Serializable message = getIntent().getSerializableExtra("INTENT_EXTRA_MESSAGE");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, dp(8));
        root.setMinimumWidth(dp(280));

        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        root.addView(title);

        TextView content = new TextView(this);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setPadding(0, dp(12), 0, dp(12));
        root.addView(content);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.RIGHT);
        root.addView(buttons);

        // A type of 1001 whose extra is not a BoardBean falls through to the re-login branch.
        if (type == TYPE_VERSION && message instanceof BoardBean) {
            final BoardBean board = (BoardBean) message;
            // onBackPressed and the update button both read this.
            mForced = board.is_force == 1;
            title.setText(TextUtils.isEmpty(board.version) ? "发现新版本" : "发现新版本 " + board.version);
            content.setText(board.content);
            // A forced update gets no "以后再说" button, so 立即更新 is the only button.
            if (!mForced) {
                addButton(buttons, "以后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            addButton(buttons, "立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty url no browser opens, but the dialog still closes.
                    if (!TextUtils.isEmpty(board.url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(board.url)));
                    }
                    finish();
                    // On a forced update the app's own screens close after the browser is started,
                    // so the old version cannot be used.
                    if (mForced) {
                        App.getInstance().exitApplication();
                    }
                }
            });
        } else {
            // Re-login is always forced: back does nothing and only "重新登录" closes it.
            mForced = true;
            title.setText("提示");
            // A missing message shows an empty body.
            content.setText(message == null ? "" : message.toString());
            addButton(buttons, "重新登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored login is cleared before the login screen starts.
                    LoginInfoKeeper.logout();
                    // By name, so the http layer (SimpleHttpCallback starts this screen) does not
                    // need the login screen and everything it opens in order to compile.
                    startActivity(new Intent().setClassName(TopDialogActivity.this, LOGIN_ACTIVITY));
                    finish();
                }
            });
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // While forced, back is swallowed.
        if (!mForced) {
            super.onBackPressed();
        }
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.rgb(0x33, 0x99, 0xFF));
        button.setPadding(dp(12), dp(10), dp(12), dp(10));
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /**
     * Converts dp to pixels and truncates. At density 2.0, dp(20) is 40 px, and at 1.5, dp(15) is
     * 22 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
