/*
 * Stores, reads and removes rows of HiCloudSdkUploadTask through UserDBUtils, all with static
 * methods. Most calls find rows with BY_REMOTE, which matches one id against either remotePath or
 * parentCatalogID, together with localPath. Single-row reads go through queryOne, and writes go
 * through toValues or a partial ContentValues. Each method catches exceptions and logs them. On
 * failure, reads give null or an empty list and writes give -1. Marking a row with STATE_REMOVE
 * hides it from queryByID only.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the server has opened (table HiCloudSdkUploadTask), so that an interrupted one resumes
 * with its task. A task is found by its remote path or parent catalog ID together with the local
 * file; state 10000 marks a task whose server side is to be deleted.
 */
public class HiCloudSdkUploadTaskDb {

    private static final String TAG = "HiCloudSdkUploadTaskDb";

    private static final String TABLE = "HiCloudSdkUploadTask";

    /**
     * One id is bound twice, so args must hold id, id, localPath in that order. With id "/a" and
     * local "/s/x.jpg", a row matches if either remote column is "/a" and localPath is "/s/x.jpg".
     */
    private static final String BY_REMOTE = "(remotePath =? OR parentCatalogID =?) AND localPath =?";

    private static final int STATE_REMOVE = 10000;

    /**
     * Writes all sixteen columns, so an update through it replaces every stored value, nulls
     * included. The names must match the ones toModel reads.
     */
    private static ContentValues toValues(HiCloudSdkUploadTaskModel model) {
        ContentValues values = new ContentValues();
        values.put("type", model.type);
        values.put("remotePath", model.remotePath);
        values.put("remoteURL", model.remoteURL);
        values.put("localPath", model.localPath);
        values.put("contentID", model.contentID);
        values.put("parentCatalogID", model.parentCatalogID);
        values.put("taskID", model.taskID);
        values.put("contentName", model.contentName);
        values.put("contentSuffix", model.contentSuffix);
        values.put("size", model.size);
        values.put("etag", model.etag);
        values.put("fileVersion", model.fileVersion);
        values.put("digest", model.digest);
        values.put("createTime", model.createTime);
        values.put("clearTime", model.clearTime);
        values.put("state", model.state);
        return values;
    }

    /**
     * Reads the row the cursor is on, so the caller must first move the cursor onto a row. Any
     * failure here is caught in queryOne.
     */
    private static HiCloudSdkUploadTaskModel toModel(Cursor cursor) {
        HiCloudSdkUploadTaskModel model = new HiCloudSdkUploadTaskModel();
        model.type = cursor.getInt(cursor.getColumnIndex("type"));
        model.remotePath = cursor.getString(cursor.getColumnIndex("remotePath"));
        model.remoteURL = cursor.getString(cursor.getColumnIndex("remoteURL"));
        model.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
        model.contentID = cursor.getString(cursor.getColumnIndex("contentID"));
        model.parentCatalogID = cursor.getString(cursor.getColumnIndex("parentCatalogID"));
        model.taskID = cursor.getString(cursor.getColumnIndex("taskID"));
        model.contentName = cursor.getString(cursor.getColumnIndex("contentName"));
        model.contentSuffix = cursor.getString(cursor.getColumnIndex("contentSuffix"));
        model.size = cursor.getLong(cursor.getColumnIndex("size"));
        model.etag = cursor.getString(cursor.getColumnIndex("etag"));
        model.fileVersion = cursor.getString(cursor.getColumnIndex("fileVersion"));
        model.digest = cursor.getString(cursor.getColumnIndex("digest"));
        model.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        model.clearTime = cursor.getString(cursor.getColumnIndex("clearTime"));
        model.state = cursor.getInt(cursor.getColumnIndex("state"));
        return model;
    }

