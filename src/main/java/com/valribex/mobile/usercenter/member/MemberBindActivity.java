/*
 * Binds an existing member card to the logged-in user using the card number, real name and card
 * password. The bind button is enabled only while all three fields are non-empty, and this is
 * rechecked after every edit through the TextWatcher callbacks. On success it opens
 * MemberDoneActivity and returns RESULT_OK, so the screen that started it can close as well.
 */
package com.valribex.mobile.usercenter.member;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.member.http.AuthenticParams;
import com.valribex.mobile.usercenter.member.http.AuthenticResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_member_bind)
public class MemberBindActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener {

    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.bind)
    private Button bindButton;
    @ViewInject(R.id.num)
    private EditText numEdit;
    @ViewInject(R.id.name)
    private EditText nameEdit;
    @ViewInject(R.id.pwd)
    private EditText pwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("身份绑定");

        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // One watcher serves all three fields, so an edit to any of them rechecks the button.
        nameEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
        numEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.bind:
                submitBind();
                break;
        }
    }

    private void submitBind() {
        // The dialog stays up until onFinished, which runs after success, error or cancel.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在绑定会员卡...");
        User user = AppConfig.currentUser;
        AuthenticParams params=new AuthenticParams();
        params.user_id=user.User_id;
        params.user_token=user.User_token;

        // Field values are sent exactly as typed, without trimming.
        params.real_name=nameEdit.getText().toString();
        params.member_card=numEdit.getText().toString();
        params.vip_password=pwdEdit.getText().toString();

        org.xutils.x.http().get(this, params, new Callback.CommonCallback<AuthenticResponse>() {

            @Override
            public void onSuccess(AuthenticResponse response) {
                handleAuthResponse(response);
            }

            public void handleAuthResponse(AuthenticResponse response) {
                // A login on another device takes priority: the user is logged out with the
                // server's message and no result is set.
                if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(MemberBindActivity.this, response.msg);
                } else if (response.successed) {
                    // The done screen is opened before this one finishes, so it appears on top
                    // while this screen returns RESULT_OK to its caller.
                    startActivity(new Intent(MemberBindActivity.this, MemberDoneActivity.class));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("绑定会员卡失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("绑定会员卡失败！");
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateBindButton();
    }

    private void updateBindButton() {
        // For example, with the name and number filled in but the password empty, the button stays
        // disabled.
        bindButton.setEnabled(nameEdit.getText().length() > 0 && pwdEdit.getText().length() > 0 && numEdit.getText().length() > 0);
    }
}
