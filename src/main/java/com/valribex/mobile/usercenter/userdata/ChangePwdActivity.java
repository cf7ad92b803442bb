/*
 * Lets the user set a new password from a phone number, an SMS verification code and the new
 * password. onCreate wires the click handler and three text watchers that enable the get-code and
 * save buttons as the input becomes valid. Tapping get-code disables that button, starts a
 * 60-second CodeCountDownTimer and requests a code. Tapping save checks the number and posts the
 * form through xUtils. On success the new password is written to the current user and persisted,
 * and the screen closes. A response flagged as logged in on another device logs the user out with
 * the server's message.
 */
package com.valribex.mobile.usercenter.userdata;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.http.GetCaptchaParams;
import com.valribex.mobile.usercenter.http.GetCaptchaResponse;
import com.valribex.mobile.usercenter.userdata.http.ForgetPwdParams;
import com.valribex.mobile.usercenter.userdata.http.ForgetPwdResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.utils.InputUtils;

import java.util.regex.Pattern;

import org.xutils.common.Callback;

/**
 * 修改密码界面
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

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
     * 手机号输入框
     */
    @org.xutils.view.annotation.ViewInject(R.id.phone)
    private EditText phoneEdit;

    /**
     * 获取验证码按钮
     */
    @org.xutils.view.annotation.ViewInject(R.id.getcheckcode)
    private TextView getCodeButton;

    /**
     * 验证码输入框
     */
    @org.xutils.view.annotation.ViewInject(R.id.checkcode)
    private EditText codeEdit;
    /**
     * 新密码输入框
     */
    @org.xutils.view.annotation.ViewInject(R.id.new_password)
    private EditText passwordEdit;

    /**
     * 保存按钮
     */
    @org.xutils.view.annotation.ViewInject(R.id.save)
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra or 0 shows the change-password title, and any other value shows the
        // forgot-password title; only the heading differs, the flow is the same.
        int titleType = getIntent().getIntExtra("titleType", 0);
        titleView.setText(titleType == 0 ? "修改密码" : "忘记密码");
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // Both buttons start disabled, and the text watchers below re-enable them as the fields
        // are filled.
        getCodeButton.setEnabled(false);
        saveButton.setEnabled(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requires exactly 11 digits, a three-digit prefix from the listed ranges followed
                // by eight digits; the ^ and $ anchors make find() match the whole string, so
                // "13812345678" enables the button while "12012345678" or a 12-digit number does
                // not.
                Pattern pattern = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0-9]))\\d{8}$");
                getCodeButton.setEnabled(pattern.matcher(s.toString()).find());
                updateSaveState();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveState();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value set here is replaced straight away by updateSaveState, so the final
                // state depends on all three fields.
                saveButton.setEnabled(codeEdit.length() > 0);
                updateSaveState();
            }
        });
    }

    /**
     * Save is enabled only when the phone and code are non-empty and the password has at least six
     * characters, so a five-character password keeps it disabled. The phone format is not checked
     * here; onClick checks it.
     */
    private void updateSaveState() {
        boolean enable = phoneEdit.getText().toString().length() > 0
                && codeEdit.getText().toString().length() > 0
                && passwordEdit.getText().toString().length() > 5;
        saveButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.save:
                // The number format is checked only when save is tapped; on failure a toast is
                // shown and nothing is sent.
                boolean check = InputUtils.isPhoneNumber(phoneEdit.getText().toString().trim());
                if (!check) {
                    Toast.makeText(this, "非法的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    submitNewPassword();
                }
                break;
            case R.id.getcheckcode:
                // The button is disabled before the timer starts so repeated taps cannot start a
                // second countdown or request; CodeCountDownTimer re-enables it after 60 seconds.
                getCodeButton.setEnabled(false);
                new CodeCountDownTimer(60000, 1000).start();
                requestCaptcha();
                break;
            default:
                break;
        }
    }

    private void submitNewPassword() {
        // The dialog is dismissed in onFinished, which xUtils calls after success, error or
        // cancel, so it never stays on screen.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在更新密码...");
        // Declared final so onSuccess can read back the password that was submitted.
        final ForgetPwdParams params = new ForgetPwdParams();
        params.checkcode = codeEdit.getText().toString();
        params.moblie_number = phoneEdit.getText().toString();
        params.password = passwordEdit.getText().toString();
        org.xutils.x.http().post(this, params,
                new Callback.CommonCallback<ForgetPwdResponse>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast("修改失败");
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ForgetPwdResponse response) {
                        if (response.successed) {
                            // The new password is set on the in-memory current user and then
                            // saved, so the stored credentials match what the server accepted.
                            AppConfig.currentUser.Password = params.password;
                            CommonUtils.saveCurrentUser();
                            showToast("修改成功");
                            finish();
                        } else if (response.isLoginedOnOtherDevice) {
                            CommonUtils.logoutAndShowMessage(ChangePwdActivity.this,
                                    response.msg);
                        } else {
                            showToast("修改失败");
                        }
                    }
                });
    }

    /**
     * 请求获取验证码接口
     */
    private void requestCaptcha() {
        GetCaptchaParams params = new GetCaptchaParams();
        params.moblie_number = phoneEdit.getText().toString();
        params.type = "2";
        params.client_ip = CommonUtils.getLocalIpAddress();
        // The code request uses GET with the entered number, the fixed type value and the device's
        // local IP, while the password change is sent by POST.
        org.xutils.x.http().get(this, params,
                new Callback.CommonCallback<GetCaptchaResponse>() {

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast toast = Toast.makeText(ChangePwdActivity.this, "获取验证码失败！",
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(GetCaptchaResponse response) {
                        // This is checked before successed, so a logged-in-elsewhere response
                        // always logs the user out, whatever the success flag says.
                        if(response.isLoginedOnOtherDevice){
                            CommonUtils.logoutAndShowMessage(ChangePwdActivity.this, response.msg);
                            return;
                        }
                        if (response.successed) {
                            showToast("获取验证码成功！");
                        } else {
                            showToast("获取验证码失败！");
                        }
                    }
                });
    }

    /**
     * An inner class, so it can reach getCodeButton; it counts down in one-second ticks and
     * restores the button when the time runs out.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the seconds, so 59400 ms left shows "重新获取(59)".
            getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

    }

}
