/*
 * Names the columns and table of a transfer-list companion table and supplies both the SQL that
 * creates it and the SQL that adds its extInfo column to a table that lacks it.
 */
package com.huawei.mcs.base.database.info;

public class HiCloudSdkTransListCustInfo
{

    public static final String ID = "_id";

    public static final String TRANS_ID = "TransID";

    public static final String BATCH_ID = "BatchID";

    public static final String TYPE = "Type";

    public static final String MODE = "Mode";

    public static final String CONTENT_ID = "ContentID";

    public static final String CONTENT_NAME = "ContentName";

    public static final String CONTENT_TYPE = "ContentType";

    public static final String SPACE = "Space";

    public static final String AUTO_FLAG = "autoFlag";
    
    public static final String EXT_INFO = "extInfo";

    public static final String SDK_HICLOUD_TRANSLIST_CUST_TABLE = "HiCloudSdkTransListCust";

    /**
     * Builds create table HiCloudSdkTransListCust with _id as autoincrement key, Type, Mode and
     * autoFlag as integer, and the remaining seven columns, ContentType included, as text.
     */
    public static final StringBuffer CREATE_TABLE_STR = new StringBuffer().append("create table ").append(SDK_HICLOUD_TRANSLIST_CUST_TABLE).append('(').append(ID)
            .append(" INTEGER primary key autoincrement,").append(TRANS_ID).append(" text,").append(BATCH_ID).append(" text,").append(TYPE).append(" integer,")
            .append(MODE).append(" integer,").append(CONTENT_ID).append(" text,").append(CONTENT_NAME).append(" text,").append(CONTENT_TYPE).append(" text,")
            .append(SPACE).append(" text,").append(AUTO_FLAG).append(" integer,").append(EXT_INFO).append(" text").append(")");
        
    /**
     * Adds only extInfo, the last column of CREATE_TABLE_STR, so running it on a table built from
     * CREATE_TABLE_STR fails because that column already exists.
     */
    public static final StringBuffer UPDATE_TABLE_STR = new StringBuffer().append("ALTER TABLE ").append(SDK_HICLOUD_TRANSLIST_CUST_TABLE).append(" ADD COLUMN ").append(EXT_INFO).append(" text");
}
