// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.common.util;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** The size in bytes of a file, or of all the files under a directory; 0 for null or a missing path. */
    public static long getFileOrDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileOrDirSize(child);
            }
        }
        return size;
    }
}
