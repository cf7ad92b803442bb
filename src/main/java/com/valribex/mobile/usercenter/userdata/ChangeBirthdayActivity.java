/*
 * Lets the user view and change the stored birthday. Tapping the date opens a DatePickerDialog
 * seeded from AppConfig.currentUser, and the picked date is only shown on screen. Save then sends
 * it with the user id and token, and the cached user is updated and saved only when the server
 * confirms. A reply reporting a login on another device logs the user out instead. dateFormat
 * serves both for parsing the stored value and for formatting the picked one, so both use
 * yyyy-MM-dd.
 */
package com.valribex.mobile.usercenter.userdata;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.userdata.http.ChangeBirthdayParams;
import com.valribex.mobile.usercenter.userdata.http.ChangeGenderResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.common.Callback;

/**
 * 修改生日界面
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_change_birthday)
public class ChangeBirthdayActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener {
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
     * 保存按钮
     */
    @org.xutils.view.annotation.ViewInject(R.id.save)
    private Button saveButton;
    /**
     * 生日显示
     */
    @org.xutils.view.annotation.ViewInject(R.id.birthday)
    private TextView birthdayView;

    /**
     * One pattern for reading the stored birthday and for writing the picked one; a stored value
     * in any other shape cannot be parsed.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 界面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("生日");
        // Shows the stored value as is; this text is what Save sends if no date is picked.
        birthdayView.setText(AppConfig.currentUser.Birthday);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.save:
                // Blocks the screen until onFinished dismisses the dialog.
                final ProgressDialog progressDialog = ProgressDialog.show(this, null,
                        "正在更新生日...");
                User currentUser = AppConfig.currentUser;
                final ChangeBirthdayParams params = new ChangeBirthdayParams();
                params.user_id = currentUser.User_id;
                params.user_token = currentUser.User_token;
                // Sends the displayed text, so an untouched screen resends the stored birthday.
                params.birthday = birthdayView.getText().toString();
                org.xutils.x.http().get(this, params,
                        new Callback.CommonCallback<ChangeGenderResponse>() {
                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                showToast("修改失败");
                            }

                            @Override
                            public void onFinished() {
                                // xUtils calls onFinished after success or error, so the dialog
                                // closes on both paths.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(ChangeGenderResponse response) {
                                if (response.successed) {
                                    // The cached user changes only after the server accepts, so a
                                    // failed call leaves it as it was.
                                    AppConfig.currentUser.Birthday = params.birthday;
                                    CommonUtils.saveCurrentUser();
                                    showToast("修改成功");
                                    finish();
                                } else if (response.isLoginedOnOtherDevice) {
                                    CommonUtils.logoutAndShowMessage(ChangeBirthdayActivity.this,
                                            response.msg);
                                } else {
                                    showToast("修改失败");
                                }
                            }
                        });
                break;
            case R.id.birthday:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        // Seeds the picker from the stored birthday, not from the on-screen text, so reopening
        // after a pick starts again from the saved value.
        String birthday = AppConfig.currentUser.Birthday;
        Calendar calandar = Calendar.getInstance();
        if (TextUtils.isEmpty(birthday)) {
            calandar.setTimeInMillis(System.currentTimeMillis());
        } else {
            try {
                calandar.setTimeInMillis(dateFormat.parse(birthday).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calandar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it passes
        // through unchanged.
        int month = calandar.get(Calendar.MONTH);
        int day = calandar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, day);
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month arrives zero-based, matching Calendar.set; picking 5 March 1990 gives (1990, 2,
        // 5), which is formatted as 1990-03-05.
        calendar.set(year, month, day);
        // Only updates the view; nothing is saved until Save is pressed.
        birthdayView.setText(dateFormat.format(calendar.getTime()));
    }

}