    /**
     * Sorts by _id DESC so that, when several rows match, the one with the highest _id is
     * returned. A null cursor, no match or any exception gives null, and the cursor is closed on
     * every path.
     */
    private static HiCloudSdkUploadTaskModel queryOne(Context context, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, TABLE, null, selection, args, null, null, "_id DESC");
            return cursor != null && cursor.moveToFirst() ? toModel(cursor) : null;
        } catch (Exception e) {
            Logger.e(TAG, "query Exception.", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The task for the remote folder or path and the local file, unless it is marked for removal.
     */
    public static HiCloudSdkUploadTaskModel queryByID(Context context, String id, String localPath) {
        // This returns null both when nothing matches and when the match is marked for removal.
        // queryByIDIgnoreRemove tells these two cases apart.
        return queryOne(context, BY_REMOTE + " AND state <> ?",
                new String[] { id, id, localPath, String.valueOf(STATE_REMOVE) });
    }

    /**
     * The task for the remote folder or path and the local file, marked for removal or not.
     */
    public static HiCloudSdkUploadTaskModel queryByIDIgnoreRemove(Context context, String id, String localPath) {
        return queryOne(context, BY_REMOTE, new String[] { id, id, localPath });
    }

    /**
     * The state is bound as text. The method returns the matching row with the highest _id, or
     * null.
     */
    public static HiCloudSdkUploadTaskModel queryByState(Context context, String state) {
        return queryOne(context, "state =?", new String[] { state });
    }

    /**
     * Task IDs whose clearTime (yyyyMMddHHmmss) has passed.
     */
    public static List<String> queryOverTimeTask(Context context) {
        // The list stays empty, not null, when nothing is due or when the query fails.
        List<String> taskIDs = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // clearTime is compared as text, which orders correctly only while both sides use the
            // same fixed-width digit format.
            cursor = UserDBUtils.query(context, TABLE, new String[] { "taskID" }, "clearTime <?",
                    new String[] { CommonUtil.getStringToday() }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                taskIDs.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryOverTimeTask Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskIDs;
    }

    /**
     * Writes the task over the one stored for its remote path and local file, or adds it.
     */
    public static long insertOrUpdate(Context context, HiCloudSdkUploadTaskModel model) {
        // remotePath fills both id slots, so a row matches by its remotePath or by a
        // parentCatalogID equal to this remotePath. The lookup ignores state, so a row marked for
        // removal is overwritten too.
        try {
            String[] args = new String[] { model.remotePath, model.remotePath, model.localPath };
            // queryOne swallows its own errors and returns null, so a failed lookup falls through
            // to insert.
            if (queryOne(context, BY_REMOTE, args) != null) {
                // This updates every row that matches BY_REMOTE, not only the one queryOne found,
                // and returns UserDBUtils.update's result.
                return UserDBUtils.update(context, TABLE, toValues(model), BY_REMOTE, args);
            }
            return UserDBUtils.insert(context, TABLE, toValues(model));
        } catch (Exception e) {
            Logger.e(TAG, "insertOrUpdate Exception.", e);
            // -1 reports an exception from the update or the insert.
            return -1;
        }
    }

    /**
     * Writes the task's server data (task, URL, content and times) over the stored one.
     */
    public static int updateByRemotePath(Context context, HiCloudSdkUploadTaskModel model) {
        // Only these seven columns change. type, localPath, size, etag, fileVersion, digest,
        // contentSuffix, parentCatalogID and remotePath keep their stored values.
        ContentValues values = new ContentValues();
        values.put("remoteURL", model.remoteURL);
        values.put("contentID", model.contentID);
        values.put("taskID", model.taskID);
        values.put("contentName", model.contentName);
        values.put("createTime", model.createTime);
        values.put("clearTime", model.clearTime);
        values.put("state", model.state);
        // The row is found by model.remotePath and model.localPath, so both must be set as they
        // are stored.
        return update(context, values, new String[] { model.remotePath, model.remotePath, model.localPath });
    }

    /**
     * Changes only state, and id may be a remote path or a parent catalog ID. Passing STATE_REMOVE
     * hides the row from queryByID but keeps it for queryByIDIgnoreRemove.
     */
    public static int updateStateByRemotePath(Context context, String id, String localPath, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        return update(context, values, new String[] { id, id, localPath });
    }

    /**
     * Shared by both update methods. It returns UserDBUtils.update's result, or -1 when that call
     * throws.
     */
    private static int update(Context context, ContentValues values, String[] args) {
        try {
            return UserDBUtils.update(context, TABLE, values, BY_REMOTE, args);
        } catch (Exception e) {
            Logger.e(TAG, "update Exception.", e);
            return -1;
        }
    }

    /**
     * Removes every row whose remotePath or parentCatalogID equals id and whose localPath matches.
     */
    public static int deleteByRemotePath(Context context, String id, String localPath) {
        return delete(context, BY_REMOTE, new String[] { id, id, localPath });
    }

    /**
     * Takes the task IDs that queryOverTimeTask returns.
     */
    public static int deleteByTaskID(Context context, String taskID) {
        return delete(context, "taskID =?", new String[] { taskID });
    }

    /**
     * Returns UserDBUtils.delete's result, or -1 when that call throws.
     */
    private static int delete(Context context, String where, String[] args) {
        try {
            return UserDBUtils.delete(context, TABLE, where, args);
        } catch (Exception e) {
            Logger.e(TAG, "delete Exception.", e);
            return -1;
        }
    }
}
