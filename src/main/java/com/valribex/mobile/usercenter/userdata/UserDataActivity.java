/*
 * Shows the signed-in user's profile (name, birthday, gender, avatar) from AppConfig.currentUser
 * and sends taps on each row to separate edit screens. Tapping the avatar offers a camera capture
 * or a gallery pick with a square crop. onActivityResult turns the returned image into a Bitmap,
 * writes it as a JPEG under recordDir and uploads that file, with the user's id and token, through
 * xUtils HTTP. On a successful reply the saved file is decoded again and shown through cropCircle.
 * headerFile is shared between these steps: onCreate sets it as the gallery crop target, and a
 * successful save replaces it.
 */
package com.valribex.mobile.usercenter.userdata;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.userdata.http.HeaderParams;
import com.valribex.mobile.usercenter.userdata.http.HeaderResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.LoginUtils;
import com.valribex.mobile.utils.NotAvailableExternalStorageException;
import com.valribex.mobile.utils.StorageUtils;
import com.valribex.mobile.views.CircleTransform;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 用户资料
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_user_data)
public class UserDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * createImageFile uses this as the storage subdirectory name passed to StorageUtils and as the
     * start of each file name, giving "pfj" + yyyyMMddHHmmssSSS + ".jpg".
     */
    public static final String filePrefix = "pfj";
    /**
     * 头像
     */
    @org.xutils.view.annotation.ViewInject(R.id.header)
    private ImageView headerView;
    /**
     * 姓名
     */
    @org.xutils.view.annotation.ViewInject(R.id.name)
    private TextView nameView;
    /**
     * 生日
     */
    @org.xutils.view.annotation.ViewInject(R.id.birthday)
    private TextView birthdayView;
    /**
     * 性别
     */
    @org.xutils.view.annotation.ViewInject(R.id.gender)
    private TextView genderView;
    @org.xutils.view.annotation.ViewInject(R.id.title)
    private TextView titleView;
    /**
     * 左上角按钮
     */
    @org.xutils.view.annotation.ViewInject(R.id.left)
    private ImageView backButton;
    /**
     * 姓名
     */
    @org.xutils.view.annotation.ViewInject(R.id.name_container)
    private RelativeLayout nameContainer;
    /**
     * 生日
     */
    @org.xutils.view.annotation.ViewInject(R.id.birthday_container)
    private RelativeLayout birthdayLayout;
    /**
     * 生日
     */
    @org.xutils.view.annotation.ViewInject(R.id.birthday_container)
    private RelativeLayout birthdayContainer;
    /**
     * 性别
     */
    @org.xutils.view.annotation.ViewInject(R.id.gender_container)
    private RelativeLayout genderContainer;
    /**
     * 修改密码
     */
    @org.xutils.view.annotation.ViewInject(R.id.change_pwd_container)
    private RelativeLayout changePwdContainer;
    /**
     * 图片展示参数
     */
    private org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setSize(org.xutils.common.util.DensityUtil.dip2px(120), org.xutils.common.util.DensityUtil.dip2px(120)).setRadius(
            org.xutils.common.util.DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.mipmap.personal_center_default_header)
            .setLoadingDrawableId(R.mipmap.personal_center_default_header).build();
    /**
     * 默认头像
     */
    private Drawable defaultHeaderDrawable;
    /**
     * 默认头像的大小
     */
    private int defaultHeaderSize;
    /**
     * 头像文件
     */
    private File headerFile;
    /**
     * Path handed to loadThumbnail as the last fallback in the camera branch of onActivityResult.
     */
    private String imagePath;
    /**
     * 存放照片的文件夹
     */
    private String recordDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected view fields are used only after super.onCreate has run.
        titleView.setText("个人资料");
        defaultHeaderDrawable = getResources().getDrawable(R.mipmap.personal_center_default_header);
        // Intrinsic height in pixels of the default avatar. The gallery crop uses it as outputX
        // and outputY, so the cropped square matches the default avatar's size.
        defaultHeaderSize = defaultHeaderDrawable.getIntrinsicHeight();
        // Sits in the app's external cache dir. The gallery intent names it as EXTRA_OUTPUT, and
        // the upload sends it whenever saveBitmap fails.
        headerFile = new File(getExternalCacheDir(), "header.jpg");
        // Built by string concatenation of the cache dir File with a subfolder name. saveBitmap
        // creates it with mkdir, which makes only this last level.
        recordDir = getExternalCacheDir() + "/palmhospital_recorder";

        // Every row routes to onClick below, which dispatches on the clicked view's id.
        backButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        headerView.setOnClickListener(this);
        nameContainer.setOnClickListener(this);
        birthdayContainer.setOnClickListener(this);
        genderContainer.setOnClickListener(this);
        changePwdContainer.setOnClickListener(this);
    }

    /**
     * Reads AppConfig.currentUser on every resume so that edits made in the change-name, birthday or
     * gender screens show when returning. A Sex value of 1 shows 男; every other value shows 女.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Dereferenced without a null check, so a current user must be set before this screen
        // resumes.
        User user = AppConfig.currentUser;
        nameView.setText(user.User_name);
        birthdayView.setText(user.Birthday);
        genderView.setText(user.Sex == 1 ? "男" : "女");
        //加载头像
        Glide.with(this).load(user.User_avatar).error(R.mipmap.default_image_yuan).transform(
                new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleTransform(com.umeng.socialize.utils.ContextUtil.getContext())}).into(headerView);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in the cases fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.gender_container://修改性别
                startActivity(new Intent(this, ChangeGenderActivity.class));
                break;
            case R.id.birthday_container://修改生日
                startActivity(new Intent(this, ChangeBirthdayActivity.class));
                break;
            case R.id.header:
                // Item index 0 is the camera and goes through the permission check first. Any
                // other index builds a gallery pick.
                new AlertDialog.Builder(UserDataActivity.this).setItems(new CharSequence[]{"相机拍摄", "从相册选择"},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Created for both choices but filled only in the gallery branch.
                                Intent intent = new Intent();
                                if (which == 0)//相机选择
                                {
                                    checkCameraPermission();
                                } else {//从相册选择
                                    intent.setAction(Intent.ACTION_PICK);
                                    // Asks the picker for a square crop (aspect 1:1) sized
                                    // defaultHeaderSize by defaultHeaderSize. With a 120px default
                                    // avatar, the result is a 120×120 image targeted at
                                    // headerFile.
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headerFile));
                                    intent.putExtra("crop", "true");
                                    intent.putExtra("aspectX", 1);
                                    intent.putExtra("aspectY", 1);
                                    intent.putExtra("outputX", defaultHeaderSize);
                                    intent.putExtra("outputY", defaultHeaderSize);
                                    // onActivityResult treats every request code other than 1102
                                    // as this gallery result.
                                    startActivityForResult(intent, 100);
                                }
                            }
                        }).show();
                break;
            case R.id.name_container://修改姓名
                startActivity(new Intent(this, ChangeNameActivity.class));
                break;
            case R.id.change_pwd_container://修改密码
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    /**
     * On API 23 and above, CAMERA is requested first, then WRITE_EXTERNAL_STORAGE, each with
     * request code 1. The camera opens only on a call where both are already granted. A call that
     * issues a request returns without opening it.
     */
    private void checkCameraPermission() {
        // Below API 23 permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasCameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                // The Activity's own checkSelfPermission is usable here because this branch runs
                // only on API 23 or later.
                int hasWriteExternalStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    openCamera();
                }
            }
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        // No EXTRA_OUTPUT is given, so the camera app returns a small bitmap in the "data" extra.
        // onActivityResult reads that extra first under request code 1102.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1102);
    }

    private File createImageFile() {
        // 创建一个图片文件名
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateStr = sdf.format(Calendar.getInstance().getTime());
        // Stays null when StorageUtils throws NotAvailableExternalStorageException, so callers
        // must expect a null result.
        File f = null;
        String dir = null;
        try {
            dir = StorageUtils.getStorageDir(this, filePrefix).getAbsolutePath();
        } catch (NotAvailableExternalStorageException e) {
            e.printStackTrace();
        }
        if (dir != null) {
            f = new File(dir, filePrefix + dateStr + ".jpg");
        }
        return f;
    }

    private Bitmap loadThumbnail(String imagePath, int width, int height) {
        // Decodes in two passes: bounds only, then a subsampled decode. A final center crop gives
        // exactly width×height.
        Bitmap levelBitmap;
        //创建图片工厂的参数对象，并设置属性仅解码图片边界
        BitmapFactory.Options option = new BitmapFactory.Options();
        // In this pass decodeFile returns no bitmap and only fills outWidth and outHeight.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);
        //设置不是仅解码边界
        option.inJustDecodeBounds = false;
        //缩放比例
        int width2 = option.outWidth;
        int height2 = option.outHeight;
        // Integer division. For a 4000×3000 source and a 76×76 target, scaleW is 52 and scaleH is
        // 39.
        int scaleW = width2 / width;
        int scaleH = height2 / height;
        //设置缩放比例，缩小options.inSampleSize倍
        option.inSampleSize = scaleH < scaleW ? scaleH : scaleW;
        // A source smaller than the target gives a factor of 0, which is clamped to 1, meaning no
        // subsampling.
        if (option.inSampleSize <= 0) {
            option.inSampleSize = 1;
        }
        //解码图片到内存中
        levelBitmap = BitmapFactory.decodeFile(imagePath, option);
        // Center-crops to the exact size and recycles the intermediate bitmap because of
        // OPTIONS_RECYCLE_INPUT.
        Bitmap bm = ThumbnailUtils.extractThumbnail(levelBitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bm;
    }


    /**
     * 保存位图到本地
     */
    private boolean saveBitmap(Bitmap bitmap, String picName) {
        // Returns false only when the output stream cannot be opened. Otherwise it returns the
        // result of compressing at JPEG quality 100. A file with the same name is deleted first so
        // the new image replaces it.
        FileOutputStream outputStream = null;
        try {
            File pic = null;
            File dir = new File(recordDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            pic = new File(dir, picName);
            if (pic.exists()) {
                pic.delete();
            }
            outputStream = new FileOutputStream(pic);
        } catch (FileNotFoundException e) {
            Log.e("dongjin", "FileNotFoundException", e);
            return false;
        }
        return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, including a cancelled camera or picker, only shows a
        // toast.
        if (resultCode == Activity.RESULT_OK) {
            // Shown before the image is fetched. It is later dismissed either by the null-bitmap
            // return below or by the request's onFinished.
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在上传头像...");
            User user = AppConfig.currentUser;
            HeaderParams params = new HeaderParams();
            params.user_id = user.User_id;
            params.user_token = user.User_token;
            Bitmap bitmap = null;
            // 1102 comes from openCamera. The else branch handles the gallery request 100.
            if (requestCode == 1102) {
                if (intent != null) {
                    // The bitmap is fetched in order from the "data" extra, then the extras
                    // Bundle, then the content Uri, then loadThumbnail. Each step runs only while
                    // the bitmap is still null.
                    bitmap = (Bitmap) intent.getParcelableExtra("data");

                    if (bitmap == null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null && extras.containsKey("data")) {
                            bitmap = (Bitmap) extras.getParcelable("data");
                        }
                        if (bitmap == null) {
                            if (intent.getData() != null) {
                                try {
                                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(intent
                                            .getData()));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (bitmap == null) {
                            // Last fallback: a 76×76 center-cropped thumbnail.
                            bitmap = loadThumbnail(imagePath, 76, 76);
                        }
                    }
                }
            } else {
                if (bitmap == null && intent.getData() != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(intent.getData()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (bitmap == null) {
                progressDialog.dismiss();
                showToast("获取图片失败");
                return;
            }
            // Named by the current time in milliseconds plus ".jpg", e.g. "<millis>.jpg", so each
            // upload writes a new file.
            String picName = System.currentTimeMillis() + ".jpg";
            boolean isSaved = saveBitmap(bitmap, picName);
            // Recycled right after saving. From here on only the file is used: the upload sends
            // it, and the success handler decodes it again.
            bitmap.recycle();
            if (isSaved) {
                // If saving failed, headerFile keeps its earlier value, which at first is the
                // cache "header.jpg" that the gallery crop may have written.
                headerFile = new File(recordDir, picName);
            }

            // The request carries the user id, token and image file. The callback casts the result
            // to HeaderResponse.
            params.headimg = headerFile;
            org.xutils.x.http().get(this, params, new org.xutils.common.Callback.CommonCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleUploadResponse((HeaderResponse) result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("dongjin", "onError", ex);
                    Toast.makeText(UserDataActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // xUtils calls onFinished after success, error or cancel, so the progress
                    // dialog is closed on every outcome.
                    progressDialog.dismiss();
                }

                public void handleUploadResponse(HeaderResponse headerResponse) {
                    // Three outcomes: success shows the uploaded file as a circle, a login on
                    // another device is passed to LoginUtils, and anything else shows a failure
                    // toast.
                    if (headerResponse.successed)//成功
                    {
                        Toast.makeText(UserDataActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        // Decodes the file that was uploaded, since the in-memory bitmap was
                        // already recycled.
                        Bitmap b = BitmapFactory.decodeFile(headerFile.getAbsolutePath());
                        headerView.setImageBitmap(cropCircle(b));
                    } else if (headerResponse.isLoginedOnOtherDevice) {
                        LoginUtils.handleLoginedOnOtherDevice(UserDataActivity.this, headerResponse.msg);
                    } else {
                        Toast.makeText(UserDataActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(UserDataActivity.this, "获取图像失败", Toast.LENGTH_SHORT).show();
        }
    }

    public Bitmap cropCircle(Bitmap bmp) {
        // The shorter side sets the square output size, so the circle fits entirely inside the
        // image.
        int length = bmp.getWidth() > bmp.getHeight() ? bmp.getHeight() : bmp.getWidth();    //将短的作为长度以免绘制不完全
        int radius;
        float inputX, inputY, inputWidth, outputWidth, outputHeight;
        // Landscape case, e.g. 300×200: length and outputs are 200, radius 100, inputX 50,
        // inputWidth 250. This gives src (50,0,250,200), the centered square, and dst
        // (0,0,200,200).
        if (bmp.getWidth() > bmp.getHeight()) {
            radius = bmp.getHeight() / 2;
            inputX = (bmp.getWidth() - bmp.getHeight()) / 2;
            inputY = 0;
            inputWidth = bmp.getWidth() - (bmp.getWidth() - bmp.getHeight()) / 2;    //原图绘制结束点
            outputWidth = bmp.getHeight();
            outputHeight = bmp.getHeight();
        } else {
            // Portrait or square case, e.g. 200×300: src becomes (0,0,200,200). That is the top
            // square, because inputY stays 0 and the bottom is length.
            radius = bmp.getWidth() / 2;
            inputX = 0;
            inputY = 0;
            inputWidth = bmp.getWidth();
            outputWidth = bmp.getWidth();
            outputHeight = bmp.getWidth();
        }
        Bitmap output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) inputX, (int) inputY, (int) inputWidth, length);
        final Rect dst = new Rect((int) 0, (int) 0, (int) outputWidth, (int) outputHeight);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so the area outside the circle has no color.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(radius, radius, radius, paint);
        // With SRC_IN, the bitmap drawn next keeps its pixels only where the circle was painted,
        // which leaves the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, src, dst, paint);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG keeps the transparent corners. The round trip returns a freshly decoded bitmap
        // rather than the canvas-backed one.
        output.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] array = os.toByteArray();
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }

}
