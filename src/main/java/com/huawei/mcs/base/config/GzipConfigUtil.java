package com.huawei.mcs.base.config;

import com.huawei.tep.utils.FileUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Says whether a file is worth compressing on the way: files already compressed are not.
 */
public final class GzipConfigUtil {

    private static final Set<String> COMPRESSED = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png", "gif",
            "mp3", "mp4", "3gp", "aac", "amr", "wma", "avi", "rm", "rmvb", "mkv", "zip", "rar", "7z", "gz", "apk",
            "jar"));

    private GzipConfigUtil() {
    }

    public static boolean checkCompress(String fileName) {
        String type = FileUtil.getFileTypeString(fileName);
        return type == null || !COMPRESSED.contains(type);
    }
}
