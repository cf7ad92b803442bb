/*
 * Registers a new account with a phone number, an SMS code, a password and an optional invite
 * code. Three text watchers keep validity flags that enable the register button only when all
 * three hold. The code button locks itself for 60 seconds with a countdown while requestCaptcha
 * asks the server to send a code. doRegister posts the form, stores the returned user in
 * AppConfig.currentUser and the database on success, and then closes the screen.
 */
package com.valribex.mobile.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.http.GetCaptchaParams;
import com.valribex.mobile.usercenter.http.GetCaptchaResponse;
import com.valribex.mobile.usercenter.http.RegistParams;
import com.valribex.mobile.usercenter.http.RegistResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.utils.InputUtils;
import com.valribex.mobile.utils.PermissionUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_regist)
public class RegistActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_txt)
    private FrameLayout backLayout;
    @ViewInject(R.id.reg_txt)
    private TextView registButton;
    @ViewInject(R.id.reg_xy_txt)
    private TextView agreementText;
    @ViewInject(R.id.yzm_txt)
    private TextView captchaButton;
    @ViewInject(R.id.phone_edt)
    private EditText phoneEdit;
    @ViewInject(R.id.yzm_edt)
    private EditText captchaEdit;
    @ViewInject(R.id.mm_edt)
    private EditText passwordEdit;
    @ViewInject(R.id.yqm_edt)
    private EditText inviteCodeEdit;

    /**
     * Shares the rules with the login screen: 6 to 12 characters.
     */
    private boolean passwordValid;
    private boolean phoneValid;
    /**
     * True as soon as the code field holds at least one character. No length or format check is
     * made here.
     */
    private boolean captchaValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first entry of PermissionUtils.PERMISSIONS is checked, but the whole array is
        // requested, under code 18.
        if (PermissionUtils.isPermissionDenied(getApplicationContext(), PermissionUtils.PERMISSIONS[0])) {
            ActivityCompat.requestPermissions(RegistActivity.this, PermissionUtils.PERMISSIONS, 18);
        }

        backLayout.setOnClickListener(this);
        registButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        // Sets the paint flags to underline only, which also clears any other flags on the
        // agreement text.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 6 && s.length() <= 12) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }
                // Each watcher calls updateRegisterButton, so a change to any one field
                // re-evaluates all three flags.
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    captchaValid = true;
                } else {
                    captchaValid = false;
                }
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the login screen: an exact length of 11 first, then the format
                // check, with a toast only for an invalid 11-character value.
                if (s.length() == 11) {
                    if (InputUtils.isPhoneNumber(s.toString().trim())) {
                        phoneValid = true;
                    } else {
                        phoneValid = false;
                        Toast.makeText(RegistActivity.this, "非法的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    phoneValid = false;
                }
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * All three flags must be true for the black enabled style. Any false flag disables the button
     * and shows it gray.
     */
    private void updateRegisterButton() {
        if (passwordValid && phoneValid && captchaValid) {
            registButton.setEnabled(true);
            registButton.setBackground(getResources().getDrawable(R.drawable.user_btn_black));
        } else {
            registButton.setEnabled(false);
            registButton.setBackground(getResources().getDrawable(R.drawable.user_btn_gray));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_txt:
                finish();
                break;

            // The button is locked before the request is sent, so repeated taps cannot start more
            // countdowns. The request uses whatever the phone field holds at that moment.
            case R.id.yzm_txt:
                captchaButton.setEnabled(false);
                captchaButton.setBackground(getResources().getDrawable(R.drawable.user_btn_gray));
                new CaptchaCountDownTimer(60 * 1000, 1000).start();
                requestCaptcha();
                break;

            case R.id.reg_txt:
                doRegister();
                break;

            case R.id.reg_xy_txt:
                Intent it = new Intent(this, WebViewHTMLActivity.class);
                it.putExtra("title", "我要拼机用户协议");
                it.putExtra("isXY", true);
                it.putExtra("data", "http://admin.app-portal.example/Common/Home/DetailPreview?id=7d4eee6d-5f22-4331-8c5c-9d091fdb4d44");
                startActivity(it);
                break;
        }
    }

    /**
     * An inner class, so its callbacks can reach captchaButton. They run on the thread that
     * created the timer, here the UI thread.
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs once the 60 seconds are up, restoring the enabled style and the original label.
            captchaButton.setEnabled(true);
            captchaButton.setBackground(getResources().getDrawable(R.drawable.user_btn_black));
            captchaButton.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left shows as 59.
            captchaButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Unlike the login screen, registration does not wait for the permission. If the permission is
     * denied it sends an empty device id, so getDeviceId is called only when the permission is
     * granted.
     */
    private void doRegister() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在注册...");
        RegistParams params = new RegistParams();
        params.moblie_number = phoneEdit.getText().toString();
        params.checkcode = captchaEdit.getText().toString();
        params.password = passwordEdit.getText().toString();
        if (PermissionUtils.isPermissionDenied(getApplicationContext(), PermissionUtils.PERMISSIONS[0])) {
            params.phone_imei = "";
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            params.phone_imei = tm.getDeviceId();
        }
        params.invitation_code = inviteCodeEdit.getText().toString();
        params.os_version = Build.VERSION.RELEASE;
        params.client_ip = CommonUtils.getLocalIpAddress();
        x.http().post(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                final RegistResponse response = (RegistResponse) obj;
                // The dialog is dismissed here and in onError rather than in onFinished, so each
                // of these paths has to close it itself.
                progressDialog.dismiss();
                if (response.isLoginedOnOtherDevice) {
                    // A response marked as logged in elsewhere is passed to
                    // CommonUtils.logoutAndShowMessage with the server's message, and the success
                    // check is skipped.
                    CommonUtils.logoutAndShowMessage(RegistActivity.this, response.msg);
                    return;
                }

                if (response.successed) {
                    AppConfig.currentUser = response.user;

                    Toast.makeText(RegistActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();

                    // Saves the new user on a background thread. Unlike the login paths, existing
                    // User rows are not deleted first.
                    new Thread() {
                        @Override
                        public void run() {
                            DbManager db = x.getDb(AppConfig.DB_CONFIG);
                            try {
                                db.save(response.user);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                    // Closes the screen without calling setResult, so the caller sees the default
                    // result.
                    finish();
                } else {
                    Toast.makeText(RegistActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                Toast.makeText(RegistActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends a GET with the phone number and the fixed type "1". The countdown started in onClick
     * runs on its own, whatever this request returns.
     */
    private void requestCaptcha() {
        GetCaptchaParams params = new GetCaptchaParams();
        params.moblie_number = phoneEdit.getText().toString();
        params.type = "1";
        params.client_ip = CommonUtils.getLocalIpAddress();
        x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                GetCaptchaResponse response = (GetCaptchaResponse) obj;
                if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(RegistActivity.this, response.msg);
                    return;
                }
                // Both branches show the server's message, so the user sees the server's own
                // success or failure text.
                if (response.successed) {
                    showToast(response.msg);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only network or parse failures use this fixed message. The countdown keeps
                // running, so the button stays locked until it ends.
                Toast.makeText(RegistActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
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
