/*
 * Message hub screen with four category rows and a settings link. On each resume it fetches
 * per-category counts from the server and shows a badge on each row whose count is above zero.
 * Tapping a row opens MessageListActivity with type 1 to 4, and the settings link opens
 * MessageSettingActivity.
 */
package com.valribex.mobile.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.message.http.MessageCountParams;
import com.valribex.mobile.message.http.MessageCountResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.head_lyout)
    private LinearLayout headLayout;
    @ViewInject(R.id.lyout1)
    private LinearLayout personLayout;
    @ViewInject(R.id.lyout2)
    private LinearLayout flightLayout;
    @ViewInject(R.id.lyout3)
    private LinearLayout billLayout;
    @ViewInject(R.id.lyout4)
    private LinearLayout sysLayout;
    @ViewInject(R.id.new_bj_txt)
    private TextView settingTxt;
    @ViewInject(R.id.txt_count1)
    private TextView personCountTxt;
    @ViewInject(R.id.txt_count2)
    private TextView flightCountTxt;
    @ViewInject(R.id.txt_count3)
    private TextView billCountTxt;
    @ViewInject(R.id.txt_count4)
    private TextView sysCountTxt;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One listener, this fragment, serves all five clickable views; onClick tells them apart
        // by view id.
        settingTxt.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        flightLayout.setOnClickListener(this);
        billLayout.setOnClickListener(this);
        sysLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here rather than once at creation refreshes the counts each time the user
        // comes back from the list or detail screens.
        loadCounts();
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built per click; only the four list rows add a "type" extra, lyout1
        // through lyout4 sending 1 through 4.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.new_bj_txt:
                intent.setClass(getActivity(), MessageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.lyout1:
                intent.putExtra("type", 1);
                intent.setClass(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.lyout2:
                intent.putExtra("type", 2);
                intent.setClass(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.lyout3:
                intent.putExtra("type", 3);
                intent.setClass(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.lyout4:
                intent.putExtra("type", 4);
                intent.setClass(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sets each of the four badges from the reply's count strings. A count above zero makes the
     * badge visible with that text, so "3" shows 3; zero or less hides it with INVISIBLE, which
     * keeps its space in the layout. Integer.parseInt throws NumberFormatException on null or
     * non-numeric text, which stops the update partway.
     */
    public void showCounts(MessageCountResponse response) {
        if (Integer.parseInt(response.Personmsg_total) > 0) {
            personCountTxt.setVisibility(View.VISIBLE);
            personCountTxt.setText(response.Personmsg_total);
        } else {
            personCountTxt.setVisibility(View.INVISIBLE);
        }

        if (Integer.parseInt(response.Flightmsg_total) > 0) {
            flightCountTxt.setVisibility(View.VISIBLE);
            flightCountTxt.setText(response.Flightmsg_total);
        } else {
            flightCountTxt.setVisibility(View.INVISIBLE);
        }

        if (Integer.parseInt(response.Billmsg_total) > 0) {
            billCountTxt.setVisibility(View.VISIBLE);
            billCountTxt.setText(response.Billmsg_total);
        } else {
            billCountTxt.setVisibility(View.INVISIBLE);
        }

        if (Integer.parseInt(response.Sysmsg_total) > 0) {
            sysCountTxt.setVisibility(View.VISIBLE);
            sysCountTxt.setText(response.Sysmsg_total);
        } else {
            sysCountTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests the four counts with the first stored User's credentials and caches that user in
     * AppConfig.currentUser; a database error or an empty table sends empty strings instead.
     */
    private void loadCounts() {
        DbManager db = x.getDb(AppConfig.DB_CONFIG);

        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        MessageCountParams params = new MessageCountParams();

        if (users != null && users.size() > 0) {
            AppConfig.currentUser = users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }

        x.http().get(getActivity(), params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCounts((MessageCountResponse) result);
            }

            public void handleCounts(MessageCountResponse response) {
                // Badges change only on success; a failed status leaves the previous values shown.
                if (response.successed) {
                    showCounts(response);
                }
            }

            // Errors and cancellation are ignored, so the badges keep whatever they showed before.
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
}
