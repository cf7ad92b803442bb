/*
 * Collects the details of an aircraft offered for sale, validates them and posts them to the
 * server through PlaneSellAPI.doSellPlane. Photos go through a chain of activity results: an
 * action sheet starts the camera (request 1) or the gallery (request 2), either result is sent to
 * the system crop screen (request 0), and the cropped file is uploaded, with the returned URL
 * added to imageList. The delivery date comes back from DatePickerActivity as request 16 and is
 * kept in deliveryDate. getUploadTempFile must run before the crop result arrives, because
 * uploadPhoto reads the protraitPath and protraitFile values it sets.
 */
package com.valribex.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.OtherAPI;
import com.valribex.mobile.api.PlaneSellAPI;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.util.photo.FileUtil;
import com.valribex.mobile.util.photo.ImageUtils;
import com.valribex.mobile.util.photo.StringUtils;
import com.valribex.mobile.widget.ActionSheet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravafen.library.utils.CollectionUtil;
import com.bravafen.library.utils.DateFormatUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PlaneHangSellActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OSChina/Portrait/";
    /**
     * Width and height in pixels of the square crop output, passed as outputX and outputY to the
     * crop screen.
     */
    private static final int CROP = 200;
    private String theLarge;//拍照后的图片路径
    private String protraitPath;//截图保存路径
    /**
     * Set by startTakePhoto and read again on request 1, because the camera writes to this URI and
     * its result intent is not read.
     */
    private Uri origUri;//拍照原图保存路径
    /**
     * Set by getUploadTempFile; the crop screen writes its output here and uploadPhoto then reads
     * the matching protraitFile.
     */
    private Uri cropUri;//截图保存路径
    private File protraitFile;//截图保存图片文件
    private Bitmap protraitBitmap;//截图保存图片Bitmap
    private List<File> imgFileList = new ArrayList<>();
    /**
     * Server URLs of uploaded images, in upload order; doConfirm joins them with commas and
     * refuses to submit while the list is empty.
     */
    private List<String> imageList = new ArrayList<>();
    private ImageView upload_iv;

    private EditText manufacturer_et;//制造商
    private EditText type_et;//机型
    private EditText passenger_vol_et;//标准载客人数
    private TextView delivery_time_tv;//交付日期
    private EditText flight_time_et;//总飞行小时数
    private EditText cycle_count_et;//总循环数
    private EditText location_et;//飞机所在地

    private EditText highest_cruise_degree_et;//最大巡航高度
    private EditText largest_cruise_degrees_et;//最大巡航速度
    private EditText max_range_et;//最大航程

    private EditText plane_length_et;//飞机长度
    private EditText plane_span_et;//飞机翼展
    private EditText plane_height_et;//飞机高度

    private EditText cabin_length_et;//客舱长度
    private EditText cabin_width_et;//客舱宽度
    private EditText cabin_height_et;//客舱高度

    private EditText luggage_vol_et;//行李舱容积

    private EditText contact_name_et;//联系人
    private EditText contact_tel_et;//联系电话
    private EditText contact_email_et;//联系邮箱

    /**
     * Filled only by the date picker result (request 16); doConfirm sends it to the server as
     * whole seconds.
     */
    private Date deliveryDate;


    /**
     * Binds the form fields and registers this activity as click listener for the photo button,
     * the delivery date label and the submit button.
     */
    @Override
    protected void initView(View contentView) {
        initLeftActionView("", R.drawable.ic_back);
        upload_iv = (ImageView) findViewById(R.id.upload_iv);

        manufacturer_et = (EditText) findViewById(R.id.manufacturer_et);
        type_et = (EditText) findViewById(R.id.type_et);
        passenger_vol_et = (EditText) findViewById(R.id.passenger_vol_et);
        delivery_time_tv = (TextView) findViewById(R.id.delivery_time_tv);
        flight_time_et = (EditText) findViewById(R.id.flight_time_et);
        cycle_count_et = (EditText) findViewById(R.id.cycle_count_et);
        location_et = (EditText) findViewById(R.id.location_et);

        highest_cruise_degree_et = (EditText) findViewById(R.id.highest_cruise_degree_et);
        largest_cruise_degrees_et = (EditText) findViewById(R.id.largest_cruise_degrees_et);
        max_range_et = (EditText) findViewById(R.id.max_range_et);

        cabin_height_et = (EditText) findViewById(R.id.cabin_height_et);
        cabin_length_et = (EditText) findViewById(R.id.cabin_length_et);
        luggage_vol_et = (EditText) findViewById(R.id.luggage_vol_et);

        plane_length_et = (EditText) findViewById(R.id.plane_length_et);
        plane_height_et = (EditText) findViewById(R.id.plane_height_et);
        cabin_width_et = (EditText) findViewById(R.id.cabin_width_et);
        plane_span_et = (EditText) findViewById(R.id.plane_span_et);

        contact_name_et = (EditText) findViewById(R.id.contact_name_et);
        contact_tel_et = (EditText) findViewById(R.id.contact_tel_et);
        contact_email_et = (EditText) findViewById(R.id.contact_email_et);

        upload_iv.setOnClickListener(this);
        delivery_time_tv.setOnClickListener(this);
        findViewById(R.id.hang_sell_iv).setOnClickListener(this);

    }

    @Override
    protected int getContentViewId() {
        // Layout whose view ids are looked up in initView.
        return R.layout.activity_plane_hang_sell;
    }

    @Override
    protected String getTitleContent() {
        // Title text for the screen.
        return "飞机挂售";
    }

    @Override
    protected void doOnDestory() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_iv:
                // Further uploads are blocked with a toast only once the list holds more than 20
                // URLs.
                if (imageList.size() > 20) {
                    ToastUtil.showToast(this, "最多可以上传20张图片");
                } else {
                    showActionSheet();
                }
                break;
            case R.id.delivery_time_tv:
                // time_type 1 is passed to the picker, and request code 16 routes the chosen date
                // back through onActivityResult.
                Intent intent1 = new Intent(this, DatePickerActivity.class);
                intent1.putExtra("time_type", 1);
                startActivityForResult(intent1, 16);
                break;
            case R.id.hang_sell_iv:
                doConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Reads and trims every field, then checks them in a fixed order and shows a toast for the
     * first empty one, so only one message appears per tap. When all pass, it joins the image URLs
     * and posts the form with a progress dialog shown until the callback runs.
     */
    private void doConfirm() {
        String manufacturer = manufacturer_et.getText().toString().trim();
        String type = type_et.getText().toString().trim();
        String passenger_vol = passenger_vol_et.getText().toString().trim();
        // This is the label text set from the picker, so a non-empty value means deliveryDate was
        // filled on request 16.
        String delivery_time = delivery_time_tv.getText().toString().trim();
        String flight_time = flight_time_et.getText().toString().trim();
        String cycle_count = cycle_count_et.getText().toString().trim();
        String location = location_et.getText().toString().trim();

        String highest_cruise_degree = highest_cruise_degree_et.getText().toString().trim();
        String largest_cruise_degrees = largest_cruise_degrees_et.getText().toString().trim();
        String max_range = max_range_et.getText().toString().trim();

        String cabin_height = cabin_height_et.getText().toString().trim();
        String cabin_length = cabin_length_et.getText().toString().trim();
        String luggage_vol = luggage_vol_et.getText().toString().trim();

        String plane_length = plane_length_et.getText().toString().trim();
        String plane_height = plane_height_et.getText().toString().trim();
        String cabin_width = cabin_width_et.getText().toString().trim();
        String plane_span = plane_span_et.getText().toString().trim();

        String contact_name = contact_name_et.getText().toString().trim();
        String contact_tel = contact_tel_et.getText().toString().trim();
        String contact_email = contact_email_et.getText().toString().trim();

        if (CollectionUtil.isEmpty(imageList)) {
            ToastUtil.showToast(this, "请选择图片");
        } else if (TextUtils.isEmpty(manufacturer)) {
            ToastUtil.showToast(this, "请输入制造商");
        } else if (TextUtils.isEmpty(type)) {
            ToastUtil.showToast(this, "请输入机型");
        } else if (TextUtils.isEmpty(passenger_vol)) {
            ToastUtil.showToast(this, "请输入标准载客人数");
        } else if (TextUtils.isEmpty(delivery_time)) {
            ToastUtil.showToast(this, "请选择交付日期");
        } else if (TextUtils.isEmpty(flight_time)) {
            ToastUtil.showToast(this, "请输入总飞行小时数");
        } else if (TextUtils.isEmpty(cycle_count)) {
            ToastUtil.showToast(this, "请输入总循环数");
        } else if (TextUtils.isEmpty(location)) {
            ToastUtil.showToast(this, "请输入飞机所在地");
        } else if (TextUtils.isEmpty(highest_cruise_degree)) {
            ToastUtil.showToast(this, "请输入最大巡航高度");
        } else if (TextUtils.isEmpty(largest_cruise_degrees)) {
            ToastUtil.showToast(this, "请输入最大巡航速度");
        } else if (TextUtils.isEmpty(max_range)) {
            ToastUtil.showToast(this, "请输入最大航程");
        } else if (TextUtils.isEmpty(plane_length)) {
            ToastUtil.showToast(this, "请输入飞机长度");
        } else if (TextUtils.isEmpty(plane_span)) {
            ToastUtil.showToast(this, "请输入飞机翼展");
        } else if (TextUtils.isEmpty(plane_height)) {
            ToastUtil.showToast(this, "请输入飞机高度");
        } else if (TextUtils.isEmpty(cabin_length)) {
            ToastUtil.showToast(this, "请输入客舱长度");
        } else if (TextUtils.isEmpty(cabin_width)) {
            ToastUtil.showToast(this, "请输入客舱宽度");
        } else if (TextUtils.isEmpty(cabin_height)) {
            ToastUtil.showToast(this, "请输入客舱高度");
        } else if (TextUtils.isEmpty(luggage_vol)) {
            ToastUtil.showToast(this, "请输入行李舱容积");
        } else if (TextUtils.isEmpty(contact_name)) {
            ToastUtil.showToast(this, "请输入联系人");
        } else if (TextUtils.isEmpty(contact_tel)) {
            ToastUtil.showToast(this, "请输入联系电话");
        } else if (TextUtils.isEmpty(contact_email)) {
            ToastUtil.showToast(this, "请输入联系邮箱");
        } else {
            // Each URL is followed by a comma and the last comma is then removed; for example
            // ["a", "b"] builds "a,b," and becomes "a,b".
            StringBuffer sb = new StringBuffer();
            for (String string : imageList) {
                sb.append(string).append(",");
            }
            String imgs = null;
            // imgs stays null when the list is empty, though the check on imageList above keeps
            // that branch from reaching here.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.lastIndexOf(","));
                imgs = sb.toString();
            }
            showProgressDialog();
            // The checks above test only for empty text, so each numeric field must hold text that
            // Integer.valueOf or Float.valueOf can parse. The delivery date is turned from
            // milliseconds into seconds by dividing by 1000, so 1500 ms becomes 1 s. Two of the
            // float arguments are fixed at zero rather than read from a field.
            PlaneSellAPI.doSellPlane(1, manufacturer
                    , type, Integer.valueOf(passenger_vol)
                    , deliveryDate.getTime() / 1000
                    , Integer.valueOf(flight_time), Integer.valueOf(cycle_count)
                    , location, Float.valueOf(highest_cruise_degree)
                    , Float.valueOf(largest_cruise_degrees), Float.valueOf(max_range)
                    , Float.valueOf(cabin_height), Float.valueOf("0")
                    , Float.valueOf(cabin_length), Float.valueOf("0")
                    , Float.valueOf(luggage_vol), Float.valueOf(plane_length)
                    , Float.valueOf(plane_height), Float.valueOf(cabin_width)
                    , Float.valueOf(plane_span), contact_name, contact_tel, contact_email, imgs, new SimpleHttpCallback() {
                        @Override
                        protected void onSuccess(JSONObject object) {
                            super.onSuccess(object);
                            // The server reply must carry plane_id; optInt gives 0 when it is
                            // missing, and that value is passed on to the confirmation screen.
                            int plane_id = object.optInt("plane_id");
                            Intent intent = new Intent(PlaneHangSellActivity.this, ConfirmActivity.class);
                            intent.putExtra("details_type", "extra:sell_plane_details");
                            intent.putExtra("plane_id", plane_id);
                            startActivity(intent);
                            // The dialog is dismissed before finish so it does not outlive the
                            // activity; on failure it is only dismissed and the form stays filled
                            // for another try.
                            dismissProgressDialog();
                            finish();
                        }

                        @Override
                        protected void onFailure(int errCode, String errMsg) {
                            super.onFailure(errCode, errMsg);
                            dismissProgressDialog();
                        }
                    });

        }
    }


    /**
     * Only RESULT_OK is handled, so a cancelled camera, gallery, crop or date picker leaves all
     * state unchanged. Each request code leads to the next step of its chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:// 裁剪完毕后上传
                        uploadPhoto();
                        break;
                    case 1:// 拍照完毕裁剪
                        startActionCrop(origUri);
                        break;
                    case 2:// 打开相册返回路径
                        // The gallery returns the chosen image as the result intent's data URI,
                        // which is handed straight to the crop screen.
                        startActionCrop(data.getData());
                        break;
                    case 16: {
                        // The picker returns a Date as a serializable extra; the label shows only
                        // year and month using the pattern yyyy年MM月.
                        deliveryDate = (Date) data.getSerializableExtra("date");
                        Calendar c = Calendar.getInstance();
                        c.setTime(deliveryDate);
                        delivery_time_tv.setText(DateFormatUtil.formatDate(deliveryDate, "yyyy年MM月"));
                    }
                    break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks that the cropped file from getUploadTempFile exists by loading a 200 by 200
     * thumbnail, and uploads that file only when a bitmap is available. On success the returned
     * img_url is appended to imageList and shown in the upload button, so the button always shows
     * the latest photo.
     */
    private void uploadPhoto() {
        // An empty protraitPath is tested first, so protraitFile is read only after
        // getUploadTempFile has set both.
        if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
            protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200, 200);
        } else {
            ToastUtil.showToast(this, "图像不存在，上传失败");
        }
        if (protraitBitmap != null) {
            OtherAPI.doUploadImg(protraitFile, new SimpleHttpCallback() {
                @Override
                protected void onSuccess(JSONObject object) {
                    super.onSuccess(object);
                    String img_url = object.optString("img_url");
                    imageList.add(img_url);
                    ImageLoader.getInstance().displayImage(img_url, upload_iv);
                }
            });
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

    /**
     * 选择图片裁剪
     */
    private void startImagePick() {
        // Below API level 19 the generic content chooser is used; from 19 on the pick action
        // targets MediaStore's external images. Both return request code 2.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    2);
        }
    }

    /**
     * 拍照获取图片
     */
    private void startTakePhoto() {
        // savePath stays empty when external storage is not mounted, and that empty value is what
        // stops the capture below.
        String savePath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/oschina/Camera/";
            File saveDir = new File(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        }

        if (StringUtils.isEmpty(savePath)) {
            ToastUtil.showToast(this, "无法保存照片，请检查SD卡是否挂载");
            return;
        }

        // A second-resolution timestamp makes the file name, so two photos in the same second
        // would share a name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        String filename = timeStampFormat.format(new Date());

        filename = "osc_" + filename + ".jpg";

        File out = new File(savePath, filename);
        Uri uri = Uri.fromFile(out);
        origUri = uri;

        theLarge = savePath + filename;// 该照片的绝对路径

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail in the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent,
                1);
    }

    /**
     * 上传新照片,生成一个路径
     */
    private Uri getUploadTempFile(Uri uri) {
        // Returns null without building a path when external storage is not mounted, after showing
        // a toast.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            ToastUtil.showToast(this, "无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }

        // 裁剪后保存到文件中
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        String filename = timeStampFormat.format(new Date());
        // The path is resolved from the URI first in the non-standard way and, if that gives
        // nothing, through the content resolver, so the crop file can keep the source extension.
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

        // 如果是标准Uri
        if (StringUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(this, uri);
        }
        String ext = FileUtil.getFileFormat(thePath);
        // The extension defaults to jpg when the source path gives none.
        ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        String cropFileName = "osc_crop_" + filename + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        // protraitPath, protraitFile and cropUri are stored in fields here because the crop result
        // (request 0) carries no path and uploadPhoto reads them back.
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);
        return this.cropUri;
    }

    /**
     * 裁剪图片
     *
     * @param data 原始图片
     */
    private void startActionCrop(Uri data) {
        // Sends the image to the system crop screen with a 1:1 aspect ratio and a CROP by CROP
        // output written to the URI from getUploadTempFile; the result comes back as request 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        startActivityForResult(intent, 0);
    }

    private void showActionSheet() {
        // The theme is set before the sheet is built so the sheet picks up this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        // Button order fixes the indexes seen in onOtherButtonClick: index 0 is the camera and
        // index 1 the gallery.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // Index matches the order of the titles given in showActionSheet; any other index does
        // nothing.
        switch (index) {
            case 0:// 拍照
                startTakePhoto();
                break;
            case 1:// 从相册选择
                startImagePick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics calls are paired, one on resume and one on pause, each with this class.
        statisticsOnResume(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsOnPause(getClass());
    }
}
