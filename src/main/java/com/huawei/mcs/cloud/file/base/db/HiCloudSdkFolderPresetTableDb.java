/*
 * Keeps, in the signed-in user's database, which catalog ID and name a preset folder ID maps to.
 * insertFolderPreset deletes any earlier row for the ID before inserting, so
 * queryCatalogIdByPresetId reads the mapping written last through this class. Both methods return
 * -1 or null, rather than throwing, when arguments are null or the database call fails.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.tep.utils.Logger;

/**
 * Remembers which catalog a preset folder ID (such as hiCloud_Folder_Preset_ID) stands for.
 */
public class HiCloudSdkFolderPresetTableDb {

    private static final String TAG = "HiCloudSdkFolderPresetTableDb";

    private static final String TABLE = "HiCloudSdkFolderPreset";

    /**
     * Replaces what was stored for presetID; returns the row id, or -1 when nothing was written.
     */
    public static long insertFolderPreset(Context context, CatalogInfo info, String presetID) {
        // Null arguments write nothing. A null catalogID or catalogName inside info is still
        // stored, as NULL.
        if (context == null || info == null || presetID == null) {
            return -1;
        }
        try {
            // Deleting first turns the insert into a replace. For example, storing catalog B for
            // an ID that held A leaves only B.
            UserDBUtils.delete(context, TABLE, "presetID =?", new String[] { presetID });
            ContentValues values = new ContentValues();
            values.put("presetID", presetID);
            values.put("catalogID", info.catalogID);
            values.put("catalogName", info.catalogName);
            return UserDBUtils.insert(context, TABLE, values);
        } catch (Exception e) {
            // Any database failure is logged and reported as -1, the same value
            // SQLiteDatabase.insert gives on a failed insert.
            Logger.e(TAG, "insertFolderPreset Exception.", e);
            return -1;
        }
    }

    /**
     * The catalog ID stored for presetID, null when there is none.
     */
    public static String queryCatalogIdByPresetId(Context context, String presetID) {
        if (context == null || presetID == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, TABLE, new String[] { "catalogID" }, "presetID =?",
                    new String[] { presetID }, null, null, null);
            // moveToFirst is false on an empty result, giving null. When several rows match, only
            // the first is read.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            Logger.e(TAG, "queryCatalogIdByPresetId Exception.", e);
            return null;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
