/*
 * Runs a forgotten-password screen that collects a phone number, a verification code and a new
 * password. Each field's text watcher sets one of phoneValid, captchaValid or passwordValid and
 * then calls updateSubmitButton, which enables the submit view only when all three flags are true.
 * Tapping the captcha view locks it behind a 60-second CodeCountDownTimer and sends a GET with the
 * typed number. Tapping submit checks the number again and posts the number, code and password.
 * Both requests answer through xUtils callbacks that show toasts, close the screen on success, or
 * log out when the server reports a login on another device.
 */
package com.valribex.mobile.usercenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.http.GetCaptchaParams;
import com.valribex.mobile.usercenter.http.GetCaptchaResponse;
import com.valribex.mobile.usercenter.userdata.http.ForgetPwdParams;
import com.valribex.mobile.usercenter.userdata.http.ForgetPwdResponse;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.utils.InputUtils;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wjmm)
public class WjmmActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_txt)
    private FrameLayout backView;
    @ViewInject(R.id.reg_txt)
    private TextView submitTxt;

    @ViewInject(R.id.phone_edt)
    private EditText phoneEdt;
    @ViewInject(R.id.yzm_edt)
    private EditText captchaEdt;
    @ViewInject(R.id.mm_edt)
    private EditText passwordEdt;
    @ViewInject(R.id.yzm_txt)
    private TextView captchaTxt;

    /**
     * All three flags start false, but updateSubmitButton is not called in onCreate. The submit
     * view therefore keeps its layout-defined state until the first edit in any field.
     */
    private boolean phoneValid;
    private boolean captchaValid;
    private boolean passwordValid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below use the injected view fields right after this call, so the
        // @ContentView/@ViewInject binding must already be done when super.onCreate returns.
        super.onCreate(savedInstanceState);
        backView.setOnClickListener(this);
        submitTxt.setOnClickListener(this);
        captchaTxt.setOnClickListener(this);
        captchaEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code counts as valid; its length and characters are not checked
                // here.
                if(s.length()>0){
                    captchaValid = true;
                }else{
                    captchaValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new password only has to be non-empty on this screen; no length range is
                // enforced.
                if(s.length()>0){
                    passwordValid = true;
                }else{
                    passwordValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 11 triggers the format check, and the length includes
                // surrounding spaces because trimming happens afterwards. For example, typing the
                // 11th character of a malformed number shows the toast. A length of 10 or 12
                // clears the flag without any message.
                if(s.length()==11){
                    if(InputUtils.isPhoneNumber(s.toString().trim())){
                        phoneValid = true;
                    }else{
                        phoneValid = false;
                        Toast.makeText(WjmmActivity.this, "非法的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    phoneValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Recomputes from all three flags on every edit, so the order in which the fields are filled
     * does not matter. The gray or black background always mirrors the enabled state.
     */
    private void updateSubmitButton() {
        if(phoneValid&&captchaValid&&passwordValid){
            submitTxt.setEnabled(true);
            submitTxt.setBackground(getResources().getDrawable((R.drawable.user_btn_black)));
        }else{
            submitTxt.setEnabled(false);
            submitTxt.setBackground(getResources().getDrawable((R.drawable.user_btn_gray)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_txt:
                finish();
                break;
            case R.id.yzm_txt:
                // Disabling the view first blocks repeated requests during the countdown; only
                // CodeCountDownTimer.onFinish enables it again.
                captchaTxt.setEnabled(false);
                captchaTxt.setBackground(getResources().getDrawable((R.drawable.user_btn_gray)));
                // 60000 ms in total with a tick every 1000 ms, so the label counts down once per
                // second for about a minute.
                CodeCountDownTimer timer = new CodeCountDownTimer(60000,1000);
                timer.start();

                // The code is requested whatever phoneValid says, using the number field's raw
                // text.
                requestCaptcha();
                break;
            case R.id.reg_txt:
                // The trimmed number is validated again at submit time, and no request is made
                // when the check fails.
                String mobile = phoneEdt.getText().toString().trim();
                if(!InputUtils.isPhoneNumber(mobile)){
                    Toast.makeText(this,"非法的手机号码",Toast.LENGTH_SHORT).show();
                }else{
                    submitNewPassword();
                }
                break;
        }
    }

    private void submitNewPassword() {
        // The dialog is modal while the post runs. onFinished dismisses it after success, error or
        // cancellation alike.
        final ProgressDialog loading = ProgressDialog.show(WjmmActivity.this, null, "正在更新密码...");
        ForgetPwdParams params = new ForgetPwdParams();
        // These values are sent untrimmed, unlike the trimmed number that was validated in
        // onClick.
        params.checkcode = captchaEdt.getText().toString();
        params.moblie_number = phoneEdt.getText().toString();
        params.password = passwordEdt.getText().toString();

        x.http().post(this,params,new Callback.CommonCallback<ForgetPwdResponse>(){

            @Override
            public void onSuccess(ForgetPwdResponse res) {
                handleResetResult(res);
            }

            public void handleResetResult(ForgetPwdResponse res) {
                // A failure that is not a login-on-other-device case shows a generic failure
                // message.
                if(res.successed){
                    showToast("修改成功");
                    finish();
                }else if(res.isLoginedOnOtherDevice){
                    // A forced logout is delegated to CommonUtils with the server's message; the
                    // screen is not finished here.
                    CommonUtils.logoutAndShowMessage(WjmmActivity.this,res.msg);
                }else{
                    showToast("修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The raw exception message is shown, so the toast text depends on the kind of
                // network or parse failure.
                showToast(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });
    }

    private void requestCaptcha() {
        GetCaptchaParams params = new GetCaptchaParams();
        params.moblie_number = phoneEdt.getText().toString();
        params.type = "2";
        // The device's local IP address is sent along with the number and type.
        params.client_ip =CommonUtils.getLocalIpAddress();

        x.http().get(this,params,new Callback.CommonCallback<GetCaptchaResponse>(){

            @Override
            public void onSuccess(GetCaptchaResponse res) {
                handleCaptchaResult(res);
            }

            public void handleCaptchaResult(GetCaptchaResponse res) {
                // The other-device check comes before the success flag here, the reverse of the
                // order used for the reset response.
                if(res.isLoginedOnOtherDevice){
                    CommonUtils.logoutAndShowMessage(WjmmActivity.this,res.msg);
                }else if(res.successed){
                    // On success the server's own message is shown, not a fixed text.
                    showToast(res.msg);
                }else{
                    showToast("获取验证码失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport failure shows the same fixed failure text as an unsuccessful
                // response.
                Toast.makeText(WjmmActivity.this,"获取验证码失败！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 计时器
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the captcha view to its clickable black state with its initial label, which
         * undoes the locking done in onClick.
         */
        @Override
        public void onFinish() {
            captchaTxt.setEnabled(true);
            captchaTxt.setBackground(getResources().getDrawable((R.drawable.user_btn_black)));
            captchaTxt.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, e.g. 59400 ms shows 59 and 800 ms
            // shows 0, before onFinish replaces the label.
            captchaTxt.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
        }
    }
}
