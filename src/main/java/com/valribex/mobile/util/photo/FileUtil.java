package com.valribex.mobile.util.photo;

public final class FileUtil {

    private FileUtil() {
    }

    /** The extension after the last '.' of the file name, without the dot; "" when none. */
    public static String getFileFormat(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // The dot must come after the last '/'. "dir.v2/readme" gives "", "a.tar.gz" gives "gz",
        // and "a." gives "".
        return dot > slash ? fileName.substring(dot + 1) : "";
    }
}
