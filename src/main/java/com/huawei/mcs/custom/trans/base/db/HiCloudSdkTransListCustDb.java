/*
 * Keeps per-user transfer records in the HiCloudSdkTransListCust table through UserDBUtils,
 * turning rows into HiCloudSdkTransListCustModel objects and back with two private converters that
 * use the same ten columns. insertOrUpdate calls queryByTransID first and then either inserts or
 * updates, and it writes only while a user_account value is configured. The delete and ContentID
 * update methods are synchronized on the class and report 1 for any non-null id, even when the
 * database call threw. The query methods close their cursor on every exit and answer null or an
 * empty list instead of throwing Exceptions.
 */
package com.huawei.mcs.custom.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HiCloudSdkTransListCustDb {
    public static final String TAG = "HiCloudSdkTransListCustDb";

    /**
     * Reads the row the cursor currently points at, so callers must move onto a row first; columns
     * are found by name, so their order in the table does not matter.
     */
    private static HiCloudSdkTransListCustModel convertCursor2Model(Cursor cursor) {
        HiCloudSdkTransListCustModel model = new HiCloudSdkTransListCustModel();
        model.transID = cursor.getString(cursor.getColumnIndex("TransID"));
        model.batchID = cursor.getString(cursor.getColumnIndex("BatchID"));
        model.type = cursor.getInt(cursor.getColumnIndex("Type"));
        model.contentID = cursor.getString(cursor.getColumnIndex("ContentID"));
        model.contentName = cursor.getString(cursor.getColumnIndex("ContentName"));
        model.contentType = cursor.getString(cursor.getColumnIndex("ContentType"));
        model.mode = cursor.getInt(cursor.getColumnIndex("Mode"));
        model.space = cursor.getString(cursor.getColumnIndex("Space"));
        model.autoFlag = cursor.getInt(cursor.getColumnIndex("autoFlag"));
        model.extInfo = cursor.getString(cursor.getColumnIndex("extInfo"));
        return model;
    }

    /**
     * Writes the same columns convertCursor2Model reads, so a saved model reads back with equal
     * fields; int fields are boxed because ContentValues stores objects.
     */
    private static ContentValues convertModel2CV(HiCloudSdkTransListCustModel model) {
        ContentValues cv = new ContentValues();
        cv.put("TransID", model.transID);
        cv.put("BatchID", model.batchID);
        cv.put("Type", Integer.valueOf(model.type));
        cv.put("Mode", Integer.valueOf(model.mode));
        cv.put("ContentID", model.contentID);
        cv.put("ContentName", model.contentName);
        cv.put("ContentType", model.contentType);
        cv.put("Space", model.space);
        cv.put("autoFlag", Integer.valueOf(model.autoFlag));
        cv.put("extInfo", model.extInfo);
        return cv;
    }

    /**
     * Returns -1 for a null model, 0 when no user_account is configured (nothing is written) or
     * the write throws, and otherwise whatever UserDBUtils returns for the insert or update.
     */
    public static long insertOrUpdate(Context context, HiCloudSdkTransListCustModel model) {
        long i = -1;
        if (model == null) {
        } else {
            // This lookup runs outside the try; queryByTransID gives null for a null or empty
            // transID or on a query Exception, and each of those cases takes the insert branch.
            HiCloudSdkTransListCustModel oldModel = queryByTransID(context, model.transID);
            try {
                if (McsConfig.get("user_account") != null) {
                    ContentValues cv = convertModel2CV(model);
                    if (oldModel == null) {
                        i = UserDBUtils.insert(context, "HiCloudSdkTransListCust", cv);
                    } else {
                        // The whole row is overwritten by TransID, so columns the new model leaves
                        // null become null.
                        i = UserDBUtils.update(context, "HiCloudSdkTransListCust", cv, "TransID =?", new String[]{model.transID});
                    }
                } else {
                    i = 0;
                }
            } catch (Exception e) {
                i = 0;
                Logger.e(TAG, "insertOrUpdate, Exception.", e);
            }
        }
        return i;
    }

    /**
     * Returns -1 only for a null transID; any other id gives 1, even when no row matched or the
     * delete threw, so the result does not show whether a row was removed.
     */
    public static synchronized int deleteByTransID(Context context, String transID) {
        int i = -1;
        if (transID == null) {
        } else {
            try {
                UserDBUtils.delete(context, "HiCloudSdkTransListCust", "TransID =?", new String[]{transID});
                i = 1;
            } catch (Exception e) {
                Logger.e(TAG, "deleteByTransID,  Exception.", e);
                i = 1;
            }
        }
        return i;
    }

    /**
     * Removes every row of the batch at once; the result follows deleteByTransID: -1 for a null
     * batchID, otherwise 1.
     */
    public static synchronized int deleteByBatchID(Context context, String batchID) {
        int i = -1;
        if (batchID == null) {
        } else {
            try {
                UserDBUtils.delete(context, "HiCloudSdkTransListCust", "BatchID =?", new String[]{batchID});
                i = 1;
            } catch (Exception e) {
                Logger.e(TAG, "deleteByBatchID,  Exception.", e);
                i = 1;
            }
        }
        return i;
    }

    /**
     * Changes only the ContentID column of the row with this TransID; a null contentID is stored
     * as a null value, and the result follows the delete methods.
     */
    public static synchronized int updateContentID(Context context, String transID, String contentID) {
        int i = -1;
        if (transID == null) {
        } else {
            try {
                ContentValues cv = new ContentValues();
                cv.put("ContentID", contentID);
                UserDBUtils.update(context, "HiCloudSdkTransListCust", cv, "TransID =?", new String[]{transID});
                i = 1;
            } catch (Exception e) {
                Logger.e(TAG, "deleteByTransID,  Exception.", e);
                i = 1;
            }
        }
        return i;
    }

    /**
     * Returns null without querying for a null or empty transID; otherwise the first matching row
     * as a model, or null when nothing matches or the query throws.
     */
    public static HiCloudSdkTransListCustModel queryByTransID(Context context, String transID) {
        if (StringUtil.isNullOrEmpty(transID)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkTransListCust", null, "transID =?", new String[]{transID}, null, null, null);
            // A null cursor and an empty result are handled alike, and the cursor is closed here
            // because this early return skips the later close.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            cursor.moveToFirst();
            HiCloudSdkTransListCustModel model = convertCursor2Model(cursor);
            if (cursor != null) {
                cursor.close();
            }
            return model;
        } catch (Exception e) {
            Logger.e(TAG, "queryByTransID, query Exception.", e);
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Never returns null: an empty batchID or no match gives an empty list, and if an Exception is
     * thrown partway through the loop the rows already read stay in the returned list.
     */
    public static List<HiCloudSdkTransListCustModel> queryByBatchID(Context context, String batchID) {
        List<HiCloudSdkTransListCustModel> tempList = new ArrayList<>();
        if (StringUtil.isNullOrEmpty(batchID)) {
            return tempList;
        }
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkTransListCust", null, "batchID =?", new String[]{batchID}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    tempList.add(convertCursor2Model(cursor));
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryByBatchID, query Exception.", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return tempList;
    }

    public static List<String> queryAllBatchIDs(Context context) {
        List<String> tempList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With the argument order of Android's SQLiteDatabase.query, BatchID is passed as the
            // group-by column, so each batch appears once; a null BatchID group is dropped by the
            // check below.
            cursor = UserDBUtils.query(context, "HiCloudSdkTransListCust", new String[]{"BatchID"}, null, null, "BatchID", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String batchID = cursor.getString(cursor.getColumnIndex("BatchID"));
                    if (batchID != null) {
                        tempList.add(batchID);
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryAllBatchIDs, query Exception.", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return tempList;
    }
}
