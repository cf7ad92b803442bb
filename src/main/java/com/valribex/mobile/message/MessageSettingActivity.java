/*
 * Lets the user change message notification settings and clear all messages. On create it wires
 * the buttons and switches, then loadSettings fetches the server state and checks the first four
 * switches. Toggling one of those four sends its category number and new state through
 * setSwitchState, while the fifth switch only starts or stops JPush on the device. Each network
 * method reads the first stored User for credentials, shows a progress dialog and dismisses it in
 * onFinished. Clearing goes through a confirm dialog and closes the screen once the server reports
 * success.
 */
package com.valribex.mobile.message;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.message.http.MessageClearParams;
import com.valribex.mobile.message.http.MessageSettingParams;
import com.valribex.mobile.message.http.MessageSettingResponse;
import com.valribex.mobile.message.http.MessageSettingSetParams;
import com.valribex.mobile.message.http.MessageStatusResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.suke.widget.SwitchButton;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息设置
 */
@ContentView(R.layout.activity_message_setting)
public class MessageSettingActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener {

    @ViewInject(R.id.lyout1)
    private LinearLayout personalLayout;
    @ViewInject(R.id.lyout2)
    private LinearLayout flightLayout;
    @ViewInject(R.id.lyout3)
    private LinearLayout billLayout;
    @ViewInject(R.id.lyout4)
    private LinearLayout systemLayout;
    @ViewInject(R.id.lyout5)
    private LinearLayout pushLayout;

    @ViewInject(R.id.back_txt)
    private FrameLayout backButton;
    @ViewInject(R.id.delete_txt)
    private TextView deleteButton;

    /**
     * In onCheckedChanged, switches 1 to 4 map to server msgtype "1" to "4"; switch 5 controls
     * JPush only.
     */
    @ViewInject(R.id.mSwitchButton1)
    private SwitchButton personalSwitch;
    @ViewInject(R.id.mSwitchButton2)
    private SwitchButton flightSwitch;
    @ViewInject(R.id.mSwitchButton3)
    private SwitchButton billSwitch;
    @ViewInject(R.id.mSwitchButton4)
    private SwitchButton systemSwitch;
    @ViewInject(R.id.mSwitchButton5)
    private SwitchButton pushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearConfirm();
            }
        });

        // The activity itself handles all five switches and tells them apart by view id.
        personalSwitch.setOnCheckedChangeListener(this);
        flightSwitch.setOnCheckedChangeListener(this);
        billSwitch.setOnCheckedChangeListener(this);
        systemSwitch.setOnCheckedChangeListener(this);
        pushSwitch.setOnCheckedChangeListener(this);

        // Fetches the stored switch states once per creation of the screen.
        loadSettings();
    }

    private void showClearConfirm() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定要清空所有消息？");
        // A null listener means the cancel button only closes the dialog.
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearMessages();
            }

        });
        dialog.show();

    }

    /**
     * Shows a progress dialog, then sends the clear request with the first stored user's id and
     * token. If no user is stored or the query fails, it sends empty strings.
     */
    private void clearMessages() {
        final ProgressDialog mDialog = ProgressDialog.show(this, null, "正在删除...");
        DbManager db = x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        MessageClearParams params = new MessageClearParams();
        if (users != null && users.size() > 0) {
            // The first stored user also becomes AppConfig.currentUser, as in every request on
            // this screen.
            AppConfig.currentUser=users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }

        x.http().get(this, params, new Callback.CommonCallback<MessageStatusResponse>() {
            @Override
            public void onSuccess(MessageStatusResponse result) {
                handleResponse(result);
            }

            public void handleResponse(MessageStatusResponse response) {
                // Success closes the screen; a rejection shows the server's msg and keeps it open.
                // Network errors and cancels show nothing.
                if (response.successed) {
                    finish();
                } else {
                    Toast.makeText(MessageSettingActivity.this, response.msg, Toast.LENGTH_SHORT).show();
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
                // onFinished runs whichever way the request ends, so the progress dialog is
                // dismissed after success, error or cancel.
                mDialog.dismiss();
            }
        });
    }

    /**
     * msgtype is the category "1" to "4", and change_state is "1" for on or "0" for off. For
     * example, turning the bill switch off sends msgtype "3" and change_state "0".
     */
    private void setSwitchState(String msgtype, String change_state) {
        final ProgressDialog mDialog = ProgressDialog.show(this, null, "正在设置...");
        DbManager db = x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        MessageSettingSetParams params = new MessageSettingSetParams();
        if (users != null && users.size() > 0) {
            AppConfig.currentUser=users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }
        params.msgtype = msgtype;
        params.change_state = change_state;
        x.http().get(this, params, new Callback.CommonCallback<MessageStatusResponse>() {
            @Override
            public void onSuccess(MessageStatusResponse result) {
                handleResponse(result);
            }

            public void handleResponse(MessageStatusResponse response) {
                // Success is silent; a server rejection shows its msg.
                if (!response.successed) {
                    Toast.makeText(MessageSettingActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure shows fixed text instead of a server message.
                Toast.makeText(MessageSettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the current switch states, using the same user lookup and progress dialog as the
     * other requests.
     */
    private void loadSettings() {
        final ProgressDialog mDialog = ProgressDialog.show(this, null, "正在获取设置信息...");
        DbManager db = x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        MessageSettingParams params = new MessageSettingParams();
        if (users != null && users.size() > 0) {
            AppConfig.currentUser=users.get(0);
            params.user_id = users.get(0).User_id;
            params.user_token = users.get(0).User_token;
        } else {
            params.user_id = "";
            params.user_token = "";
        }
        x.http().get(this, params, new Callback.CommonCallback<MessageSettingResponse>() {
            @Override
            public void onSuccess(MessageSettingResponse result) {
                handleResponse(result);
            }

            public void handleResponse(MessageSettingResponse response) {
                if (response.successed) {
                    // Only the string "1" checks a switch; "0", any other value or null unchecks
                    // it. The fifth switch is not set here.
                    if ("1".equals(response.Personalmsg_switch)) {
                        personalSwitch.setChecked(true);
                    } else {
                        personalSwitch.setChecked(false);
                    }
                    if ("1".equals(response.Flightmsg_switch)) {
                        flightSwitch.setChecked(true);
                    } else {
                        flightSwitch.setChecked(false);
                    }
                    if ("1".equals(response.Billinmsg_switch)) {
                        billSwitch.setChecked(true);
                    } else {
                        billSwitch.setChecked(false);
                    }
                    if ("1".equals(response.Systemmsg_switch)) {
                        systemSwitch.setChecked(true);
                    } else {
                        systemSwitch.setChecked(false);
                    }
                } else {
                    // A rejected load leaves every switch as it was and shows the server's msg.
                    Toast.makeText(MessageSettingActivity.this, response.msg, Toast.LENGTH_SHORT).show();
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
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Cases 1 to 4 turn the boolean into "1" or "0" and send it with that switch's category.
        // Switch 5 calls JPush init when checked and stopPush when unchecked, without contacting
        // the server.
        switch (view.getId()){
            case R.id.mSwitchButton1:
                setSwitchState("1",isChecked?"1":"0");
                break;
            case R.id.mSwitchButton2:
                setSwitchState("2",isChecked?"1":"0");
                break;
            case R.id.mSwitchButton3:
                setSwitchState("3",isChecked?"1":"0");
                break;
            case R.id.mSwitchButton4:
                setSwitchState("4",isChecked?"1":"0");
                break;
            case R.id.mSwitchButton5:
                if (isChecked) {
                    JPushInterface.init(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
        }
    }
}
