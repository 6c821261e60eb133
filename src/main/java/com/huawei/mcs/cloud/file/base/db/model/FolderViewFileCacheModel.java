/*
 * Plain holder for one cached file. Each public field carries one stored value, with no checks and
 * with Java's defaults (null for strings, 0 for ints) until set.
 */
package com.huawei.mcs.cloud.file.base.db.model;

/**
 * A row of the file cache table HiCloudSdkFileCache.
 */
public class FolderViewFileCacheModel {

    public String contentID;

    public String parentCatalogID;

    public String contentName;

    public String contentSort;

    public int contentSize;

    public int contentType;

    public String thumbnailURL;

    public String updateTime;

    public String uploadTime;

    public String digest;

    public String fileEtag;

    public String fileVersion;

    public String remoteFullpath;
}
