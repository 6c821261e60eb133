/*
 * Plain holder for one cached folder. Its fields match the columns of UserDBUtils'
 * HiCloudSdkFolderCache create statement, apart from _id, and it carries no checks beyond Java's
 * defaults.
 */
package com.huawei.mcs.cloud.file.base.db.model;

/**
 * A row of the folder cache table HiCloudSdkFolderCache.
 */
public class FolderViewFolderCacheModel {

    public String catalogID;

    public String parentCatalogID;

    public int sysFlag;

    public String catalogName;

    public String catalogSort;

    public int catalogType;

    public String updateTime;

    public String createTime;

    public int catalogLevel;

    public String dirEtag;

    public String syncToken;

    public String localUpdateTime;

    public String dirEtagOld;

    public String remoteFullpath;
}
