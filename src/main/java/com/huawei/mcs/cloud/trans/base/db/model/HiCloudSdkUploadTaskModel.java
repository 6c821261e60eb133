package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * A row of HiCloudSdkUploadTask: an upload the server knows, kept so that it can be resumed.
 */
public class HiCloudSdkUploadTaskModel {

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
}
