/*
 * Reaches the per-account SQLite database through one shared SQLiteOpenHelper. Every data call
 * goes through getDB, which derives the file name from the current account, closes the helper if
 * it was made for another name, and returns a writable database, so an account switch takes effect
 * on the next call. getDB and closeDB are synchronized on the class; the data calls themselves
 * pass straight to SQLiteDatabase. Callers must close the cursors they get back.
 */
package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.info.FolderViewFileCacheTableInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListCustInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListInfo;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.MD5;
import com.huawei.tep.utils.StringUtil;

/**
 * The SDK's database of the signed-in user: folder and file caches, the transfer lists and the
 * uploads to resume. Each account has a database of its own; closeDB closes the open one, and the
 * next call opens the database of whoever is signed in then.
 */
public final class UserDBUtils {

    private static final String TAG = "UserDBUtils";

    /**
     * Passed to each helper. SQLiteOpenHelper calls onUpgrade only when this exceeds the version
     * stored in an existing file.
     */
    private static final int DB_VERSION = 1;

    /**
     * The columns match FolderViewFolderCacheModel's fields one to one, plus the autoincrement
     * _id.
     */
    private static final String CREATE_FOLDER_CACHE = "create table HiCloudSdkFolderCache("
            + "_id INTEGER primary key autoincrement, catalogID text, parentCatalogID text, sysFlag integer,"
            + " catalogName text, catalogSort text, catalogType integer, updateTime text, createTime text,"
            + " catalogLevel integer, dirEtag text, syncToken text, localUpdateTime text, dirEtagOld text,"
            + " remoteFullpath text)";

    private static final String CREATE_UPLOAD_TASK = "create table HiCloudSdkUploadTask("
            + "_id INTEGER primary key autoincrement, type integer, remotePath text, remoteURL text, localPath text,"
            + " contentID text, parentCatalogID text, taskID text, contentName text, contentSuffix text,"
            + " size integer, etag text, fileVersion text, digest text, createTime text, clearTime text,"
            + " state integer)";

    /**
     * Holds preset-ID-to-catalog rows for HiCloudSdkFolderPresetTableDb, which deletes an ID's old
     * row before inserting its new one.
     */
    private static final String CREATE_FOLDER_PRESET = "create table HiCloudSdkFolderPreset("
            + "_id INTEGER primary key autoincrement, presetID text, catalogID text, catalogName text)";

    /**
     * The single open helper, tied to the name it was created with. It is null before first use
     * and after closeDB.
     */
    private static Helper sHelper;

    private UserDBUtils() {
    }

    private static class Helper extends SQLiteOpenHelper {

        /**
         * The database file this helper opens. getDB compares it with the current account's name.
         */
        final String name;

        Helper(Context context, String name) {
            super(context, name, null, DB_VERSION);
            this.name = name;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, making all six tables at once.
            db.execSQL(FolderViewFileCacheTableInfo.CREATE_TABLE_STR.toString());
            db.execSQL(CREATE_FOLDER_CACHE);
            db.execSQL(HiCloudSdkTransListInfo.CREATE_TABLE_STR.toString());
            db.execSQL(HiCloudSdkTransListCustInfo.CREATE_TABLE_STR.toString());
            db.execSQL(CREATE_UPLOAD_TASK);
            db.execSQL(CREATE_FOLDER_PRESET);
        }

        /**
         * Never runs while DB_VERSION stays 1, so tables defined in onCreate are only made in new
         * database files.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * "mcs_" and the MD5 of the account, or "mcs_default.db" before anyone signed in.
     */
    static String databaseName() {
        // With no account stored, the name is mcs_default.db. For a signed-in account it is
        // "mcs_", the account's MD5 and ".db", so the raw account never appears in the file name.
        String account = McsConfig.get(McsConfig.USER_ACCOUNT);
        return "mcs_" + (StringUtil.isNullOrEmpty(account) ? "default" : MD5.getMD5String(account)) + ".db";
    }

    private static synchronized SQLiteDatabase getDB(Context context) {
        String name = databaseName();
        // If the account changed since the helper was made, the old database is closed before a
        // helper for the new name is created.
        if (sHelper != null && !sHelper.name.equals(name)) {
            sHelper.close();
            sHelper = null;
        }
        if (sHelper == null) {
            // Using the application context keeps the long-lived static helper from holding a
            // shorter-lived context.
            sHelper = new Helper(context.getApplicationContext(), name);
        }
        // Creates or opens the file, running onCreate the first time. It throws SQLiteException
        // when the file cannot be opened.
        return sHelper.getWritableDatabase();
    }

    public static synchronized void closeDB(Context context) {
        // With no helper open this does nothing. The next data call reopens whatever database the
        // then-current account maps to.
        if (sHelper != null) {
            Logger.d(TAG, "closeDB " + sHelper.name);
            sHelper.close();
            sHelper = null;
        }
    }

    public static long insert(Context context, String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getDB(context).insert(table, null, values);
    }

    public static int update(Context context, String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed.
        return getDB(context).update(table, values, whereClause, whereArgs);
    }

    public static int delete(Context context, String table, String whereClause, String[] whereArgs) {
        return getDB(context).delete(table, whereClause, whereArgs);
    }

    public static Cursor query(Context context, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        // The caller owns the returned cursor and must close it.
        return getDB(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static Cursor query(Context context, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return getDB(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Runs a select statement whose values come as selectionArgs.
     */
    public static Cursor query(Context context, String sql, String[] selectionArgs) {
        // Values in selectionArgs bind, in order, to the ? placeholders in sql.
        return getDB(context).rawQuery(sql, selectionArgs);
    }
}
