package com.valribex.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.activity.LoginActivity;
import com.valribex.mobile.activity.MyMsgActivity;
import com.valribex.mobile.activity.PassengerManageActivity;
import com.valribex.mobile.activity.PersonActivity;
import com.valribex.mobile.activity.RegisterActivity;
import com.valribex.mobile.activity.WebViewActivity;
import com.valribex.mobile.api.LoginInfoKeeper;
import com.valribex.mobile.api.MessageAPI;
import com.valribex.mobile.api.UserAPI;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.com.ActivityRequestCode;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.DateUtil;
import com.valribex.mobile.widget.ActionSheet;
import com.valribex.mobile.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravafen.library.activity.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

/**
 * Profile tab: shows the logged-in user's name, avatar and unread-message badge, or the
 * login/register row when no user is stored, and runs the take-photo or pick-from-album, crop and
 * upload flow for the avatar.
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener, ActionSheet.ActionSheetListener {
    private ImageView photo_iv, login_out_iv;
    private LinearLayout login_layout;
    private TextView name_tv;
    private BadgeView msg_count_bv;
    private DisplayImageOptions mDisplayImageOptions;
    private String picPath;
    private File cropFile;
    private String cropPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_person_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        photo_iv = (ImageView) getView().findViewById(R.id.photo_iv);
        login_out_iv = (ImageView) getView().findViewById(R.id.login_out_iv);
        login_layout = (LinearLayout) getView().findViewById(R.id.login_layout);
        name_tv = (TextView) getView().findViewById(R.id.name_tv);
        msg_count_bv = (BadgeView) getView().findViewById(R.id.msg_count_bv);
        msg_count_bv.setVisibility(View.GONE);
        getView().findViewById(R.id.login_iv).setOnClickListener(this);
        getView().findViewById(R.id.register_iv).setOnClickListener(this);
        getView().findViewById(R.id.order_tv).setOnClickListener(this);
        getView().findViewById(R.id.msg_tv).setOnClickListener(this);
        getView().findViewById(R.id.info_tv).setOnClickListener(this);
        getView().findViewById(R.id.about_tv).setOnClickListener(this);
        getView().findViewById(R.id.common_info_tv).setOnClickListener(this);
        photo_iv.setOnClickListener(this);
        login_out_iv.setOnClickListener(this);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_person_photo)
                .showImageOnFail(R.drawable.ic_person_photo)
                .showImageForEmptyUri(R.drawable.ic_person_photo)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        // Runs after the display options are built, because judgeLogin passes mDisplayImageOptions
        // to the image loader.
        judgeLogin();
    }

    @Override
    protected void onReceiveBroadcast(int code) {
        switch (code) {
            // MSG_COUNT_CODE only refreshes the unread badge; it does not re-check the login
            // state.
            case BroadcastCode.MSG_COUNT_CODE:
                doRequest();
                break;
        }
    }

    /**
     * A null UserBean means logged out: the login row is shown, the avatar is reset to the default
     * and the badge is hidden. A non-null UserBean shows the name and avatar and fetches the
     * unread count.
     */
    public void judgeLogin() {
        if (UserBean.getInstance(getActivity()) != null) {
            login_layout.setVisibility(View.GONE);
            name_tv.setVisibility(View.VISIBLE);
            login_out_iv.setVisibility(View.VISIBLE);
            name_tv.setText(UserBean.getInstance(getActivity()).truename);
            ImageLoader.getInstance().displayImage(UserBean.getInstance(getActivity()).avatar_url, photo_iv, mDisplayImageOptions);
            doRequest();
        } else {
            login_layout.setVisibility(View.VISIBLE);
            name_tv.setVisibility(View.GONE);
            photo_iv.setImageResource(R.drawable.ic_person_photo);
            msg_count_bv.setVisibility(View.GONE);
        }
    }

    private void doRequest() {
        MessageAPI.getUnreadMessageCount(new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // optInt returns 0 when the key is missing, so an absent count hides the badge
                // instead of failing.
                int unread_message_count = object.optInt("unread_message_count");
                // Any count above zero is shown in full, e.g. 12 shows "12", and zero or a
                // negative count hides the badge.
                if (unread_message_count > 0) {
                    msg_count_bv.setVisibility(View.VISIBLE);
                    msg_count_bv.setText(unread_message_count + "");
                } else {
                    msg_count_bv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_iv:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("login", Constant.LOGIN_CODE);
                // LOGIN_CODE makes onActivityResult call judgeLogin, so the header updates
                // when the login screen returns RESULT_OK.
                startActivityForResult(intent, ActivityRequestCode.LOGIN_CODE);
                break;
            case R.id.info_tv:
                if (UserBean.getInstance(getActivity()) != null) {
                    intent = new Intent(getActivity(), PersonActivity.class);
                    // 20 is LOGIN_CODE's value, so this result also runs judgeLogin.
                    startActivityForResult(intent, 20);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ActivityRequestCode.LOGIN_CODE);
                }
                break;
            case R.id.photo_iv:
                if (UserBean.getInstance(getActivity()) != null) {
                    showActionSheet();
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ActivityRequestCode.LOGIN_CODE);
                }
                break;
            case R.id.register_iv:
                intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.msg_tv:
                if (UserBean.getInstance(getActivity()) != null) {
                    intent = new Intent(getActivity(), MyMsgActivity.class);
                    // This screen is started without a result, so returning from it does not
                    // re-run judgeLogin.
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ActivityRequestCode.LOGIN_CODE);
                }
                break;
            case R.id.common_info_tv:
                if (UserBean.getInstance(getActivity()) != null) {
                    intent = new Intent(getActivity(), PassengerManageActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ActivityRequestCode.LOGIN_CODE);
                }
                break;
            case R.id.about_tv:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_type", 3);
                startActivity(intent);
                break;
            case R.id.login_out_iv:
                showProgressDialog();
                UserAPI.logout(new SimpleHttpCallback() {
                    @Override
                    protected void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        dismissProgressDialog();
                        // Local login info is cleared only after the server confirms logout; on
                        // failure the user stays logged in locally.
                        LoginInfoKeeper.logout();
                        login_layout.setVisibility(View.VISIBLE);
                        name_tv.setVisibility(View.GONE);
                        login_out_iv.setVisibility(View.GONE);
                        photo_iv.setImageResource(R.drawable.ic_person_photo);
                    }

                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        dismissProgressDialog();
                    }
                });
                break;
        }
    }

    public void showActionSheet() {
        // The theme is set on the host activity before the sheet is built so the sheet uses this
        // style.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(getActivity(), getFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, including a cancelled camera or crop, is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.LOGIN_CODE:
                        judgeLogin();
                        break;
                    // Album pick (PICTURE_LOCAL_CODE): the chosen image's Uri goes to the crop screen.
                    case Constant.PICTURE_LOCAL_CODE:
                        startCutPhoto(intent.getData());
                        break;
                    case Constant.PHOTO_CUT_CODE:
                        // The crop screen (PHOTO_CUT_CODE) returns the bitmap in the extras, so a null
                        // intent is skipped.
                        if (intent != null) {
                            setPicToView(intent);
                        }
                        break;
                    // Camera (TAKE_PHOTO_CODE) returns no data, so the photo is read back from the file
                    // named in EXTRA_OUTPUT.
                    case Constant.TAKE_PHOTO_CODE:
                        resultForTakePhoto();
                        break;
                }
                break;
            default:
                break;
        }

    }

    public void resultForTakePhoto() {
        // This path must match the EXTRA_OUTPUT file set in onOtherButtonClick, or the crop opens
        // a file that does not exist.
        File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
        startCutPhoto(Uri.fromFile(picture));
    }

    /**
     * 打开截图界面
     */
    private void startCutPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框X的比例
        intent.putExtra("aspectY", 1); // 裁剪框Y的比例
        intent.putExtra("outputX", 230); // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputY", 230); // 裁剪后输出图片的尺寸大小

        // With return-data set, the cropped bitmap comes back in the "data" extra and is not
        // written to a file. The 230x230 output keeps that bitmap small.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, Constant.PHOTO_CUT_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // savaBitmap must run first because it sets cropFile, which is the file that gets
            // uploaded.
            savaBitmap(photo);
            UserAPI.updateUserAvatar(cropFile, new SimpleHttpCallback() {
                @Override
                protected void onSuccess(JSONObject object) {
                    super.onSuccess(object);
                    String avatar_url = object.optString("avatar_url");
                    // The new avatar URL is set on the cached user, written back with
                    // updateUserBean, and then shown from that stored value.
                    UserBean.getInstance(getActivity()).avatar_url = avatar_url;
                    UserBean.updateUserBean(getActivity(), UserBean.getInstance(getActivity()));
                    ImageLoader.getInstance().displayImage(UserBean.getInstance(getActivity()).avatar_url, photo_iv, mDisplayImageOptions);
                }

                @Override
                protected void onFailure(int errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                }
            });

        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG in external storage, named from the current time,
     * e.g. IMG_20240101120000.jpg. It sets cropPath, picPath and cropFile.
     */
    public void savaBitmap(Bitmap bitmap) {
        Date date = new Date(System.currentTimeMillis());
        // The single quotes make IMG a literal prefix in the date pattern. Two saves in the same
        // second get the same name.
        cropPath = DateUtil.getCurrentTime("'IMG'_yyyyMMddHHmmss", date);
        picPath = Environment.getExternalStorageDirectory().getPath()
                + "/"
                + cropPath + ".jpg";
        cropFile = new File(picPath);
        FileOutputStream fOut = null;
        try {
            cropFile.createNewFile();
            fOut = new FileOutputStream(cropFile);
        } catch (Exception e) {
            e.printStackTrace();
            cropFile = null;
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index follows the order of setOtherButtonTitles: 0 is take a photo, 1 is choose from
        // the album.
        switch (index) {
            case 0:
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(camera, Constant.TAKE_PHOTO_CODE);
                break;
            case 1:
                Intent picture = new Intent(Intent.ACTION_PICK);
                picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(picture, Constant.PICTURE_LOCAL_CODE);
                break;
        }
    }
}
