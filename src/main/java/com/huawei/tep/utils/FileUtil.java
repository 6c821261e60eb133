package com.huawei.tep.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class FileUtil {

    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.w(TAG, e);
            }
        }
    }

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The folder part of a file path, without the trailing separator; null when there is none.
     */
    public static String getFilePath(String fileName) {
        if (fileName == null) {
            return null;
        }
        int index = fileName.lastIndexOf('/');
        return index < 0 ? null : fileName.substring(0, index);
    }

    /**
     * Size in bytes, 0 when the file does not exist.
     */
    public static long getFileLength(String fileName) {
        return fileName == null ? 0 : new File(fileName).length();
    }

    /**
     * The extension of a file name in lower case, null when it has none.
     */
    public static String getFileTypeString(String fileName) {
        if (fileName == null) {
            return null;
        }
        int index = fileName.lastIndexOf('.');
        if (index < 0 || index == fileName.length() - 1 || fileName.indexOf('/', index) >= 0) {
            return null;
        }
        return fileName.substring(index + 1).toLowerCase(Locale.US);
    }

    public static boolean copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "copyFile failed", e);
            return false;
        } finally {
            closeStream(in);
            closeStream(out);
        }
    }
}
