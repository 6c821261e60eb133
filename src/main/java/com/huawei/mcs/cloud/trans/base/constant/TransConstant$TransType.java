/*
 * Integer type codes 0 to 7. HiCloudSdkTransListDb matches the type column against them, grouping
 * UPLOAD with DOWNLOAD, DOWNLOAD_URL alone, and BACKUP with RESTORE.
 */
package com.huawei.mcs.cloud.trans.base.constant;

public interface TransConstant$TransType {
        // 上传方式
        public static final int UPLOAD = 0;
        // 下载方式
        public static final int DOWNLOAD = 1;
        // 批量下载URL
        public static final int DOWNLOAD_URL = 2;
        // 下载缩略图
        public static final int DOWNLOAD_THUMBNAIL = 3;
        // 备份方式
        public static final int BACKUP = 4;
        // 恢复方式
        public static final int RESTORE = 5;
        // 保险箱方式
        public static final int SAFE_BOX = 6;
        // 秒传方式
        public static final int SHOOT = 7;
    }
