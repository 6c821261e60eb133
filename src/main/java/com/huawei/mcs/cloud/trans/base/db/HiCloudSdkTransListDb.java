/*
 * Static data access for the HiCloudSdkTransList table of transfer tasks, keyed by transID and
 * grouped by batchID and type. Reads go through UserDBUtils.query and convertCursor2Model. Writes
 * use convertModel2CV or small ContentValues with UserDBUtils insert, update or delete. Every
 * writing method is static synchronized and so shares the class lock, while the query methods are
 * not synchronized. The list queries turn each row into an McsTransNode through TransBeanUtil,
 * selecting by TransType: upload and download, batch download URL, or backup and restore.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.constant.TransConstant$TransState;
import com.huawei.mcs.cloud.trans.base.constant.TransConstant$TransType;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动备份： HiCloudSdkTransLis多条任务信息
 */
public class HiCloudSdkTransListDb {

    /**
     * Log tag used by every Logger.e call in this class.
     */
    public static final String TAG = "HiCloudSdkTransListDb";

    /**
     * 功 能: 通过transID 查询 HiCloudSdkTransLis中的任务信息</br> <br/>
     */
    public static HiCloudSdkTransListModel queryByTransID(Context context, String transID) {
        HiCloudSdkTransListModel model = null;
        // A null or empty transID returns null without touching the database.
        if (StringUtil.isNullOrEmpty(transID)) {
            return model;
        }
        Cursor cursor = null;
        try {
            String selection = "transID =?";
            String[] seletionArgs = new String[] { transID };
            cursor = UserDBUtils.query(context, "HiCloudSdkTransList", null, selection,
                    seletionArgs, null, null, null);
            // Only the first matching row is read; any further rows with the same transID are
            // ignored. No match, a null cursor and a caught exception all yield null, so callers
            // cannot tell a missing row from a failed query.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                model = convertCursor2Model(cursor);
            }
        } catch (Exception ex) {
            Logger.e(TAG, "queryByTransID, query Exception.", ex);
        } finally {
            // Runs on every path, including when convertCursor2Model throws, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * 功 能: 手动批量 删除某条下载任务信息。 其中该任务通过transID来标识。</br> <br/>
     */
    public static synchronized int deleteByTransID(Context context, String transID) {
        // Stays 1 whenever transID is non-null, even if no row matched or the delete threw: the
        // delete count is never read and exceptions are only logged. Only a null transID gives -1.
        // An empty transID is not rejected here, unlike in queryByTransID.
        int result = 1;
        if (transID == null) {
            result = -1;
            return result;
        }

        try {
            String selectionClause = "transID =?";
            String[] selectionArgs = new String[] { transID };
            UserDBUtils.delete(context, "HiCloudSdkTransList", selectionClause, selectionArgs);
        } catch (Exception e) {
            Logger.e(TAG, "delete Exception.", e);
        }

        return result;
    }

    /**
     * 功 能: 手动插入或更新 @param context: 上下文参数 @param model : 任务信息数据 HiCloudSdkTransList
     */
    public static synchronized long insertOrUpdate(Context context, HiCloudSdkTransListModel model) {
        // A null model writes nothing and returns -1.
        if (model == null) {
            return -1;
        }

        // The lookup runs before the account check, so it happens even when nothing will be
        // written. Because this method holds the class lock, no other synchronized writer here can
        // insert the same transID between this lookup and the write. A null transID makes tmp
        // null, so the path taken is insert.
        HiCloudSdkTransListModel tmp = queryByTransID(context, model.transID);
        // Stays 0 if the account check fails or an exception is thrown before assignment. Callers
        // therefore see the same 0 for both of those cases.
        long ret = 0;

        try {
            // With no user_account in McsConfig, nothing is written and 0 is returned.
            if (null == McsConfig.get("user_account")) {
                return 0;
            }

            // Every column is written on both paths, so an update overwrites all stored fields
            // with the model's values, including transSize and state. For example, a stored
            // transSize of 500 becomes 0 if the model carries 0.
            ContentValues filedValues = convertModel2CV(model);
            if (tmp == null) {  
                // 不存在则插入
                ret = UserDBUtils.insert(context, "HiCloudSdkTransList", filedValues);
            } else {
                // 已存在则更新
                String selection = "transID" + "=?";
                // The update matches by transID, so every row with this transID is overwritten,
                // not only the one queryByTransID returned.
                String[] whereArgs = new String[] { model.transID };

                ret = UserDBUtils.update(context, "HiCloudSdkTransList", filedValues, selection, whereArgs);
            }
        } catch (Exception ex) {
            Logger.e(TAG, "insertOrUpdate, Exception.", ex);
        }

        return ret;
    }

    /**
     * Reads the row at the cursor's current position, so callers must move the cursor first. If a
     * column is missing, getColumnIndex returns -1 and the getter throws. Every caller catches and
     * logs that.
     */
    private static HiCloudSdkTransListModel convertCursor2Model(Cursor cursor) {
        HiCloudSdkTransListModel model = new HiCloudSdkTransListModel();
        model.transID = cursor.getString(cursor.getColumnIndex("transID"));
        model.batchID = cursor.getString(cursor.getColumnIndex("batchID"));
        model.type = cursor.getInt(cursor.getColumnIndex("type"));
        model.remotePath = cursor.getString(cursor.getColumnIndex("remotePath"));
        // The column is named remoteUrl while the field is remoteURL. convertModel2CV writes the
        // same column name, so reads and writes match.
        model.remoteURL = cursor.getString(cursor.getColumnIndex("remoteUrl"));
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
        // Column URLExpireTime maps to field urlExpireTime, the same pairing that convertModel2CV
        // uses.
        model.urlExpireTime = cursor.getString(cursor.getColumnIndex("URLExpireTime"));
        model.transSize = cursor.getLong(cursor.getColumnIndex("transSize"));
        model.pauseTime = cursor.getString(cursor.getColumnIndex("pauseTime"));
        model.resumeTime = cursor.getString(cursor.getColumnIndex("resumeTime"));
        model.finishTime = cursor.getString(cursor.getColumnIndex("finishTime"));
       	model.queneOrder = cursor.getInt(cursor.getColumnIndex("queneOrder"));
       	model.mode = cursor.getInt(cursor.getColumnIndex("mode"));
       	model.param = cursor.getString(cursor.getColumnIndex("param"));
        model.localThumbPath = cursor.getString(cursor.getColumnIndex("localThumbPath"));
        model.fullPathInID = cursor.getString(cursor.getColumnIndex("fullPathInID"));
    	// 分享的parentID
        model.shareParentID = cursor.getString(cursor.getColumnIndex("shareParentID"));

        return model;
    }

 
    /**
     * Builds the full column set for insert and update. It must use the same column names that
     * convertCursor2Model reads, or a written field will not come back on the next query.
     */
    private static ContentValues convertModel2CV(HiCloudSdkTransListModel model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("transID", model.transID);
        contentValues.put("batchID", model.batchID);
        contentValues.put("type", model.type);
        contentValues.put("remotePath", model.remotePath);
        contentValues.put("remoteUrl", model.remoteURL);
        contentValues.put("localPath", model.localPath);
        contentValues.put("contentID", model.contentID);
        contentValues.put("parentCatalogID", model.parentCatalogID);
        contentValues.put("taskID", model.taskID);
        contentValues.put("contentName", model.contentName);
        contentValues.put("contentSuffix", model.contentSuffix);
        // size is put as its decimal string, for example 2048 becomes "2048", while transSize is
        // put as a long. convertCursor2Model reads both back with getLong.
        contentValues.put("size", String.valueOf(model.size));
        contentValues.put("etag", model.etag);
        contentValues.put("fileVersion", model.fileVersion);
        contentValues.put("digest", model.digest);
        contentValues.put("createTime", model.createTime);
        contentValues.put("clearTime", model.clearTime);
        contentValues.put("state", model.state);
        contentValues.put("URLExpireTime", model.urlExpireTime);
        contentValues.put("transSize", model.transSize);
        contentValues.put("pauseTime", model.pauseTime);
        contentValues.put("resumeTime", model.resumeTime);
        contentValues.put("finishTime", model.finishTime);
       	// queneOrder is widened to long before it is put, while mode and the other int fields are
       	// put as Integer.
       	contentValues.put("queneOrder", (long) model.queneOrder);
       	contentValues.put("mode", model.mode);
       	contentValues.put("param", model.param);
        contentValues.put("localThumbPath", model.localThumbPath);
        contentValues.put("fullPathInID", model.fullPathInID);
        contentValues.put("shareParentID", model.shareParentID);
        
        return contentValues;
    }
    
    /**
     * Writes only fileLenss[0] into transSize for rows with this transID and ignores any other
     * elements. A null or empty array throws before any write. Exceptions from the update are not
     * caught here and reach the caller. The method returns 0 whether or not a row matched.
     */
    public static synchronized int updateTransTaskProgress(Context context, String transID, long[] fileLenss) {
        ContentValues values = new ContentValues();
        values.put("transSize", fileLenss[0]);
        String selection = "transID=?";
        String[] selectionArgs = { transID };
        UserDBUtils.update(context, "HiCloudSdkTransList", values, selection, selectionArgs);
        
        return 0;
    }
    
    /**
     * Sets only the state column for rows with this transID and returns 0 regardless of how many
     * rows changed. Update exceptions are not caught and propagate to the caller.
     */
    public static synchronized int updateTransTaskState(Context context,String transID, int state){
        ContentValues values = new ContentValues();
        values.put("state", state);
        String selection = "transID=?";
        String[] selectionArgs = { transID };
        
        UserDBUtils.update(context, "HiCloudSdkTransList", values, selection, selectionArgs);
        
        return 0;
    }
    
    /**
     * A null selection matches every row, so the whole table is cleared. The method returns 1 even
     * if the delete fails, because the exception is only logged.
     */
    public static synchronized int deleteAllTask(Context context) {
        try {
            UserDBUtils.delete(context, "HiCloudSdkTransList", null, null);
        } catch (Exception e) {
            Logger.e(TAG, "delete Exception.", e);
        }
        return 1;
    }
    
    /**
     * Moves upload and download tasks that are SENDING, PENDDING or WAIT to PAUSE, and always
     * returns 1. Other types and states are left untouched. Update exceptions are not caught here.
     */
    public static synchronized int stopAllFileTask(Context context) {
		ContentValues values = new ContentValues();
		values.put("state", TransConstant$TransState.PAUSE);
		String selection = "(state=? OR state=? OR state=?) AND (type=? OR type=?)";

		// Arguments bind to the placeholders in order: the first three go to state, the last two
		// to type. With the constants this gives state 2, 5, 0 and type 1, 0. So a row with state
		// 2 and type 1 becomes state 1, while a row with type 4 keeps its state.
		String selectionArgs[] = new String[] { String.valueOf(TransConstant$TransState.SENDING),
				String.valueOf(TransConstant$TransState.PENDDING), String.valueOf(TransConstant$TransState.WAIT),
				String.valueOf(TransConstant$TransType.DOWNLOAD), String.valueOf(TransConstant$TransType.UPLOAD) };
		UserDBUtils.update(context, "HiCloudSdkTransList", values, selection, selectionArgs); 

        return 1;
    }
    
    /**
     * The counterpart of stopAllFileTask. Upload and download tasks in ERROR (4) or PAUSE (1) go
     * back to WAIT (0). Unlike the stop method, this one returns the number of rows the update
     * reports.
     */
    public static synchronized int startAllFileTask(Context context) {
		ContentValues values = new ContentValues();
		values.put("state", TransConstant$TransState.WAIT);
		String selection = "(state=? OR state=?) AND (type=? OR type=?)";
		String selectionArgs[] = new String[] { String.valueOf(TransConstant$TransState.ERROR),
				String.valueOf(TransConstant$TransState.PAUSE),
				String.valueOf(TransConstant$TransType.DOWNLOAD), String.valueOf(TransConstant$TransType.UPLOAD) };
		
		int updateCount = UserDBUtils.update(context, "HiCloudSdkTransList", values, selection, selectionArgs);
		
		return updateCount;
    }
    
    /**
     * Returns every upload and download task as an McsTransNode, in whatever order the query
     * yields, since there is no ORDER BY. An empty result or an early failure gives an empty array
     * rather than null. An exception partway through the loop returns the rows converted so far.
     */
    public static McsTransNode[] queryFileTask(final Context ctx) {
    	List<McsTransNode> cmsList = new ArrayList<McsTransNode>();
    	Cursor cursor = null;

    	String selectionUpload = "type =? OR type=?";
    	
    	String [] whereArgs = new String[] {String.valueOf(TransConstant$TransType.DOWNLOAD), String.valueOf(TransConstant$TransType.UPLOAD)};

    	try {
    		cursor = UserDBUtils.query(ctx, "HiCloudSdkTransList", null, selectionUpload, 
    				whereArgs, null, null, null);
    		// Checking getCount before moveToFirst means an empty result skips the loop.
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			while (!cursor.isAfterLast()) {
    				cmsList.add(TransBeanUtil.convertModel2TransNode(convertCursor2Model(cursor)));
    				cursor.moveToNext();
    			}
    		}
    	} catch (Exception ex) {
    		Logger.e(TAG, "queryFileTask, query Exception.", ex);
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}

    	return cmsList.toArray(new McsTransNode[cmsList.size()]);        
	}
    
