/*
 * Keeps a local SQLite cache of cloud file entries in the table HiCloudSdkFileCache, where each
 * row is one file, looked up by contentID and grouped under its folder by parentCatalogID. Writes
 * go through insert or update, and insertOrUpdate picks between them with a contentID lookup in
 * isExists. Every read turns rows into FolderViewFileCacheModel objects through cursorToModel, so
 * the column list there must match the one written by insert. Each method catches its own
 * exceptions, logs them under TAG and returns a sentinel value instead of throwing. The class
 * holds no state and all its methods are static, so calls need no set-up order.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FolderViewFileCacheTableDb {
    private final static String TAG = "folderViewFileCacheTableDb";

    /**
     * Every query method calls this from its finally block, so the cursor is released on success,
     * on an empty result and on an exception; the null check covers a query that threw before
     * assigning the cursor.
     */
    private static void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * Removes every cached file listed under one folder. Returns -1 when parentCatalogID is null
     * or the delete throws; otherwise it returns whatever UserDBUtils.delete reports.
     */
    public static int delete(Context context, String parentCatalogID) {
        int result = -1;
        if (parentCatalogID != null) {
            try {
                result = UserDBUtils.delete(context,"HiCloudSdkFileCache",
                        "parentCatalogID =?",
                        new String[] {
                                parentCatalogID
                        });
            } catch (Exception e) {
                Logger.e(TAG, "deleteSingleFolderViewFileCache delete Exception.", e);
            }
        }
        return result;
    }

    /**
     * Passing null for both the where clause and its arguments applies the delete to every row of
     * the table, across all folders. Returns -1 only if the call throws.
     */
    public static int deleteAll(Context context) {
        int result = -1;
        try {
            result = UserDBUtils.delete(context,"HiCloudSdkFileCache",
                    null, null);
        } catch (Exception e) {
            Logger.e(TAG, "deleteAllFolderViewFileCache delete Exception.", e);
        }
        return result;
    }

    /**
     * Deletes each listed entry by its contentID through deleteSingle, one statement per item, and
     * discards the per-item results. A null list does nothing.
     */
    public static void deleteBatch(Context context, List<FolderViewFileCacheModel> cacheArray) {
        if (cacheArray != null) {
            for (FolderViewFileCacheModel item : cacheArray) {
                deleteSingle(context, item.contentID);
            }
        }
    }

    /**
     * Deletes the single cache row with this contentID. Returns -1 when contentID is null or the
     * delete throws.
     */
    public static int deleteSingle(Context context, String contentID) {
        int result = -1;
        if (contentID != null) {
            try {
                result = UserDBUtils.delete(context,"HiCloudSdkFileCache",
                        "contentID =?",
                        new String[] {
                                contentID
                        });
            } catch (Exception e) {
                Logger.e(TAG, "deleteSingleFolderViewFileCache delete Exception.", e);
            }
        }
        return result;
    }

    /**
     * Writes all thirteen model fields as one new row. Returns -1 for a null model, and 0 when no
     * user account is configured or the insert throws; otherwise it returns the value from
     * UserDBUtils.insert.
     */
    public static long insert(Context context, FolderViewFileCacheModel cache) {
        long result = 0;
        if (cache == null) {
            return -1;
        }
        try {
            // Without a configured user account nothing is written and the method falls through to
            // return 0.
            if (McsConfig.get("user_account") != null) {
                ContentValues values = new ContentValues();
                values.put("contentID", cache.contentID);
                values.put("parentCatalogID", cache.parentCatalogID);
                values.put("contentName", cache.contentName);
                values.put("contentSort", cache.contentSort);
                values.put("contentSize", cache.contentSize);
                values.put("contentType", cache.contentType);
                values.put("thumbnailURL", cache.thumbnailURL);
                values.put("updateTime", cache.updateTime);
                values.put("uploadTime", cache.uploadTime);
                values.put("digest", cache.digest);
                values.put("fileEtag", cache.fileEtag);
                values.put("fileVersion", cache.fileVersion);
                values.put("remoteFullpath", cache.remoteFullpath);
                result = UserDBUtils.insert(context,"HiCloudSdkFileCache", values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFileCache insert Exception.", e);
        }
        return result;
    }

    /**
     * Updates the row if its contentID is already cached and inserts it if not, returning
     * whichever result that path gives. Like insert, it returns -1 for a null model and 0 when no
     * user account is configured.
     */
    public static long insertOrUpdate(Context context, FolderViewFileCacheModel cache) {
        if (cache == null) {
            return -1;
        }
        long result = 0;
        try {
            if (McsConfig.get("user_account") != null) {
                // An empty contentID makes isExists return false, so such a model always takes the
                // insert path.
                if (isExists(context, cache.contentID)) {
                    result = update(context, cache);
                } else {
                    result = insert(context, cache);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFileCache insert Exception.", e);
        }
        return result;
    }

    /**
     * Checks whether any row carries this contentID by querying it and testing the row count.
     */
    private static boolean isExists(Context context, String mediaID) {
        if (TextUtils.isEmpty(mediaID)) {
            return false;
        }
        boolean haveCache = false;
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context,"HiCloudSdkFileCache",
                    null,
                    "contentID =?",
                    new String[] {
                            mediaID
                    },
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    haveCache = true;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
            // A failed lookup is reported as an existing entry
            haveCache = true;
        } finally {
            closeCursor(cursor);
        }
        return haveCache;
    }

    /**
     * Reads each column by name through getColumnIndex, so the order of columns in the query does
     * not matter. contentSize and contentType are read as ints and all other fields as strings.
     */
    private static FolderViewFileCacheModel cursorToModel(Cursor cursor) {
        FolderViewFileCacheModel model = new FolderViewFileCacheModel();
        model.contentID = cursor.getString(cursor.getColumnIndex("contentID"));
        model.parentCatalogID = cursor.getString(cursor.getColumnIndex("parentCatalogID"));
        model.contentName = cursor.getString(cursor.getColumnIndex("contentName"));
        model.contentSort = cursor.getString(cursor.getColumnIndex("contentSort"));
        model.contentSize = cursor.getInt(cursor.getColumnIndex("contentSize"));
        model.contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
        model.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
        model.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        model.uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
        model.digest = cursor.getString(cursor.getColumnIndex("digest"));
        model.fileEtag = cursor.getString(cursor.getColumnIndex("fileEtag"));
        model.fileVersion = cursor.getString(cursor.getColumnIndex("fileVersion"));
        model.remoteFullpath = cursor.getString(cursor.getColumnIndex("remoteFullpath"));
        return model;
    }

    /**
     * Returns every cached file under one folder, sorted according to the order. It never returns
     * null: a failed or empty query gives an empty list.
     */
    public static List<FolderViewFileCacheModel> queryAllFileModel(Context context,
            String parentCatalogID, McsFileNode.Order order) {
        List<FolderViewFileCacheModel> collection = new ArrayList<FolderViewFileCacheModel>();
        // A null order, and any order not named in the switch, sorts ascending by contentSort.
        String orderBy = "contentSort asc ";
        if (null != order) {
            switch (order) {
            case name: {
                orderBy = "contentSort asc ";
                break;
            }
            case name_revers: {
                orderBy = "contentSort desc ";
                break;
            }
            case createdate: {
                orderBy = "uploadTime asc ";
                break;
            }
            case createdate_revers: {
                orderBy = "uploadTime desc ";
                break;
            }
            case updatedate: {
                orderBy = "updateTime asc ";
                break;
            }
            case updatedate_revers: {
                orderBy = "updateTime desc ";
                break;
            }
            default: {
                orderBy = "contentSort asc ";
                break;
            }
            }
        }
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context,"HiCloudSdkFileCache",
                    null,
                    "parentCatalogID =?",
                    new String[] {
                            parentCatalogID
                    },
                    null,
                    null,
                    orderBy);
            // The getCount check skips the loop when the cursor is empty, and the loop walks from
            // the first row until isAfterLast, adding one model per row.
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    collection.add(cursorToModel(cursor));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryAllFolderViewFileCache query Exception.", e);
        } finally {
            closeCursor(cursor);
        }
        return collection;
    }

    /**
     * Looks up one cached file by contentID and returns null when the id is null, nothing matches
     * or the query throws.
     */
    public static FolderViewFileCacheModel queryByContentId(Context context,
            String contentID) {
        FolderViewFileCacheModel model = null;
        if (contentID == null) {
            return model;
        }
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context,"HiCloudSdkFileCache",
                    null,
                    "contentID =?",
                    new String[] {
                            contentID
                    },
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                // The loop visits every matching row and keeps only the model from the last one it
                // reads.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    model = cursorToModel(cursor);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFileCache query Exception.", e);
        } finally {
            closeCursor(cursor);
        }
        return model;
    }

    /**
     * Returns one page of a folder's files in the chosen order. Bad arguments (null context or
     * folder, negative index or length) give null rather than an empty list, so callers must tell
     * these apart.
     */
    public static List<FolderViewFileCacheModel> queryByIndex(Context context,
            String parentCatalogID, int beginIndex, int length, McsFileNode.Order order) {
        if (context == null || beginIndex < 0 || length < 0 || parentCatalogID == null) {
            return null;
        }
        List<FolderViewFileCacheModel> collection = new ArrayList<FolderViewFileCacheModel>();
        String orderBy = "contentSort asc ";
        if (null != order) {
            switch (order) {
            case name: {
                orderBy = "contentSort asc ";
                break;
            }
            case name_revers: {
                orderBy = "contentSort desc ";
                break;
            }
            case createdate: {
                orderBy = "uploadTime asc ";
                break;
            }
            case createdate_revers: {
                orderBy = "uploadTime desc ";
                break;
            }
            case updatedate: {
                orderBy = "updateTime asc ";
                break;
            }
            case updatedate_revers: {
                orderBy = "updateTime desc ";
                break;
            }
            default: {
                orderBy = "contentSort asc ";
                break;
            }
            }
        }
        // The paging clause rides on the order-by argument
        orderBy += "limit " + String.valueOf(beginIndex) + " , " + String.valueOf(length);
        // With beginIndex 20, length 10 and order createdate_revers, the clause becomes
        // "uploadTime desc limit 20 , 10". SQLite reads this as offset 20 and count 10, which
        // gives rows 21 through 30 of the sorted folder.
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context,"HiCloudSdkFileCache",
                    null,
                    "parentCatalogID =?",
                    new String[] {
                            parentCatalogID
                    },
                    null,
                    null,
                    orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    collection.add(cursorToModel(cursor));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryAllFolderViewFileCache query Exception.", e);
        } finally {
            closeCursor(cursor);
        }
        return collection;
    }

    /**
     * Finds a cached file by its remote full path. Applying upper() to both sides makes the match
     * ignore letter case. Returns null when the path is null, nothing matches or the query throws.
     */
    public static FolderViewFileCacheModel queryByRemotePath(Context context,
            String remotePath) {
        FolderViewFileCacheModel models = null;
        if (remotePath == null) {
            return models;
        }
        // This placeholder model is never returned as is. A match replaces it with the last
        // matching row, and an empty result or an exception resets it to null.
        models = new FolderViewFileCacheModel();
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context,"HiCloudSdkFileCache",
                    null,
                    "upper(remoteFullpath) = upper(?)",
                    new String[] {
                            remotePath
                    },
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    models = cursorToModel(cursor);
                }
            } else {
                models = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryByTypeFolderViewFileCache query Exception.", e);
            models = null;
        } finally {
            closeCursor(cursor);
        }
        return models;
    }

    /**
     * Counts the rows whose parentCatalogID equals key by running raw SQL that returns a single
     * count column. It returns 0 both for an empty folder and when the query fails, so the two
     * cases look the same.
     */
    public static int totalNumOfCatalog(Context context, String key) {
        int total = 0;
        String sql = "select count(*) from HiCloudSdkFileCache where parentCatalogID = ? ";
        String[] args = {
                key
        };
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context,sql, args);
            if (cursor != null) {
                // A count query yields exactly one row, so moveToFirst succeeds whenever the
                // cursor is open, and column 0 holds the number.
                if (cursor.moveToFirst()) {
                    total = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        } finally {
            closeCursor(cursor);
        }
        return total;
    }

    /**
     * Rewrites the row that has the model's contentID. Empty or null string fields are left out of
     * the values, so those columns keep what is already stored. For example, a model with only
     * contentName set renames the file and leaves its thumbnail and times untouched. Returns -1
     * for a null model or when the update throws.
     */
    public static int update(Context context, FolderViewFileCacheModel cache) {
        int result = -1;
        if (cache != null) {
            try {
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(cache.contentID)) {
                    values.put("contentID",
                            cache.contentID);
                }
                if (!TextUtils.isEmpty(cache.parentCatalogID)) {
                    values.put("parentCatalogID",
                            cache.parentCatalogID);
                }
                if (!TextUtils.isEmpty(cache.contentName)) {
                    values.put("contentName",
                            cache.contentName);
                }
                if (!TextUtils.isEmpty(cache.contentSort)) {
                    values.put("contentSort",
                            cache.contentSort);
                }
                // These two numeric fields have no empty check and are always written, so a model
                // left with zero in them overwrites the stored size and type with 0.
                values.put("contentSize",
                        cache.contentSize);
                values.put("contentType",
                        cache.contentType);
                if (!TextUtils.isEmpty(cache.thumbnailURL)) {
                    values.put("thumbnailURL",
                            cache.thumbnailURL);
                }
                if (!TextUtils.isEmpty(cache.updateTime)) {
                    values.put("updateTime",
                            cache.updateTime);
                }
                if (!TextUtils.isEmpty(cache.uploadTime)) {
                    values.put("uploadTime",
                            cache.uploadTime);
                }
                if (!TextUtils.isEmpty(cache.digest)) {
                    values.put("digest", cache.digest);
                }
                if (!TextUtils.isEmpty(cache.fileEtag)) {
                    values.put("fileEtag",
                            cache.fileEtag);
                }
                if (!TextUtils.isEmpty(cache.fileVersion)) {
                    values.put("fileVersion",
                            cache.fileVersion);
                }
                if (!TextUtils.isEmpty(cache.remoteFullpath)) {
                    values.put("remoteFullpath",
                            cache.remoteFullpath);
                }
               // The where clause matches on the same contentID that may also have been put into
               // the values, so the row keeps its key.
               result = UserDBUtils.update(context,"HiCloudSdkFileCache", values,
                        "contentID =?",
                        new String[] {
                                cache.contentID
                        });
            } catch (Exception e) {
                Logger.e(TAG, "updateFolderViewFileCache update Exception.", e);
            }
        }
        return result;
    }
}
