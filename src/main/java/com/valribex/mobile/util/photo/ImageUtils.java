package com.valribex.mobile.util.photo;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** The path of a file:// Uri; "" for any other Uri (those go to getAbsoluteImagePath). */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        return "";
    }

    /** The file path of a media content:// Uri, or null when the provider has none. */
    public static String getAbsoluteImagePath(Activity context, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // An empty cursor, such as an unknown Uri, falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** A width x height thumbnail of the image file, or null when it cannot be decoded. */
    public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Only fills outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(filePath, opts);
        int sample = 1;
        // Halves while both sides stay at least the target size, so the decoded image never falls
        // below it. For example, 4000x3000 to 200x200: 2, 4, 8, then 3000/16 = 187 < 200 stops it;
        // sample 8 decodes 500x375.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            return null;
        }
        // The decoded bitmap is recycled here, so callers hold only the returned thumbnail.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
