/*
 * Implements McsFileApi as a thin factory. Each call passes its arguments straight to a
 * constructor in the operation package and hands back the resulting McsOperation. Only emptyCache
 * does work here: it clears the local folder view cache tables through McsRuntime's context.
 */
package com.huawei.mcs.cloud.file.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.file.McsFileApi;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.operation.Copy;
import com.huawei.mcs.cloud.file.operation.Delete;
import com.huawei.mcs.cloud.file.operation.GetDiskSize;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.Mkdir;
import com.huawei.mcs.cloud.file.operation.Move;
import com.huawei.mcs.cloud.file.operation.Rename;
import com.huawei.mcs.cloud.file.operation.Search;

/**
 * Each method builds the matching file operation from its arguments and returns it unstarted.
 */
public class McsFileSdk implements McsFileApi {

    @Override
    public McsOperation listDir(Object context, McsFileListener listener, String dirParentID, int page, int position,
            McsFileNode.Order order, McsFileNode.SyncType syncType) {
        // page, position, order and syncType pass through unchanged; ListDir decides how they
        // shape the listing.
        return new ListDir(context, listener, dirParentID, page, position, order, syncType);
    }

    @Override
    public McsOperation search(Object context, McsFileListener listener, String keyword, String dirID, int page,
            int position, McsFileNode.Type type, McsFileNode.Order order) {
        // Search's constructor takes dirID before keyword, the reverse of this method's parameter
        // order; keep this mapping in step when either signature changes.
        return new Search(context, listener, dirID, keyword, page, position, type, order);
    }

    @Override
    public McsOperation getFileInfo(Object eventContext, McsFileListener listener, String[] dirIDs, boolean isFolder) {
        // isFolder is passed on to GetFileInfo together with the IDs.
        return new GetFileInfo(eventContext, listener, dirIDs, isFolder);
    }

    @Override
    public McsOperation mkdir(Object context, McsFileListener listener, String[] dirNames) {
        return new Mkdir(context, listener, dirNames);
    }

    @Override
    public McsOperation rename(Object context, McsFileListener listener, String[] dirIDs, String[] newNames) {
        // The ID and name arrays go to Rename as given, with no length check here.
        return new Rename(context, listener, dirIDs, newNames);
    }

    @Override
    public McsOperation delete(Object context, McsFileListener listener, String[] dirIDs) {
        return new Delete(context, listener, dirIDs);
    }

    @Override
    public McsOperation copy(Object context, McsFileListener listener, String[] dirIDs, String parentID) {
        // Copy and Move both receive the target parentID alongside the IDs to act on.
        return new Copy(context, listener, dirIDs, parentID);
    }

    @Override
    public McsOperation move(Object context, McsFileListener listener, String[] dirIDs, String parentID) {
        return new Move(context, listener, dirIDs, parentID);
    }

    @Override
    public McsOperation getDiskSize(Object context, McsFileListener listener) {
        return new GetDiskSize(context, listener);
    }

    /**
     * Drops the cached files and makes every cached folder sync again from the start.
     */
    @Override
    public void emptyCache() {
        // Removes every cached file row; the folder table is then reset by initFolderCacheTable
        // rather than emptied.
        FolderViewFileCacheTableDb.deleteAll(McsRuntime.getContext());
        FolderViewFolderCacheTableDb.initFolderCacheTable(McsRuntime.getContext());
    }
}
