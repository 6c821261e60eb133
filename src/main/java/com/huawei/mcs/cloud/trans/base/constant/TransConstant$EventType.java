package com.huawei.mcs.cloud.trans.base.constant;

// 事件类型
    public interface TransConstant$EventType {
        // 手动上传
        public static final int UPLOAD = 1;
        // 手动下载
        public static final int DOWNLOAD = 12;
        // 自动备份视频
        public static final int AUTO_BACKUP_VIDEO = 21;
        // 自动备份照片
        public static final int AUTO_BACKUP_PHOTO = 18;
        // 自动备份应用
        public static final int AUTO_BACKUP_APP = 22;
        // 手动备份视频
        public static final int MANUAL_BACKUP_VIDEO = 35;
        // 手动备份照片
        public static final int MANUAL_BACKUP_PHOTO = 34;
        // 手动备份应用
        public static final int MANUAL_BACKUP_APP = 26;
        // 恢复照片
        public static final int RECOVER_PHOTO = 29;
        // 恢复视频
        public static final int RECOVER_VIDEO = 32;
        // 恢复应用
        public static final int RECOVER_APP = 33;
    }
