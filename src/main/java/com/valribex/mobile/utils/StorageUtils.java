package com.valribex.mobile.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * A folder named {@code name} under the app's external pictures directory, created if needed.
     * No storage permission is needed for it. Throws when external storage is not mounted or the
     * folder can't be made.
     */
    public static File getStorageDir(Context context, String name) throws NotAvailableExternalStorageException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new NotAvailableExternalStorageException("external storage is not mounted");
        }
        // Can still be null while mounted, hence the second check.
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            throw new NotAvailableExternalStorageException("no external files directory");
        }
        File dir = new File(base, name);
        // An existing folder is reused; a plain file with that name makes mkdirs fail and throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new NotAvailableExternalStorageException("cannot create " + dir.getAbsolutePath());
        }
        return dir;
    }
}
