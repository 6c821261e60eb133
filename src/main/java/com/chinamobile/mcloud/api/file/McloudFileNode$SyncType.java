package com.chinamobile.mcloud.api.file;

    /** 缩略图同步标识 **/
    public enum McloudFileNode$SyncType {
        /** 服务端数据和自动同步的缩略图都要 **/
        noSync,
        /** 需要自动同步的缩略图。例如普通列表浏览 **/
        autoSync,
        /** 服务端数据中的缩略图一定要，并且需要同步的。例如我的收藏 **/
        forceSync;
    }
