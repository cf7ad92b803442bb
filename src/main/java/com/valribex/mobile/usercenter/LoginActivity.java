/*
 * Signs a user in with a phone number and password, or through a QQ, WeChat or Weibo account, and
 * stores the result. Two text watchers keep a pair of validity flags that decide whether the login
 * button is enabled. Both login paths check the phone-state permission first, read the device id,
 * and send a request through xUtils. On success they share the same steps: set
 * AppConfig.currentUser, upload the push token, save the user to preferences and the database, and
 * finish with RESULT_OK. A third-party response with state 4 opens BindPhoneActivity instead, and
 * a RESULT_OK tagged BindPhoneActivity.REQUEST_CODE then closes this screen as well.
 */
package com.valribex.mobile.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.http.LoginParams;
import com.valribex.mobile.usercenter.http.RegistResponse;
import com.valribex.mobile.usercenter.http.ThirdPartLoginParams;
import com.valribex.mobile.usercenter.http.UserSetTokenParams;
import com.valribex.mobile.usercenter.http.UserSetTokenResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.utils.InputUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * This is a login activity.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener, UMAuthListener {
    @ViewInject(R.id.back_txt)
    private FrameLayout backLayout;
    @ViewInject(R.id.reg_txt)
    private TextView loginButton;
    @ViewInject(R.id.reg_xy_txt)
    private TextView agreementText;
    @ViewInject(R.id.wj_password)
    private TextView forgotPasswordText;
    @ViewInject(R.id.phone_edt)
    private EditText phoneEdit;
    @ViewInject(R.id.mm_edt)
    private EditText passwordEdit;
    @ViewInject(R.id.login_qq)
    private ImageView qqLoginIcon;
    @ViewInject(R.id.login_weixin)
    private ImageView weixinLoginIcon;
    @ViewInject(R.id.login_weibo)
    private ImageView weiboLoginIcon;
    @ViewInject(R.id.show_img)
    private FrameLayout showPasswordToggle;
    /**
     * Set only by the phone watcher. It is true while the text is exactly 11 characters and
     * InputUtils.isPhoneNumber accepts the trimmed text.
     */
    private boolean phoneValid;
    /**
     * Set only by the password watcher. It is true for lengths 6 to 12 inclusive, so 5 or 13
     * characters disables the login button.
     */
    private boolean passwordValid;
    /**
     * Starts false, and each tap on the toggle flips it together with the input type, so the two
     * stay in step.
     */
    private boolean passwordVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        showPasswordToggle.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        qqLoginIcon.setOnClickListener(this);
        weixinLoginIcon.setOnClickListener(this);
        weiboLoginIcon.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw length, so spaces count toward the 6 to 12 range.
                if (s.length() >= 6 && s.length() <= 12) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }
                updateLoginButton();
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
                // The format check runs only when the length is exactly 11. Ten characters just
                // clear the flag. The toast fires on each edit that leaves an invalid 11-character
                // value, for example when the 11th digit is typed.
                if (s.length() == 11) {
                    if (InputUtils.isPhoneNumber(s.toString().trim())) {
                        phoneValid = true;
                    } else {
                        phoneValid = false;
                        Toast.makeText(LoginActivity.this, "非法的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    phoneValid = false;
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Asks for READ_PHONE_STATE as soon as the screen opens, so the system prompt can appear
        // before the first login tap.
        if (!checkOrRequestPermission(Manifest.permission.READ_PHONE_STATE, permissionRequestCode)) {

        }


    }

    /**
     * Called after every edit to either field, so the button always reflects the latest pair of
     * flags. Both flags must be true for the black enabled style; otherwise the button is disabled
     * and shown gray.
     */
    private void updateLoginButton() {
        if (passwordValid && phoneValid) {
            loginButton.setEnabled(true);
            loginButton.setBackground(getResources().getDrawable(R.drawable.user_btn_black));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackground(getResources().getDrawable(R.drawable.user_btn_gray));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_txt:
                finish();
                break;

            // With TYPE_CLASS_TEXT alone the password shows as plain text. Adding
            // TYPE_TEXT_VARIATION_PASSWORD masks it again.
            case R.id.show_img:
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordVisible = true;
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                break;

            case R.id.reg_txt:
                doLogin();
                break;

            case R.id.wj_password:
                Intent it = new Intent(LoginActivity.this, WjmmActivity.class);
                startActivity(it);
                break;

            case R.id.reg_xy_txt:
                Intent it1 = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(it1);
                break;

            // Each icon starts a UMShareAPI profile request with this activity as the listener.
            // The profile comes back in onComplete, and failures come back in onError or onCancel.
            case R.id.login_qq:
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, this);
                break;

            case R.id.login_weixin:
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, this);
                break;

            case R.id.login_weibo:
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, this);
                break;
        }
    }

    /**
     * Shared by every permission request and matched in onRequestPermissionsResult.
     */
    private static final int permissionRequestCode = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. A denial is not asked again here; the next login tap asks again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }
        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts the system
     * request and returns false, so the caller drops this attempt and the user has to tap again
     * once the permission is granted.
     */
    private boolean checkOrRequestPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * The phone and password are read from the fields as typed, without trimming. Nothing is sent
     * until the permission check passes.
     */
    private void doLogin() {
        if (checkOrRequestPermission(Manifest.permission.READ_PHONE_STATE, permissionRequestCode)) {
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在登录...");
            LoginParams params = new LoginParams();
            params.moblie_number = phoneEdit.getText().toString();
            params.password = passwordEdit.getText().toString();
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, which is why the request is guarded by
            // checkOrRequestPermission.
            params.phone_imei = tm.getDeviceId();
            params.os_version = Build.VERSION.RELEASE;
            params.client_ip = CommonUtils.getLocalIpAddress();
            // The progress dialog is dismissed in onFinished, which xUtils calls after success,
            // error or cancel. The early return for an account logged in elsewhere therefore still
            // closes the dialog.
            x.http().post(this, params, new Callback.CommonCallback() {
                @Override
                public void onSuccess(Object obj) {
                    final RegistResponse response = (RegistResponse) obj;
                    // This check comes before the success flag, so a response marked as logged in
                    // elsewhere only shows the toast and leaves this screen open.
                    if (response.isLoginedOnOtherDevice) {
                        Toast.makeText(LoginActivity.this, "该账号已经在其他设备登录！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (response.successed) {
                        // AppConfig.currentUser is set before the upload and the preference
                        // writes, which then read the same response.user.
                        AppConfig.currentUser = response.user;

                        // The push token upload runs in parallel, and its outcome does not change
                        // the rest of this flow.
                        uploadUserToken(response.user);

                        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("token", response.user.User_token);
                        editor.putString("name", response.user.User_name);
                        editor.putString("avatar", response.user.User_avatar);
                        // apply writes to disk in the background. The values are visible in memory
                        // right away, before finish runs.
                        editor.apply();

                        Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();

                        // The database work runs off the UI thread. Deleting every User row before
                        // saving leaves at most one stored user, and none if the save throws.
                        new Thread() {
                            @Override
                            public void run() {
                                DbManager db = x.getDb(AppConfig.DB_CONFIG);
                                try {
                                    db.delete(User.class);
                                    db.save(response.user);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                        // The caller receives RESULT_OK right away, possibly before the background
                        // save has finished.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors and parse errors both end here, with the same message as a
                    // rejected login.
                    Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the user id, the user token and the stored push registration id to the server as a GET
     * request. The callbacks do not act on the response.
     */
    private void uploadUserToken(User user) {
        SharedPreferences sp = getSharedPreferences("jpush", MODE_PRIVATE);
        // Falls back to an empty string when no registration id has been stored under
        // "registrationID".
        String jpushid = sp.getString("registrationID", "");
        UserSetTokenParams params = new UserSetTokenParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.push_token = jpushid;
        x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                UserSetTokenResponse response = (UserSetTokenResponse) obj;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind result closes this screen with RESULT_OK. Every other result goes to
        // UMShareAPI so that third-party authorization callbacks can fire.
        if (resultCode == Activity.RESULT_OK && requestCode == BindPhoneActivity.REQUEST_CODE) {
            setResult(RESULT_OK);
            finish();
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Called by UMShareAPI with the platform profile. The keys "name", "uid" and "iconurl" supply
     * the nickname, the open id and the avatar. As with the phone login, a missing permission
     * starts the request and drops this attempt.
     */
    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        if (checkOrRequestPermission(Manifest.permission.READ_PHONE_STATE, permissionRequestCode)) {
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在登录...");
            final ThirdPartLoginParams params = new ThirdPartLoginParams();
            params.user_info = map.get("name");
            params.openid = map.get("uid");
            // Maps QQ to 1, SINA to 3, and any other platform, in practice WEIXIN, to 2.
            if (share_media == SHARE_MEDIA.QQ) {
                params.user_login_type = 1;
            } else if (share_media == SHARE_MEDIA.SINA) {
                params.user_login_type = 3;
            } else {
                params.user_login_type = 2;
            }
            params.third_avatar = map.get("iconurl");
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            params.phone_imei = tm.getDeviceId();
            params.os_version = Build.VERSION.RELEASE;
            // The nickname reuses the same "name" value already stored in user_info.
            params.third_nickname = params.user_info;
            params.client_ip = CommonUtils.getLocalIpAddress();
            params.push_token = "push_token";

            // This path uses GET, while the phone login uses POST. The params object is final so
            // that the callback can forward its fields to BindPhoneActivity.
            x.http().get(this, params, new Callback.CommonCallback() {
                @Override
                public void onSuccess(Object obj) {
                    final RegistResponse response = (RegistResponse) obj;
                    Log.e("TEST", response.msg);
                    if (response.isLoginedOnOtherDevice) {
                        Toast.makeText(LoginActivity.this, "该账号已经在其他设备登录！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (response.successed) {
                        AppConfig.currentUser = response.user;

                        uploadUserToken(response.user);

                        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("token", response.user.User_token);
                        editor.putString("name", response.user.User_name);
                        editor.putString("avatar", response.user.User_avatar);
                        editor.apply();

                        Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();

                        new Thread() {
                            @Override
                            public void run() {
                                DbManager db = x.getDb(AppConfig.DB_CONFIG);
                                try {
                                    db.delete(User.class);
                                    db.save(response.user);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                        setResult(RESULT_OK);
                        finish();
                    } else if (response.state == 4) {
                        BindPhoneActivity.start(LoginActivity.this, params.user_info, params.openid,
                                params.user_login_type, params.third_avatar, params.phone_imei, params.os_version,
                                params.devices_name, params.devices_type, params.third_nickname,
                                params.client_ip, params.push_token);
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("登录失败！");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * A failed or cancelled authorization leaves the screen as it is and shows no message.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }
}
