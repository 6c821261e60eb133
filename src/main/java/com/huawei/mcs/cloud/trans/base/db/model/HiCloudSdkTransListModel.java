/*
 * Plain row holder with no logic. TransBeanUtil fills it from a transfer node and reads it back,
 * storing type, mode and state as ints, and etag and fileVersion as text.
 */
package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * A row of the transfer list table HiCloudSdkTransList.
 */
public class HiCloudSdkTransListModel {

    public String transID;

    public String batchID;

    public int type;

    public String remotePath;

    public String remoteURL;

    public String localPath;

    public String contentID;

    public String parentCatalogID;

    public String taskID;

    public String contentName;

    public String contentSuffix;

    public long size;

    public String etag;

    public String fileVersion;

    public String digest;

    public String createTime;

    public String clearTime;

    public int state;

    public String urlExpireTime;

    /**
     * Progress counter. TransBeanUtil turns it and size into a whole-number percent.
     */
    public long transSize;

    public String pauseTime;

    public String resumeTime;

    public String finishTime;

    /**
     * Holds the node's order narrowed to int.
     */
    public int queneOrder;

    public int mode;

    public String param;

    public String localThumbPath;

    public String fullPathInID;

    public String shareParentID;
}
