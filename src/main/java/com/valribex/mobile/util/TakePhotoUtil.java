package com.valribex.mobile.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.valribex.mobile.com.Constant;

import java.io.File;

/**
 * Hands a picked or captured photo to the system cropper. The crop result comes back to the
 * activity with request code Constant.PHOTO_CUT_CODE and the square bitmap in the "data" extra.
 */
public final class TakePhotoUtil {

    private TakePhotoUtil() {
    }

    /** After a gallery pick: crops the picked image (data.getData()). */
    public static void resultForLocalPhoto(Intent data, Activity activity) {
        // A cancelled pick returns null data, and nothing is started.
        if (data != null && data.getData() != null) {
            startCrop(activity, data.getData());
        }
    }

    /** After the camera wrote external storage's temp.jpg: crops that file. */
    public static void resultForTakePhoto(Activity activity) {
        // This must be the same file the camera was told to write to. Otherwise the cropper gets
        // an old photo or none.
        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        startCrop(activity, Uri.fromFile(file));
    }

    private static void startCrop(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Aspect 1:1 fixes the square shape, and outputX/outputY scale the result to 230x230.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 230);
        intent.putExtra("outputY", 230);
        // The bitmap comes back inside the result Intent, so it stays this small to fit an Intent
        // extra.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, Constant.PHOTO_CUT_CODE);
    }
}
