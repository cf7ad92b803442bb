/*
 * Lets the user edit the nickname and save it. The field starts with the cached name, and after
 * any edit Save is enabled only while the text is non-empty. Save sends the text with the user id
 * and token. The cached user is updated and saved only after the server accepts, and a login
 * conflict logs the user out.
 */
package com.valribex.mobile.usercenter.userdata;

import android.app.ProgressDialog;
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
import com.valribex.mobile.usercenter.userdata.http.ChangeNameParams;
import com.valribex.mobile.usercenter.userdata.http.ChangeNameResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.common.Callback;

/**
 * 修改昵称界面
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_change_name)
public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回按钮
     */
    @org.xutils.view.annotation.ViewInject(R.id.left)
    private ImageView backButton;
    /**
     * 标题
     */
    @org.xutils.view.annotation.ViewInject(R.id.title)
    private TextView titleView;

    /**
     * 昵称输入框
     */
    @org.xutils.view.annotation.ViewInject(R.id.name)
    private EditText nameEdit;
    /**
     * 保存按钮
     */
    @org.xutils.view.annotation.ViewInject(R.id.save)
    private Button saveButton;

    /**
     * 界面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("昵称");
        nameEdit.setText(AppConfig.currentUser.User_name);
        // Puts the cursor after the prefilled name so typing appends to it.
        nameEdit.setSelection(nameEdit.getText().length());
        // Added after setText, so the prefill does not trigger it; the button's starting state
        // comes from the layout.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field disables Save, and typing any character enables it again.
                saveButton.setEnabled(s.length() > 0);
            }
        });
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.save:
                // Stays up until onFinished, which xUtils calls after success or error.
                final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在更新昵称...");
                User currentUser = AppConfig.currentUser;
                final ChangeNameParams params = new ChangeNameParams();
                params.user_id = currentUser.User_id;
                params.user_token = currentUser.User_token;
                // Sends the text as typed, with no trimming, so a name of only spaces passes the
                // client.
                params.name = nameEdit.getText().toString();
                org.xutils.x.http().get(this, params,
                        new Callback.CommonCallback<ChangeNameResponse>() {
                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // Network or parse failure; the screen stays open so the user can
                                // retry.
                                showToast("修改失败");
                            }

                            @Override
                            public void onFinished() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(ChangeNameResponse response) {
                                if (response.successed) {
                                    // Updated only after the server accepts, then passed to
                                    // saveCurrentUser.
                                    AppConfig.currentUser.User_name = params.name;
                                    CommonUtils.saveCurrentUser();
                                    showToast("修改成功");
                                    finish();
                                } else if (response.isLoginedOnOtherDevice) {
                                    CommonUtils.logoutAndShowMessage(ChangeNameActivity.this,
                                            response.msg);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

}
