/*
 * Keeps a per-user SQLite cache of cloud folder metadata in the HiCloudSdkFolderCache table, one
 * row per catalogID, with each row's parentCatalogID forming a folder tree.
 * FolderViewFolderCacheModel objects are turned into ContentValues for writes and rebuilt from
 * cursor rows by one shared mapper for every read. insertOrUpdate picks between insert and update
 * by first checking whether the catalogID row exists. Recursive deletion walks the tree through
 * queryByParentCatalogId, and list queries page and sort children by sysFlag first and then by
 * name or time. Every database error is caught and logged, so callers see -1, 0, null or an empty
 * list instead of an exception.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and no instance state, so every method can be called directly and all of
 * them go through UserDBUtils with the same table name.
 */
public class FolderViewFolderCacheTableDb {
    public static final String TAG = "FolderViewFolderCacheTableDb";

    
    /**
     * Accepts null so the finally blocks can call it even when the query threw before a cursor was
     * assigned.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    
    /**
     * Reads only the row the cursor is currently on, so callers must call moveToFirst or
     * moveToNext before each call; column order in the query does not matter because every column
     * is looked up by name.
     */
    private static FolderViewFolderCacheModel cursorToFolderViewFolderCache(Cursor cursor) {
        FolderViewFolderCacheModel cloudFolder = new FolderViewFolderCacheModel();
        cloudFolder.catalogID = cursor.getString(cursor.getColumnIndex("catalogID"));
        cloudFolder.parentCatalogID = cursor.getString(cursor.getColumnIndex("parentCatalogID"));
        cloudFolder.sysFlag = cursor.getInt(cursor.getColumnIndex("sysFlag"));
        cloudFolder.catalogName = cursor.getString(cursor.getColumnIndex("catalogName"));
        cloudFolder.catalogSort = cursor.getString(cursor.getColumnIndex("catalogSort"));
        cloudFolder.catalogType = cursor.getInt(cursor.getColumnIndex("catalogType"));
        cloudFolder.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        cloudFolder.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        cloudFolder.catalogLevel = cursor.getInt(cursor.getColumnIndex("catalogLevel"));
        cloudFolder.dirEtag = cursor.getString(cursor.getColumnIndex("dirEtag"));
        cloudFolder.syncToken = cursor.getString(cursor.getColumnIndex("syncToken"));
        cloudFolder.localUpdateTime = cursor.getString(cursor.getColumnIndex("localUpdateTime"));
        cloudFolder.dirEtagOld = cursor.getString(cursor.getColumnIndex("dirEtagOld"));
        cloudFolder.remoteFullpath = cursor.getString(cursor.getColumnIndex("remoteFullpath"));
        return cloudFolder;
    }

    /**
     * Writes "0" into syncToken and localUpdateTime on every row without deleting any rows; a null
     * context is logged and skips both updates.
     */
    public static void initFolderCacheTable(Context context) {
        if (context == null) {
            Logger.e(TAG, "initFolderCacheTable context is null");
            return;
        }
        updateAllSyncToken(context, "0");
        updateAllLocalUpdateTime(context, "0");
    }

    /**
     * Writes every field, empty or null ones included, unlike update, which skips empty strings.
     * Returns -1 for a null model, 0 when no user_account is configured or the write throws, and
     * otherwise the value from UserDBUtils.insert.
     */
    public static long insert(Context context, FolderViewFolderCacheModel cloudFolder) {
        if (cloudFolder == null) {
            return -1L;
        }
        long result = 0L;
        try {
            // With no user account configured, nothing is written and 0 is returned.
            if (McsConfig.get("user_account") == null) {
                return result;
            }

            ContentValues values = new ContentValues();
            values.put("catalogID", cloudFolder.catalogID);
            values.put("parentCatalogID", cloudFolder.parentCatalogID);
            values.put("sysFlag", cloudFolder.sysFlag);
            values.put("catalogName", cloudFolder.catalogName);
            values.put("catalogSort", cloudFolder.catalogSort);
            values.put("catalogType", cloudFolder.catalogType);
            values.put("updateTime", cloudFolder.updateTime);
            values.put("createTime", cloudFolder.createTime);
            values.put("catalogLevel", cloudFolder.catalogLevel);
            values.put("dirEtag", cloudFolder.dirEtag);
            values.put("syncToken", cloudFolder.syncToken);
            values.put("localUpdateTime", cloudFolder.localUpdateTime);
            values.put("dirEtagOld", cloudFolder.dirEtagOld);
            values.put("remoteFullpath", cloudFolder.remoteFullpath);

            result = UserDBUtils.insert(context, "HiCloudSdkFolderCache", values);
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFolderCache insert Exception.", e);
        }
        return result;
    }

