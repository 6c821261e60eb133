/*
 * Declares the column names and table name of the transfer list table, which records each transfer
 * with its remote and local locations, content identity and integrity values, lifecycle times,
 * progress and state, and builds the SQL create statement from the same constants. Keeping names
 * and DDL together means the key string callers use comes from the same constant that named the
 * column when the table was created.
 */
package com.huawei.mcs.base.database.info;

public class HiCloudSdkTransListInfo
{

    public static final String ID = "_id";

    public static final String TRANS_ID = "transID";

    public static final String BATCH_ID = "batchID";

    public static final String TYPE = "type";

    public static final String REMOTE_PATH = "remotePath";

    public static final String REMOTE_URL = "remoteUrl";

    public static final String LOCAL_PATH = "localPath";

    public static final String CONTENT_ID = "contentID";

    public static final String PARENT_CATALOGID = "parentCatalogID";

    public static final String TASK_ID = "taskID";

    public static final String CONTENT_NAME = "contentName";

    public static final String CONTENT_SUFFIX = "contentSuffix";

    public static final String SIZE = "size";

    public static final String ETAG = "etag";
    
    public static final String FILE_VERSION = "fileVersion";
    
    public static final String DIGEST = "digest";

    public static final String CREATE_TIME = "createTime";

    public static final String CLEAR_TIME = "clearTime";

    public static final String STATE = "state";

    public static final String URL_EXPIRE_TIME = "URLExpireTime";

    public static final String TRANS_SIZE = "transSize";

    public static final String PAUSE_TIME = "pauseTime";

    public static final String RESUME_TIME = "resumeTime";

    public static final String FINISH_TIME = "finishTime";

    public static final String QUENE_ORDER = "queneOrder";

    public static final String MODE = "mode";

    public static final String PARAM = "param";
    
    public static final String LOCAL_THUMB_PATH = "localThumbPath";
    
    public static final String FULL_PATH_IN_ID = "fullPathInID";
    
    public static final String SHARE_PARENT_ID = "shareParentID";

    public static final String SDK_HICLOUD_TRANSLIST_TABLE = "HiCloudSdkTransList";

    /**
     * Yields create table HiCloudSdkTransList with _id as autoincrement key followed by the
     * twenty-nine other columns in declaration order; type, size, state, transSize, queneOrder and
     * mode are integer and the rest are text, so every column ending in Time, URLExpireTime
     * included, is stored as a string.
     */
    public static final StringBuffer CREATE_TABLE_STR = new StringBuffer().append("create table ").append(SDK_HICLOUD_TRANSLIST_TABLE).append('(').append(ID)
            .append(" INTEGER primary key autoincrement,").append(TRANS_ID).append(" text,").append(BATCH_ID).append(" text,").append(TYPE)
            .append(" integer,").append(REMOTE_PATH).append(" text,").append(REMOTE_URL).append(" text,").append(LOCAL_PATH).append(" text,")
            .append(CONTENT_ID).append(" text,").append(PARENT_CATALOGID).append(" text,").append(TASK_ID).append(" text,")
            .append(CONTENT_NAME).append(" text,").append(CONTENT_SUFFIX).append(" text,").append(SIZE).append(" integer,").append(ETAG)
            .append(" text,").append(FILE_VERSION).append(" text,").append(DIGEST).append(" text,")
            .append(CREATE_TIME).append(" text,").append(CLEAR_TIME).append(" text,").append(STATE).append(" integer,").append(URL_EXPIRE_TIME)
            .append(" text,").append(TRANS_SIZE).append(" integer,").append(PAUSE_TIME).append(" text,").append(RESUME_TIME).append(" text,")
            .append(FINISH_TIME).append(" text,").append(QUENE_ORDER).append(" integer,").append(MODE).append(" integer,").append(PARAM)
            .append(" text,").append(LOCAL_THUMB_PATH).append(" text,").append(FULL_PATH_IN_ID).append(" text,").append(SHARE_PARENT_ID)
            .append(" text").append(")");
}
