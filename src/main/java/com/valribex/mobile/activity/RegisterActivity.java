/*
 * Registers a new user in two steps on one screen. In the first step the phone number is checked
 * with UserAPI.checkUser, and only if that succeeds does OtherAPI.getVerifyCode send a code and
 * start a per-second countdown on the send button. The next button then validates the phone, the
 * code and the terms checkbox, saves mobile and code, and swaps the first layout for the confirm
 * layout. In the second step an avatar is picked by camera or gallery through an ActionSheet. The
 * cropped bitmap returned with PHOTO_CUT_CODE is written to a timestamped JPEG held in cropFile,
 * and doRegister validates name and passwords before uploading everything. mobile and code are
 * assigned only in doVerificationCode.
 */
package com.valribex.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.api.OtherAPI;
import com.valribex.mobile.api.UserAPI;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.DateUtil;
import com.valribex.mobile.util.TakePhotoUtil;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.ActionSheet;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    // 手机号码文本框
    private EditText phone_et;

    // 发送验证码按钮
    private TextView verification_code_tv;

    // 验证码文本框
    private EditText verification_code_et;

    // 阅读服务条款按钮
    private CheckBox service_cb;

    // 是否已成功获取验证码
    private boolean isTrue = false;

    // 验证码和阅读服务条款布局
    private LinearLayout verification_code_layout;

    // 确认注册布局
    private LinearLayout confirm_layout;

    private ImageView person_photo_iv;

    // 性别
    private RadioGroup sex;

    // 男
    private RadioButton man_rb;

    // 女
    private RadioButton woman_rb;

    // 真实姓名
    private EditText true_name_et;

    // 密码
    private EditText pwd_et;

    // 再次输入密码
    private EditText pwd_again_et;

    /** 获取验证码的有效时间 */
    private int expired_time;

    /**
     * The saved avatar file sent with the registration; null until a crop is saved and reset to
     * null if saving fails, which makes doRegister ask for an avatar.
     */
    private File cropFile;

    private String picPath;

    /**
     * Base file name from the 'IMG'_yyyyMMddHHmmss pattern, that is IMG_ followed by fourteen
     * digits; picPath adds the external storage directory and ".jpg".
     */
    private String cropPath;

    /**
     * Phone number and code as they stood when the next step passed validation; doRegister sends
     * these, not the current field contents.
     */
    private String mobile;

    private String code;

    /**
     * Created with the activity on the main thread, so the countdown runnable runs there and can
     * update the button text directly.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void initView(View contentView) {
        initLeftActionView("", R.drawable.ic_back);

        phone_et = (EditText) findViewById(R.id.phone_et);
        verification_code_tv = (TextView) findViewById(R.id.verification_code_tv);
        verification_code_et = (EditText) findViewById(R.id.verification_code_et);
        service_cb = (CheckBox) findViewById(R.id.service_cb);

        findViewById(R.id.verification_code_tv).setOnClickListener(this);
        findViewById(R.id.person_photo_iv).setOnClickListener(this);
        findViewById(R.id.next_iv).setOnClickListener(this);
        findViewById(R.id.confirm_iv).setOnClickListener(this);
        findViewById(R.id.tos_tv).setOnClickListener(this);

        verification_code_layout = (LinearLayout) findViewById(R.id.verification_code_layout);
        confirm_layout = (LinearLayout) findViewById(R.id.confirm_layout);

        person_photo_iv = (ImageView) findViewById(R.id.person_photo_iv);
        sex = (RadioGroup) findViewById(R.id.sex);
        man_rb = (RadioButton) findViewById(R.id.man_rb);
        woman_rb = (RadioButton) findViewById(R.id.woman_rb);
        true_name_et = (EditText) findViewById(R.id.true_name_et);
        pwd_et = (EditText) findViewById(R.id.pwd_et);
        pwd_again_et = (EditText) findViewById(R.id.pwd_again_et);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    /**
     * 获取标题内容字符串
     * 
     * @return 标题内容
     */
    @Override
    protected String getTitleContent() {
        return "注册";
    }

    /**
     * 执行onDestroy方法
     */
    @Override
    protected void doOnDestory() {

    }

    /**
     * 实现点击事件的方法
     * 
     * @param v
     *            被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next_iv: // 下一步（已经获取验证码和阅读服务条款）
            doVerificationCode();
            break;
        case R.id.verification_code_tv: // 发送验证码
            getCode();
            break;
        case R.id.tos_tv:
            Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
            intent.putExtra("web_type", 1);
            startActivity(intent);
            break;
        case R.id.person_photo_iv:
            showActionSheet();
            break;
        case R.id.confirm_iv: // 确定注册
            doRegister();
            break;

        default:
            break;
        }
    }

    /**
     * 选择图片
     */
    public void showActionSheet() {
        // 这里是点击下拉框（弹出框）
        this.setTheme(R.style.ActionSheetStyleIOS7);
        // The order of the other buttons fixes the indexes onOtherButtonClick switches on: 0 takes
        // a photo, 1 picks from the gallery.
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * 注册
     */
    private void doRegister() {

        // Values are trimmed, so whitespace-only input counts as empty and spaces around a
        // password are not kept.
        String true_name = true_name_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        String pwd_again = pwd_again_et.getText().toString().trim();
        // The checks run in this order and only the first failing one is shown.
        if (cropFile == null) {
            ToastUtil.showToast(this, "请选择头像");
        } else if (TextUtils.isEmpty(true_name)) {
            ToastUtil.showToast(this, "请输入真实姓名");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "请输入密码");
        } else if (TextUtils.isEmpty(pwd_again)) {
            ToastUtil.showToast(this, "请再次输入密码");
        } else if (!pwd.equals(pwd_again)) {
            ToastUtil.showToast(this, "两次输入的密码不一致");
        } else {
            // Gender is sent as 1 when the male button is checked and 2 otherwise, including when
            // neither button is checked.
            UserAPI.register(mobile, pwd, true_name, man_rb.isChecked() ? 1 : 2, cropFile, code, new ObjectHttpCallback<UserBean>() {

                @Override
                protected void onSuccess(UserBean bean) {
                    // The returned user is stored as logged in before push is initialized and
                    // MainActivity is started.
                    LoginInfoKeeper.login(bean);
                    PushManager.getInstance().initialize(RegisterActivity.this);
                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                }
            });
        }

    }

    /**
     * Chains two requests: the code is requested only after checkUser succeeds for the trimmed
     * phone number, and nothing is sent when the field is empty.
     */
    private void getCode() {
        final String phone = phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号码");
        } else {

            UserAPI.checkUser(phone, new SimpleHttpCallback() {

                @Override
                protected void onSuccess(JSONObject object) {
                    super.onSuccess(object);

                    OtherAPI.getVerifyCode(phone, new SimpleHttpCallback() {

                        @Override
                        protected void onSuccess(JSONObject object) {
                            super.onSuccess(object);

                            // The countdown length in seconds comes from the response; optInt
                            // yields 0 when the key is absent.
                            expired_time = object.optInt("expired_time");
                            // The button stays unclickable until initVcode, so no second code can
                            // be requested while counting.
                            verification_code_tv.setClickable(false);
                            verification_code_tv.setText(expired_time + "秒");
                            // The first tick runs one second after the code arrives.
                            mHandler.postDelayed(runnable, 1000);
                            // isTrue is set only here and never cleared, so after any code has
                            // been sent, doVerificationCode accepts a non-empty code even once the
                            // countdown has ended.
                            isTrue = true;
                        }

                        @Override
                        protected void onFailure(int errCode, String errMsg) {
                            super.onFailure(errCode, errMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each run takes one second off and shows it; at zero it restores the button, otherwise it
     * posts itself again. Example: with expired_time 3 the button shows 3, then 2 and 1 at
     * one-second steps, and the third run reaches 0 and calls initVcode, which replaces the text.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            expired_time = expired_time - 1;
            verification_code_tv.setText(expired_time + "秒");
            if (expired_time == 0) {
                initVcode();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 初始化验证码
     */
    private void initVcode() {
        verification_code_tv.setClickable(true);
        verification_code_tv.setText("发送验证码");
    }

    /**
     * 点击下一步，增加判断（输入手机号，输入验证码，阅读服务条款）
     */
    private void doVerificationCode() {
        // The code itself is not checked here; it is only stored and later sent with the
        // registration.
        String phone = phone_et.getText().toString().trim();
        String verification_code = verification_code_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号码");
        } else if (TextUtils.isEmpty(verification_code) || !isTrue) {
            ToastUtil.showToast(this, "验证码未操作");
        } else if (!service_cb.isChecked()) {
            ToastUtil.showToast(this, "请选择阅读服务条款");
        } else {
            mobile = phone;
            code = verification_code;

            verification_code_layout.setVisibility(View.GONE);
            confirm_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 点击弹出框按钮
     * 
     * @param actionSheet
     * @param index
     *            被点击按钮的位置
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
        case 0: // 拍照
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera writes its full image to temp.jpg in external storage. TAKE_PHOTO_CODE
            // identifies this result.
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
            startActivityForResult(imageCaptureIntent, Constant.TAKE_PHOTO_CODE);
            break;
        case 1: // 本地相册选择
            // Picks from the external images collection restricted to image types; the result
            // arrives with PICTURE_LOCAL_CODE.
            Intent imageIntent = new Intent(Intent.ACTION_PICK);
            imageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(imageIntent, Constant.PICTURE_LOCAL_CODE);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick, crop or capture is ignored.
        // Request codes are PICTURE_LOCAL_CODE for gallery, PHOTO_CUT_CODE for crop and
        // TAKE_PHOTO_CODE for camera.
        switch (resultCode) {
        case Activity.RESULT_OK:
            switch (requestCode) {
            case Constant.PICTURE_LOCAL_CODE: // 本地选择
                // Gallery and camera results are handed to TakePhotoUtil with this activity; only
                // a PHOTO_CUT_CODE result is read in this method.
                TakePhotoUtil.resultForLocalPhoto(data, this);
                break;
            case Constant.PHOTO_CUT_CODE: // 裁剪
                // A crop result without data is ignored, so setPicToView never gets a null intent.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case Constant.TAKE_PHOTO_CODE: // 拍照
                TakePhotoUtil.resultForTakePhoto(this);
                break;
            }
            break;
        }
    }

    /**
     * The crop returns its bitmap in the "data" extra; it is saved before being shown, so if
     * saving fails the image still appears but cropFile stays null and doRegister asks for an
     * avatar.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            savaBitmap(photo);
            person_photo_iv.setImageBitmap(photo);
        }
    }

    public void savaBitmap(Bitmap bitmap) {
        Date dateCurrent = new Date(System.currentTimeMillis());
        // The timestamp has one-second resolution, so two saves within the same second reuse one
        // name and the second write replaces the first.
        cropPath = DateUtil.getCurrentTime("'IMG'_yyyyMMddHHmmss", dateCurrent);
        picPath = Environment.getExternalStorageDirectory().getPath() + "/" + cropPath + ".jpg";
        cropFile = new File(picPath);
        FileOutputStream fOut = null;
        try {
            // createNewFile just returns false for an existing file; the stream opened next writes
            // over it either way.
            cropFile.createNewFile();
            fOut = new FileOutputStream(cropFile);
        }
        catch (Exception e) {
            e.printStackTrace();
            // A failed create or open leaves no avatar and skips the compress step.
            cropFile = null;
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            // A flush or close failure is only printed; cropFile keeps its value.
            fOut.flush();
            fOut.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    protected void onResume() {
        super.onResume();
        statisticsOnResume(this.getClass());
    }

    protected void onPause() {
        super.onPause();
        statisticsOnPause(this.getClass());
    }
}
