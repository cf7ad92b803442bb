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

import org.xutils.b.a.a_2;
import org.xutils.b.a.c;
import org.xutils.b_2;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.g;

@a_2(a = R.layout.fragment_message)
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    @c(a = R.id.head_lyout)
    private LinearLayout headLayout;
    @c(a = R.id.lyout1)
    private LinearLayout layout1;
    @c(a = R.id.lyout2)
    private LinearLayout layout2;
    @c(a = R.id.lyout3)
    private LinearLayout layout3;
    @c(a = R.id.lyout4)
    private LinearLayout layout4;
    @c(a = R.id.new_bj_txt)
    private TextView settingTxt;
    @c(a = R.id.txt_count1)
    private TextView personCountTxt;
    @c(a = R.id.txt_count2)
    private TextView flightCountTxt;
    @c(a = R.id.txt_count3)
    private TextView billCountTxt;
    @c(a = R.id.txt_count4)
    private TextView sysCountTxt;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settingTxt.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        loadCounts();
    }

    @Override
    public void onClick(View v) {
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

    private void loadCounts() {
        b_2 db = g.a(AppConfig.DB_CONFIG);

        List<User> users = null;
        try {
            users = db.d(User.class).g();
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

        g.d().a(getActivity(), params, new Callback.d() {
            @Override
            public void onSuccess(Object result) {
                handleCounts((MessageCountResponse) result);
            }

            public void handleCounts(MessageCountResponse response) {
                if (response.successed) {
                    showCounts(response);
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
}