    /**
     * The same null model and missing account checks as insert run here, so a call returns -1 or 0
     * before any existence lookup is made.
     */
    public static long insertOrUpdate(Context context, FolderViewFolderCacheModel cloudFolder) {
        if (cloudFolder == null) {
            return -1L;
        }
        long result = 0L;
        try {
            if (McsConfig.get("user_account") == null) {
                return result;
            }
            // If the existence check itself fails, isExists answers true, so the model goes down
            // the update path rather than creating a second row.
            if (isExists(context, cloudFolder.catalogID)) {
                // The int count returned by update is widened to long, so the caller cannot tell
                // from the type alone which branch ran.
                return update(context, cloudFolder);
            } else {
                return insert(context, cloudFolder);
            }
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFolderCache insert Exception.", e);
        }
        return result;
    }

    /**
     * Only non-empty string fields are written, so an empty or null field keeps the value already
     * stored; for example, a model whose dirEtag is "" leaves the row's dirEtag unchanged. The
     * three int fields sysFlag, catalogType and catalogLevel are always written, so their model
     * values overwrite the stored ones even when left at 0.
     */
    public static int update(Context context, FolderViewFolderCacheModel cloudFolder) {
        if (cloudFolder == null) {
            return -1;
        }

        int result = -1;
        try {
            ContentValues values = new ContentValues();

            if (!TextUtils.isEmpty(cloudFolder.catalogID)) {
                values.put("catalogID", cloudFolder.catalogID);
            }
            if (!TextUtils.isEmpty(cloudFolder.parentCatalogID)) {
                values.put("parentCatalogID", cloudFolder.parentCatalogID);
            }
            values.put("sysFlag", cloudFolder.sysFlag);
            if (!TextUtils.isEmpty(cloudFolder.catalogName)) {
                values.put("catalogName", cloudFolder.catalogName);
            }
            if (!TextUtils.isEmpty(cloudFolder.catalogSort)) {
                values.put("catalogSort", cloudFolder.catalogSort);
            }
            values.put("catalogType", cloudFolder.catalogType);
            if (!TextUtils.isEmpty(cloudFolder.updateTime)) {
                values.put("updateTime", cloudFolder.updateTime);
            }
            if (!TextUtils.isEmpty(cloudFolder.createTime)) {
                values.put("createTime", cloudFolder.createTime);
            }
            values.put("catalogLevel", cloudFolder.catalogLevel);
            if (!TextUtils.isEmpty(cloudFolder.dirEtag)) {
                values.put("dirEtag", cloudFolder.dirEtag);
            }
            if (!TextUtils.isEmpty(cloudFolder.syncToken)) {
                values.put("syncToken", cloudFolder.syncToken);
            }
            if (!TextUtils.isEmpty(cloudFolder.localUpdateTime)) {
                values.put("localUpdateTime", cloudFolder.localUpdateTime);
            }
            if (!TextUtils.isEmpty(cloudFolder.dirEtagOld)) {
                values.put("dirEtagOld", cloudFolder.dirEtagOld);
            }
			if (!TextUtils.isEmpty(cloudFolder.remoteFullpath)) {
                values.put("remoteFullpath", cloudFolder.remoteFullpath);
            }

            // The row is matched by the model's own catalogID, so changing that field targets a
            // different row rather than renaming one.
            String whereClause = "catalogID =?";
            String[] whereArgs = new String[]{cloudFolder.catalogID};
            result = UserDBUtils.update(context, "HiCloudSdkFolderCache", values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "updateFolderViewFolderCache update Exception.", e);
        }

        return result;
    }

    /**
     * Writes catalogID back with the value it was matched on, so only localUpdateTime actually
     * changes on the matched row; a null argument returns -1 without touching the table.
     */
    public static int updateLocalUpdateTime(Context context, String catalogID, String localUpdateTime) {
        if ((localUpdateTime == null) || (catalogID == null)) {
            return -1;
        }

        int result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("catalogID", catalogID);
            values.put("localUpdateTime", localUpdateTime);

            String whereClause = "catalogID =?";
            String[] whereArgs = new String[]{catalogID};
            result = UserDBUtils.update(context, "HiCloudSdkFolderCache", values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "updateLocalUpdateTime update Exception.", e);
        }