    /**
     * Same flow as queryFileTask, but selects only DOWNLOAD_URL rows (type 2).
     */
    public static McsTransNode[] queryUrlTask(final Context ctx) {
    	List<McsTransNode> cmsList = new ArrayList<McsTransNode>();
    	Cursor cursor = null;

    	String selectionUpload = "type=?";
    	
    	String[] whereArgs = new String[] { String.valueOf(TransConstant$TransType.DOWNLOAD_URL) };

    	try {
    		cursor = UserDBUtils.query(ctx, "HiCloudSdkTransList", null, selectionUpload, whereArgs, null,
    				null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			while (!cursor.isAfterLast()) {
    				cmsList.add(TransBeanUtil.convertModel2TransNode(convertCursor2Model(cursor)));
    				cursor.moveToNext();
    			}
    		}
    	} catch (Exception ex) {
    		Logger.e(TAG, "queryFileTask, query Exception.", ex);
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}

    	return cmsList.toArray(new McsTransNode[cmsList.size()]); 
	}
    
/**
 * Same flow as queryFileTask, but selects backup and restore rows (types 4 and 5).
 */
public static McsTransNode[] queryBakTask(final Context ctx) {
    	
    	List<McsTransNode> cmsList = new ArrayList<McsTransNode>();
    	Cursor cursor = null;

    	String selectionUpload = "type =? OR type=?";
    	
    	String [] whereArgs = new String[] {String.valueOf(TransConstant$TransType.BACKUP), String.valueOf(TransConstant$TransType.RESTORE)};

    	try {
    		cursor = UserDBUtils.query(ctx, "HiCloudSdkTransList", null, selectionUpload, whereArgs, null, null, null);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			while (!cursor.isAfterLast()) {
    				cmsList.add(TransBeanUtil.convertModel2TransNode(convertCursor2Model(cursor)));
    				cursor.moveToNext();
    			}
    		}
    	} catch (Exception ex) {
    		Logger.e(TAG, "queryBakTask, query Exception.", ex);
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}

    	return cmsList.toArray(new McsTransNode[cmsList.size()]); 
	}

    /**
     * Counts the rows that share a batchID by loading them and reading the cursor count. A null or
     * empty batchID, a null cursor or a caught exception all give 0. For example, three tasks
     * saved with batchID b give 3.
     */
    public static int queryBatchTaskNum(final Context ctx, String batchID) {
		Cursor cursor = null;
		int batchSize = 0;
		if (StringUtil.isNullOrEmpty(batchID)) {
			return 0;
		}
		try {
			String selection = "batchID =?";
			String[] seletionArgs = new String[] { batchID };
			cursor = UserDBUtils.query(ctx, "HiCloudSdkTransList", null, selection, seletionArgs, null,
					null, null);
			if (cursor != null) {
				batchSize = cursor.getCount();
			}
		} catch (Exception ex) {
			Logger.e(TAG, "queryBatchTaskNum, query Exception.", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return batchSize;
	}
}
