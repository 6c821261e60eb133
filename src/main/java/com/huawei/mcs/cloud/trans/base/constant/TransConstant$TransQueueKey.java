/*
 * Integer queue keys 0 to 6. They are a separate numbering from TransType: DOWNLOAD_URL is 5 here
 * but 2 there, and SHOOT is 6 here but 7 there.
 */
package com.huawei.mcs.cloud.trans.base.constant;

public interface TransConstant$TransQueueKey {
        // 图片批量下载关键词：下载
        public static final int DOWNLOAD = 0;

        // 图片批量上传关键词：上传
        public static final int UPLOAD = 1;

        // 图片备份恢复关键词：照片备份恢复
        public static final int PHOTO_BACKUP_RESTORE = 2;

        // 图片备份恢复关键词：视频备份恢复
        public static final int VIDEO_BACKUP_RESTORE = 3;

        // 图片备份恢复关键词：应用备份恢复
        public static final int APP_BACKUP_RESTORE = 4;

        // 图片批量下载关键词：图片URL转换
        public static final int DOWNLOAD_URL = 5;
        
        // 图片批量下载关键词：秒传
        public static final int SHOOT = 6;

    }