        return result;
    }

	/**
	 * Same pattern as updateLocalUpdateTime but for remoteFullpath; queryByRemoteFilePath later
	 * searches on this column.
	 */
	public static int updateRemotePath(Context context, String catalogID, String remotePath) {
        if ((remotePath == null) || (catalogID == null)) {
            return -1;
        }

        int result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("catalogID", catalogID);
            values.put("remoteFullpath", remotePath);

            String whereClause = "catalogID =?";
            String[] whereArgs = new String[]{catalogID};
            result = UserDBUtils.update(context, "HiCloudSdkFolderCache", values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "updateLocalUpdateTime update Exception.", e);
        }

        return result;
    }
	

    /**
     * Same pattern for syncToken on a single row; initFolderCacheTable uses the all-rows variant
     * instead.
     */
    public static int updateSyncToken(Context context, String catalogID, String syncToken) {
        if ((syncToken == null) || (catalogID == null)) {
            return -1;
        }

        int result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("catalogID", catalogID);
            values.put("syncToken", syncToken);

            String whereClause = "catalogID =?";
            String[] whereArgs = new String[]{catalogID};
            result = UserDBUtils.update(context, "HiCloudSdkFolderCache", values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "updateLocalUpdateTime update Exception.", e);
        }

        return result;
    }

    /**
     * Passing null as both whereClause and whereArgs applies the value to every row in the table.
     */
    public static int updateAllLocalUpdateTime(Context context, String localUpdateTime) {
        if (localUpdateTime == null) {
            return -1;
        }

        int result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("localUpdateTime", localUpdateTime);
            result = UserDBUtils.update(context, "HiCloudSdkFolderCache", values, null, null);
        } catch (Exception e) {
            Logger.e(TAG, "updateLocalUpdateTime update Exception.", e);
        }

        return result;
    }

    /**
     * Like updateAllLocalUpdateTime, this has no where clause, so the given token lands on every
     * cached folder.
     */
    public static int updateAllSyncToken(Context context, String syncToken) {
        if (syncToken == null) {
            return -1;
        }

        int result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("syncToken", syncToken);
            result = UserDBUtils.update(context, "HiCloudSdkFolderCache", values, null, null);
        } catch (Exception e) {
            Logger.e(TAG, "updateAllSyncToken update Exception.", e);
        }

        return result;
    }

    /**
     * Removes only the row whose catalogID matches; child folders and the file cache are not
     * touched. deleteAllByCatalogId does the full cascade and calls this method as its last step.
     */
    public static int deleteByCatalogId(Context context, String catalogID) {
        if (catalogID == null) {
            return -1;
        }

        int result = -1;
        try {
            String whereClause = "catalogID =?";
            String[] whereArgs = new String[]{catalogID};
            result = UserDBUtils.delete(context, "HiCloudSdkFolderCache", whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFolderCache delete Exception.", e);
        }

        return result;
    }

    /**
     * Removes the direct children of one folder in a single statement, without descending into
     * their own children.
     */
    public static int deleteByParentCID(Context context, String parentCatalogID) {
        if (parentCatalogID == null) {
            return -1;
        }

        int result = -1;
        try {
            String whereClause = "parentCatalogID =?";
            String[] whereArgs = new String[]{parentCatalogID};
            result = UserDBUtils.delete(context, "HiCloudSdkFolderCache", whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFolderCache delete Exception.", e);
        }

        return result;
    }

    /**
     * Each folder in the list gets the full recursive delete, so a list that holds both a parent
     * and its child will reach the child twice; the second pass finds nothing to remove.
     */
    public static void deleteBatch(Context context, List<FolderViewFolderCacheModel> folders) {
        if (folders == null) {
            return;
        }

        for (FolderViewFolderCacheModel cloudFolder : folders) {
            deleteAllByCatalogId(context, cloudFolder.catalogID);
        }
    }

    /**
     * Depth-first: the folder ID is first passed to FolderViewFileCacheTableDb.delete, then each
     * subfolder is deleted recursively, and the folder's own row goes last. Recursion depth
     * follows folder nesting depth. A failure inside one child's call is caught in that call, so
     * its siblings are still processed.
     */
    public static int deleteAllByCatalogId(Context context, String catalogID) {
        if (catalogID == null) {
            return -1;
        }

        int result = -1;
        try {
            FolderViewFileCacheTableDb.delete(context, catalogID);

            // Uses the unpaged query so every child is visited; a null result comes only from the
            // argument checks in queryByIndex.
            List<FolderViewFolderCacheModel> entrys = queryByParentCatalogId(context, catalogID);
            if (entrys != null) {
                for (FolderViewFolderCacheModel node : entrys) {
                    if (node.catalogID != null) {
                        deleteAllByCatalogId(context, node.catalogID);
                    }
                }
            }
            deleteByCatalogId(context, catalogID);
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFolderCache delete Exception.", e);
        }
        return result;
    }

    /**
     * sysFlag is compared as a string bound argument, so a value of 1 is bound as "1" and matched
     * against the stored column.
     */
    public static int deleteBySysFlag(Context context, int sysFlag) {
        int result = -1;
        try {
            String whereClause = "sysFlag =?";
            String[] whereArgs = new String[]{String.valueOf(sysFlag)};
            result = UserDBUtils.delete(context, "HiCloudSdkFolderCache", whereClause, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFolderCache delete Exception.", e);
        }

        return result;
    }

    
    /**
     * An empty or null catalogID is reported as absent without querying, which sends
     * insertOrUpdate to insert for such models.
     */
    private static boolean isExists(Context context, String catalogID) {
        if (TextUtils.isEmpty(catalogID)) {
            return false;
        }

        Cursor cursor = null;
        try {
            String sel = "catalogID =?";
            String[] selArgs = new String[]{catalogID};
            // All columns are fetched even though only the row count is used.
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null, sel, selArgs, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
            // a failed lookup is treated as an existing entry
            return true;
        } finally {
            closeCursor(cursor);
        }

        return false;
    }

    /**
     * Returns the first matching row or null; null also comes back for a null context, an empty ID
     * or a query failure, so callers cannot tell these cases apart.
     */
    public static FolderViewFolderCacheModel queryByCatalogId(Context context, String catalogID) {
        if ((context == null) || (TextUtils.isEmpty(catalogID))) {
            return null;
        }

        Cursor cursor = null;
        try {
            String sel = "catalogID =?";  
            String[] selArgs = new String[]{catalogID};  
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null, sel, selArgs, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursorToFolderViewFolderCache(cursor);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }
	
	/**
	 * Matches case-insensitively by upper-casing both sides in SQL, so "/Docs/A" finds a row
	 * stored as "/docs/a". When several rows match, only the first one the cursor returns is used.
	 */
	public static FolderViewFolderCacheModel queryByRemoteFilePath(Context context, String remotePath) {
        if ((context == null) || TextUtils.isEmpty(remotePath)) {
            return null;
        }

        Cursor cursor = null;
        try {
            String sel = "upper(remoteFullpath) = upper(?)";
            String[] selArgs = new String[]{remotePath};
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null, sel, selArgs, null, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursorToFolderViewFolderCache(cursor);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    
    public static List<FolderViewFolderCacheModel> queryByParentCatalogId(Context context, String parentCatalogID) {
        // a limit of 0 queries all children without paging
        return queryByIndex(context, parentCatalogID, 0, 0);
    }

   

    /**
     * Returns null for a null context or parent ID or a negative offset or limite, and an empty
     * list when nothing matches or the query fails. System-flagged folders sort first (sysFlag
     * ascending), then by name.
     */
    public static List<FolderViewFolderCacheModel> queryByIndex(Context context, String parentCatalogID, int offset, int limite) {
        if ((context == null) || (parentCatalogID == null) || (offset < 0) || (limite < 0)) {
            Logger.e(TAG, "context or parentCatalogID == null");
            return null;
        }

        List listModel = new ArrayList();

        Cursor cursor = null;
        try {
            String sel = "parentCatalogID =?"; 
            String[] selArgs = new String[]{parentCatalogID};
			String orderBy;
			// Paging is added only when limite is 2 or more. For example, limite 10 with offset 30
			// gives "sysFlag asc, catalogName asc limit 10 offset 30". A limite of 0 or 1 falls to
			// the unpaged branch and returns every child.
			if (offset >= 0 && limite > 1) {
				// The limit and offset text is appended to the ORDER BY string because the query
				// call takes no separate limit argument.
				orderBy = "sysFlag asc, catalogName asc limit " + String.valueOf(limite) + " offset " + String.valueOf(offset);
			} else {
				orderBy = "sysFlag asc, catalogName asc";
			}
			
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null, sel, selArgs, null, null, orderBy);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    listModel.add(cursorToFolderViewFolderCache(cursor));
                    cursor.moveToNext();
                }
                // Closing here and nulling the reference keeps the finally block from closing the
                // same cursor a second time.
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return listModel;
    }
	
	/**
	 * Unlike the four-argument overload, this one requires limite of at least 1, sorts sysFlag
	 * descending, and lets the caller choose the secondary key.
	 */
	public static List<FolderViewFolderCacheModel> queryByIndex(Context context, String parentCatalogID, int offset, int limite, McsFileNode.Order order) {
        if ((context == null) || (parentCatalogID == null) || (offset < 0) || (limite <= 0)) {
            Logger.e(TAG, "queryByIndex, context or parentCatalogID == null");
            return null;
        }

        List listModel = new ArrayList();

        Cursor cursor = null;
        try {
            String sel = "parentCatalogID =?"; 
            String[] selArgs = new String[]{parentCatalogID};
			String orderBy;
            // A null order gets the same clause as name and as the default case.
            if(order == null) {
			    orderBy = "sysFlag desc, catalogName asc ";
			} else {
				switch (order) {
				case name:
					orderBy = "sysFlag desc, catalogName asc ";
					break;
				case name_revers:
					orderBy = "sysFlag desc, catalogName desc ";
					break;
				case updatedate:
					orderBy = "sysFlag desc, updateTime asc ";
					break;
				case updatedate_revers:
					orderBy = "sysFlag desc, updateTime desc ";
					break;
				case createdate:
					orderBy = "sysFlag desc, createTime asc ";
					break;
				case createdate_revers:
					orderBy = "sysFlag desc, createTime desc ";
					break;
				default:
					orderBy = "sysFlag desc, catalogName asc ";
					break;
				}
			}
			// Uses SQLite's "LIMIT offset , count" form, so offset comes first. With offset 20 and
			// limite 10, the clause becomes "sysFlag desc, catalogName asc limit 20 , 10", which
			// returns the 21st to 30th rows.
			String limitStr = "limit "
							+ String.valueOf(offset)
							+ " , "
							+ String.valueOf(limite);
			// Every orderBy choice above ends in a space, which keeps "asc" or "desc" apart from
			// the appended "limit".
			orderBy += limitStr;
			
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null, sel, selArgs, null, null, orderBy);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    listModel.add(cursorToFolderViewFolderCache(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryByIndex query Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return listModel;
    }
	
    /**
     * Uses the same ordering choices as the paged queryByIndex but has no limit and no argument
     * checks, so it never returns null. It returns an empty list when nothing matches or the query
     * throws.
     */
    public static List<FolderViewFolderCacheModel> queryAllFolderModel(Context context, String parentCatalogID, McsFileNode.Order order) {
		List listModel = new ArrayList();
        Cursor cursor = null;
        try {
            String sel = "parentCatalogID =?"; 
            String[] selArgs = new String[]{parentCatalogID};
			String orderBy;
            if(order == null) {
			    orderBy = "sysFlag desc, catalogName asc ";
			} else {
				switch (order) {
				case name:
					orderBy = "sysFlag desc, catalogName asc ";
					break;
				case name_revers:
					orderBy = "sysFlag desc, catalogName desc ";
					break;
				case updatedate:
					orderBy = "sysFlag desc, updateTime asc ";
					break;
				case updatedate_revers:
					orderBy = "sysFlag desc, updateTime desc ";
					break;
				case createdate:
					orderBy = "sysFlag desc, createTime asc ";
					break;
				case createdate_revers:
					orderBy = "sysFlag desc, createTime desc ";
					break;
				default:
					orderBy = "sysFlag desc, catalogName asc ";
					break;
				}
			}
			
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null, sel, selArgs, null, null, orderBy);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    listModel.add(cursorToFolderViewFolderCache(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryAllFolderModel query Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return listModel;
    }

    
    /**
     * Counts the direct children of one parent with a raw COUNT(*) query, not rows further down
     * the tree. It returns 0 when the cursor has no first row or the query throws.
     */
    public static int totalNumOfCatalog(Context ctx, String parentCatalogID) {
        int totalNum = 0;
        String[] selectArgs = new String[]{parentCatalogID};

        Cursor staTotalNumCursor = null;
        try {
            staTotalNumCursor = UserDBUtils.query(ctx,
                    "select count(*) from HiCloudSdkFolderCache where parentCatalogID = ? ",
                    selectArgs);
            // moveToFirst both positions the cursor on the single count row and tells whether that
            // row exists.
            if (staTotalNumCursor != null && staTotalNumCursor.moveToFirst()) {
                totalNum = staTotalNumCursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        } finally {
            closeCursor(staTotalNumCursor);
        }
        return totalNum;
    }


}
