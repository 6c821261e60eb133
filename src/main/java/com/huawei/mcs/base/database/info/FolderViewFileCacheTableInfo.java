/*
 * Holds the column names and table name of a local cache of folder-view file entries, plus a
 * prebuilt SQL create statement made from the same constants, so the key callers use for a column
 * comes from the constant that named it at creation.
 */
package com.huawei.mcs.base.database.info;

public class FolderViewFileCacheTableInfo
{
    public static final String ID = "_id";

    public static final String CONTENT_ID = "contentID";

    public static final String PARENT_CATALOG_ID = "parentCatalogID";

    public static final String CONTENT_NAME = "contentName";

    public static final String CONTENT_SORT = "contentSort";

    public static final String CONTENT_SIZE = "contentSize";

    public static final String CONTENT_TYPE = "contentType";

    public static final String THUMBNAIL_URL = "thumbnailURL";

    public static final String UPDATE_TIME = "updateTime";

    public static final String UPLOAD_TIME = "uploadTime";

    public static final String DIGEST = "digest";
    
    public static final String FILE_ETAG = "fileEtag";
    
    public static final String FILE_VERSION = "fileVersion";
    
    public static final String REMOTE_FULLPATH = "remoteFullpath";

    public static final String FOLDER_VIEW_FILE_CACHE_TABLE = "HiCloudSdkFileCache";

    /**
     * Concatenates to one statement: create table HiCloudSdkFileCache with _id as INTEGER primary
     * key autoincrement, then the other thirteen columns in declaration order, with contentSize
     * and contentType as integer and every other column as text. Changing a constant above changes
     * both this statement and the key callers use, so a table already created under the old name
     * would not match it.
     */
    public static final StringBuffer CREATE_TABLE_STR = new StringBuffer().append("create table ").append(FOLDER_VIEW_FILE_CACHE_TABLE).append('(').append(ID)
            .append(" INTEGER primary key autoincrement,").append(CONTENT_ID).append(" text,").append(PARENT_CATALOG_ID).append(" text,")
            .append(CONTENT_NAME).append(" text,").append(CONTENT_SORT).append(" text,").append(CONTENT_SIZE)
            .append(" integer,").append(CONTENT_TYPE).append(" integer,").append(THUMBNAIL_URL).append(" text,").append(UPDATE_TIME).append(" text,")
            .append(UPLOAD_TIME).append(" text,").append(DIGEST).append(" text,").append(FILE_ETAG).append(" text,").append(FILE_VERSION).append(" text,").append(REMOTE_FULLPATH)
            .append(" text").append(")");

}
