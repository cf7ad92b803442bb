/*
 * An Android screen that links a phone number to an account that signed in through a third party.
 * A caller opens it with start, passing login and device details as intent extras. onCreate copies
 * those extras into fields and wires the three text fields and four buttons back to this activity.
 * Asking for a captcha locks its button behind a 60-second countdown and sends a GET request.
 * Binding posts the stored extras plus the typed phone, password and code. On success it saves the
 * returned user, sets bound and swaps the form for a confirmation panel.
 */
package com.valribex.mobile.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.http.BindPhoneParams;
import com.valribex.mobile.usercenter.http.GetCaptchaParams;
import com.valribex.mobile.usercenter.http.GetCaptchaResponse;
import com.valribex.mobile.usercenter.http.RegistResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.utils.InputUtils;

import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

@org.xutils.view.annotation.ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener {

    /**
     * Each key is written by start and read back by loadIntentExtras, so both sides must use the
     * same constant or the value arrives as null or 0.
     */
    private static final String USER_INFO_KEY = "user_info";
    private static final String OPENID_KEY = "openid";
    private static final String USER_LOGIN_TYPE_KEY = "user_login_type";
    private static final String THIRD_AVATAR_KEY = "third_avatar";
    private static final String PHONE_IMEI_KEY = "phone_imei";
    private static final String OS_VERSION_KEY = "os_version";
    private static final String DEVICES_NAME_KEY = "devices_name";
    private static final String DEVICES_TYPE_KEY = "devices_type";
    private static final String THIRD_NICKNAME_KEY = "third_nickname";
    private static final String CLIENT_IP_KEY = "client_ip";
    private static final String PUSH_TOKEN_KEY = "push_token";

    /**
     * The caller gets this code back in onActivityResult and should match it there; 0x1001 is 4097
     * in decimal.
     */
    public static int REQUEST_CODE = 0x1001;

    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.binding_content)
    private LinearLayout bindingContent;
    @ViewInject(R.id.bind_ok_content)
    private LinearLayout bindOkContent;
    @ViewInject(R.id.binding_type_icon)
    private ImageView bindingTypeIcon;
    @ViewInject(R.id.get_verify_code)
    private TextView verifyCodeButton;
    @ViewInject(R.id.phone)
    private EditText phoneEdit;
    @ViewInject(R.id.verify_code)
    private EditText verifyCodeEdit;
    @ViewInject(R.id.pwd)
    private EditText pwdEdit;
    @ViewInject(R.id.bind)
    private Button bindButton;
    @ViewInject(R.id.bind_ok_type_icon)
    private ImageView bindOkTypeIcon;
    @ViewInject(R.id.type)
    private TextView typeText;
    @ViewInject(R.id.ok)
    private Button okButton;

    /**
     * loadIntentExtras overwrites these initial values: a missing string extra becomes null and a
     * missing int extra becomes 0. So these defaults, including devicesType 2, are not what
     * bindPhone sends.
     */
    private String userInfo = "";
    private String openId = "";
    private int loginType;
    private String thirdAvatar = "";
    private String phoneImei = "";
    private String osVersion = "";
    private String devicesName = "";
    private int devicesType = 2;
    private String thirdNickname = "";
    private String clientIp = "";
    private String pushToken = "";
    /**
     * Set only after a successful bind response; the back button reads it to decide whether to
     * report RESULT_OK.
     */
    private boolean bound;

    /**
     * Launches with startActivityForResult, so the source activity learns the outcome through
     * REQUEST_CODE. That is RESULT_OK after a bind, otherwise the default result.
     */
    public static void start(Activity sourceActivity, String userInfo, String openId, int loginType, String thirdAvatar,
                              String phoneImei, String osVersion, String devicesName, int devicesType, String thirdNickname,
                              String clientIp, String pushToken) {
        Intent intent = new Intent(sourceActivity, BindPhoneActivity.class);
        intent.putExtra(USER_INFO_KEY, userInfo);
        intent.putExtra(OPENID_KEY, openId);
        intent.putExtra(USER_LOGIN_TYPE_KEY, loginType);
        intent.putExtra(THIRD_AVATAR_KEY, thirdAvatar);
        intent.putExtra(PHONE_IMEI_KEY, phoneImei);
        intent.putExtra(OS_VERSION_KEY, osVersion);
        intent.putExtra(DEVICES_NAME_KEY, devicesName);
        intent.putExtra(DEVICES_TYPE_KEY, devicesType);
        intent.putExtra(THIRD_NICKNAME_KEY, thirdNickname);
        intent.putExtra(CLIENT_IP_KEY, clientIp);
        intent.putExtra(PUSH_TOKEN_KEY, pushToken);
        sourceActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("绑定手机号");
        // Must run before any click, because bindPhone reads every field these extras fill.
        loadIntentExtras();
        // One watcher serves all three fields, so an edit in any of them re-checks whether the
        // bind button may be enabled. Until the first edit, the button keeps whatever state the
        // layout gives it.
        pwdEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        backButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        userInfo = intent.getStringExtra(USER_INFO_KEY);
        openId = intent.getStringExtra(OPENID_KEY);
        loginType = intent.getIntExtra(USER_LOGIN_TYPE_KEY, 0);
        thirdAvatar = intent.getStringExtra(THIRD_AVATAR_KEY);
        phoneImei = intent.getStringExtra(PHONE_IMEI_KEY);
        osVersion = intent.getStringExtra(OS_VERSION_KEY);
        devicesName = intent.getStringExtra(DEVICES_NAME_KEY);
        devicesType = intent.getIntExtra(DEVICES_TYPE_KEY, 0);
        thirdNickname = intent.getStringExtra(THIRD_NICKNAME_KEY);
        clientIp = intent.getStringExtra(CLIENT_IP_KEY);
        pushToken = intent.getStringExtra(PUSH_TOKEN_KEY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // A user who binds and then leaves with back instead of ok still reports success
                // to the caller.
                if (bound) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.get_verify_code:
                // The button is disabled and greyed first, so repeated taps cannot send more
                // requests while one countdown runs.
                verifyCodeButton.setEnabled(false);
                verifyCodeButton.setBackground(getResources().getDrawable(R.drawable.user_btn_gray));
                // 60000 ms total with a 1000 ms interval gives about sixty ticks before onFinish
                // re-enables the button.
                CaptchaCountdown captchaCountdown = new CaptchaCountdown(60000, 1000);
                captchaCountdown.start();
                requestCaptcha();
                break;
            case R.id.bind:
                // Only the bind path checks the phone format; the captcha request sends the field
                // as typed.
                if (InputUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    bindPhone();
                } else {
                    Toast.makeText(this, "非法的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ok:
                // The ok button always reports RESULT_OK, whatever the value of bound.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void bindPhone() {
        // The dialog stays up until handleRegistResponse or onError dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在绑定...");
        BindPhoneParams params = new BindPhoneParams();
        params.user_info = this.userInfo;
        params.openid = this.openId;
        params.user_login_type = this.loginType;
        params.third_avatar = this.thirdAvatar;
        params.phone_imei = this.phoneImei;
        params.os_version = this.osVersion;
        params.devices_name = this.devicesName;
        params.devices_type = this.devicesType;
        params.third_nickname = this.thirdNickname;
        params.client_ip = this.clientIp;
        params.push_token = this.pushToken;
        params.moblie_number = phoneEdit.getText().toString();
        params.password = pwdEdit.getText().toString();
        params.checkcode = verifyCodeEdit.getText().toString();
        // No invitation code is collected on this screen, so an empty one is always sent.
        params.invitation_code = "";
        // xUtils hands back the parsed response as Object; onSuccess casts it to RegistResponse.
        x.http().post(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleRegistResponse((RegistResponse) result);
            }

            public void handleRegistResponse(final RegistResponse response) {
                progressDialog.dismiss();
                // A session ended on another device takes priority: the user is logged out and the
                // success flag is not examined.
                if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(BindPhoneActivity.this, response.msg);
                } else {
                    if (response.successed) {
                        // The in-memory user is replaced at once; the database copy is written
                        // afterwards on a separate thread.
                        AppConfig.currentUser = response.user;
                        showToast("绑定成功！");
                        // The save runs on its own thread and a DbException is only printed. The
                        // screen still switches to the bound state even if the save fails.
                        new Thread() {
                            @Override
                            public void run() {
                                DbManager dbManager = x.getDb(AppConfig.DB_CONFIG);
                                try {
                                    dbManager.save(response.user);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        // Set before the panels swap, so a back press from the confirmation panel
                        // reports RESULT_OK.
                        bound = true;
                        bindingContent.setVisibility(View.GONE);
                        bindOkContent.setVisibility(View.VISIBLE);
                    } else {
                        showToast("绑定失败！");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog is dismissed on a network error as well, so it does not stay on
                // screen.
                progressDialog.dismiss();
                showToast("绑定失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void requestCaptcha() {
        GetCaptchaParams params = new GetCaptchaParams();
        params.moblie_number = phoneEdit.getText().toString();
        // The request type is sent as the fixed string "6".
        params.type = "6";
        // This uses the device's local address from CommonUtils, not the clientIp passed in
        // through the intent.
        params.client_ip = CommonUtils.getLocalIpAddress();
        x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCaptchaResponse((GetCaptchaResponse) result);
            }

            public void handleCaptchaResponse(GetCaptchaResponse response) {
                // As in the bind flow, a session ended on another device takes priority over the
                // success flag.
                if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(BindPhoneActivity.this, response.msg);
                } else {
                    if (response.successed) {
                        showToast("获取验证码成功！");
                    } else {
                        showToast("获取验证码失败！");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The countdown keeps running after a failure, so the user must wait for it to end
                // before asking again.
                Toast.makeText(BindPhoneActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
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
        // Enabled only when all three fields hold at least one character; whitespace counts, and
        // phone format is checked later, when bind is tapped.
        if (phoneEdit.getText().length() != 0
                && pwdEdit.getText().length() != 0
                && verifyCodeEdit.getText().length() != 0) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }

    /**
     * An inner, non-static class, so it can reach verifyCodeButton and getResources of the
     * enclosing activity.
     */
    class CaptchaCountdown extends CountDownTimer {

        public CaptchaCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button state that onClick changed when the countdown started.
            verifyCodeButton.setEnabled(true);
            verifyCodeButton.setBackground(getResources().getDrawable(R.drawable.user_btn_black));
            verifyCodeButton.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59 400 ms remaining shows 59, and the last tick shows 1
            // or less before onFinish.
            verifyCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }
}
