/*
 * Moves remote files and folders into one destination folder on the server, in batches, then
 * refreshes the local cache to match. exec checks the inputs and hands every source path plus the
 * destination to SetFolderPreset. When that succeeds, setPresetSuccess runs execContinue, which
 * resolves each path to a cached node and splits the IDs into folder (catalog) and file (content)
 * lists. sendRequest then sends up to 200 of each per batch through one reused MoveContentCatalog.
 * Each reply goes through mcsCallback and parseMoveSuccee to handleCache, which refreshes the
 * cache in the configured mode and then reports success, or reports progress and sends the next
 * batch.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.file.McsFileNode.Order;
import com.huawei.mcs.api.file.McsFileNode.SyncType;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.data.LiteCatalogInfo;
import com.huawei.mcs.cloud.file.data.LiteContentInfo;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogInput;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogOutput;
import com.huawei.mcs.cloud.file.request.MoveContentCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Move operation (move remote file/folder from the source dir to the dest dir)
 */
public class Move extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "Move";

    /**
     * Interfaces receive sub-task completion events
     **/
    private McsFileListener fileCallback = null;
    /**
     * getFileInfo callback listener
     */
    private McsFileListener getFileInfoCallback = null;
    /**
     * listDir callback listener
     */
    private McsFileListener listDirCallback = null;
    /**
     * Number of ListDir operations of the current batch not yet reported
     */
    private int pendingListDirCount = 0;

    /**
     * Set to true by the cache handlers just before they report progress, and reset by exec;
     * sendMore() only sends another batch while it is true.
     */
    private boolean sendMore = false; // Whether to send the next request
    private String[] mSourcePath = null; // List of folders (files) to be moved
    private String mDestPath = null; // Path to move to
    /**
     * ID of the destination folder node, resolved in execContinue and placed in every batch's
     * request input.
     */
    private String newCatalogID = null;
    private List<String> coIDLst = null; //content list of the id
    private List<String> caIDLst = null; //catalog list of the id

    /**
     * Items of each kind not yet sent; the offset of the next batch in the ID list is the total
     * minus this value.
     */
    private int currCatalogCount;
    private int currContentCount;
    private int totalCatalogCount;
    private int totalContentCount;
    /**
     * Remaining counts saved after the last fully handled batch; restore resumes from here, so a
     * batch still in flight when paused is sent again.
     */
    private int pauseCatalogCount;
    private int pauseContentCount;
    /**
     * Grows by the number of items each successful reply lists; a cache-refresh error recomputes
     * it from the pause counts.
     */
    private int succeedCount;
    /**
     * Destination node from the cache; cache mode 0 resets the update time of its id and parentID.
     */
    private McsFileNode desFileNode;
    /**
     * Nodes reported with the next callback
     */
    private McsFileNode[] fileNodes;
    /**
     * Sub-task instance
     */
    private MoveContentCatalog moveContentCatalog = null;

    /**
     * catalogIDs of the current batch
     */
    private String[] catalogIDs = null;
    /**
     * contentIDs of the current batch
     */
    private String[] contentIDs = null;

    /**
     * Maximum number of catalogs (contents) sent in a single request
     */
    private final static int MOVE_NUM_AT_ONCE = 200;

    /**
     * File set with ID as key
     */
    private Map<String, McsFileNode> mFileMap = null;

    /**
     * Constructor
     *
     * @param invoker
     * @param callback
     * @param sourcePath
     * @param destPath
     */
    public Move(Object invoker, McsFileListener callback, String[] sourcePath, String destPath) {
        // All setup lives in init, so the same object can be reinitialised later.
        init(invoker, callback, sourcePath, destPath);
    }

    /**
     * Initialization
     *
     * @param invoker
     * @param callback
     * @param sourcePath
     * @param destPath
     */
    public void init(Object invoker, McsFileListener callback, String[] sourcePath, String destPath) {
        // Fields are only reset when preInit() returns true; otherwise the earlier state is kept.
        if (preInit()) {
            sendMore = false;
            this.succeedCount = 0;// Initialize as 0
            // An empty array rather than null, so a callback before any batch finishes reports no
            // nodes.
            this.fileNodes = new McsFileNode[0];
            this.mFileMap = new HashMap<String, McsFileNode>();
            // One request object serves every batch; sendRequest gives it new input and re-inits
            // it before each send.
            this.moveContentCatalog = new MoveContentCatalog(invoker, this);

            this.fileCallback = callback;
            this.mSourcePath = sourcePath;
            this.mDestPath = destPath;

            this.mInvoker = invoker;
        }

    }

    /**
     * Dispatches the MoveContentCatalog result to success or error handling
     *
     * @param invoker
     * @param event
     * @param param
     * @param moveContentCatalogOutput
     */
    private void parseMoveContentCatalog(Object invoker, McsEvent event, McsParam param, MoveContentCatalogOutput moveContentCatalogOutput) {
        // Events other than success and error are ignored, so the operation waits for a later
        // event.
        switch (event) {
            case success:
                parseMoveSuccee(invoker, event, param, moveContentCatalogOutput);
                break;
            case error:
                // A failed batch goes straight to doError() without changing succeedCount or the
                // counters.
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the nodes of the moved folders and files from the response, then refreshes the cache
     *
     * @param invoker
     * @param event
     * @param param
     * @param output
     */
    private void parseMoveSuccee(Object invoker, McsEvent event, McsParam param, MoveContentCatalogOutput output) {
        // The reply lists the folders and files that were moved in this batch; a null array counts
        // as zero items.
        LiteCatalogInfo[] catalogs = output.moveContentCatalogRes.liteCatalogInfoList;
        LiteContentInfo[] contents = output.moveContentCatalogRes.liteContentInfoList;
        int cLen = (catalogs != null) ? catalogs.length : 0; // success item
        int aLen = (contents != null) ? contents.length : 0; // success item
        // For example, a reply with 150 folders and 200 files adds 350.
        succeedCount += cLen + aLen;

        Logger.d(TAG, "succeedCount = " + succeedCount);

        // fileNodes is sized to the items in the reply, with folders first and files after, and k
        // tracks the next free slot.
        fileNodes = new McsFileNode[cLen + aLen];
        long[] etags = new long[cLen + aLen];
        int k = 0;
        if (catalogs != null) {
            for (LiteCatalogInfo catalog : catalogs) {
                McsFileNode node = new McsFileNode();
                node.id = catalog.catalogID;
                node.isFile = false;
                // remotePath and parentID come from the node saved in mFileMap during
                // execContinue, so they hold the values from before the move.
                node.remotePath = mFileMap.get(catalog.catalogID).remotePath;
                node.parentID = mFileMap.get(catalog.catalogID).parentID;
                fileNodes[k] = node;
                etags[k++] = catalog.dirEtag;
            }
        }
        if (contents != null) {
            for (LiteContentInfo content : contents) {
                McsFileNode node = new McsFileNode();
                node.id = content.contentID;
                node.isFile = true;
                node.remotePath = mFileMap.get(content.contentID).remotePath;
                node.parentID = mFileMap.get(content.contentID).parentID;
                fileNodes[k] = node;
                etags[k++] = content.fileEtag;
            }
        }
        // handleCache refreshes the cache and decides whether to finish or continue with the next
        // batch.
        handleCache(invoker, param);
    }

    /**
     * Formulate the list of catalogID and contentID to be moved and move to the next step
     */
    private void execContinue() {
        // The destination is looked up in the local cache database; if it is missing or has an
        // empty id, the whole operation fails with FsNotFound.
        desFileNode = queryFileNode(mDestPath);
        if (desFileNode != null)
            newCatalogID = desFileNode.id;
        if (!StringUtil.isNullOrEmpty(newCatalogID)) {
            caIDLst = new ArrayList<String>();
            coIDLst = new ArrayList<String>();
            // The first bad source path ends the operation with an error; nodes already put in
            // mFileMap stay there.
            for (String onePath : mSourcePath) {
                // Only null is caught here; an empty string goes on to the cache lookup.
                if (onePath == null) {
                    McsParam mcsParam = new McsParam();
                    callback(McsEvent.error, McsError.IllegalInputParam,
                            "One sourcePath is null or empty.", setMcsParam(mcsParam));
                    return;
                }
                McsFileNode node = queryFileNode(onePath);
                if (node == null) {
                    McsParam mcsParam = new McsParam();
                    callback(McsEvent.error, McsError.FsNotFound,
                            "One sourcePath can not be found in memory:" + onePath, setMcsParam(mcsParam));
                    return;
                }
                if (StringUtil.isNullOrEmpty(node.id)) {
                    McsParam mcsParam = new McsParam();
                    callback(McsEvent.error, McsError.FsNotFound,
                            "One sourcePath can not be found in memory:" + onePath, setMcsParam(mcsParam));
                    return;
                }
                // If a source path is given twice, its ID goes into the list twice but into the
                // map once.
                mFileMap.put(node.id, node);
                if (node.isFile) {
                    coIDLst.add(node.id);
                } else {
                    caIDLst.add(node.id);
                }
            }
            // The totals stay fixed for the whole operation; the current and pause counts start
            // equal to them.
            totalCatalogCount = caIDLst.size();
            totalContentCount = coIDLst.size();
            currCatalogCount = totalCatalogCount;
            currContentCount = totalContentCount;
            pauseCatalogCount = currCatalogCount;
            pauseContentCount = currContentCount;
            // Sends the first batch; later batches are started from the cache handlers.
            sendRequest();
        } else {
            McsParam mcsParam = new McsParam();
            callback(McsEvent.error, McsError.FsNotFound,
                    "Input paramater 'destPath' is error.", setMcsParam(mcsParam));
        }
    }

    /**
     * Handles the events of the sub-task requests
     *
     * @param invoker The parameter passed in when calling from outside
     * @param request The request that raised the event
     * @param event   According to the event types in McsListener
     * @param param   Parameters from the callback are written into the data of McsParam by the callback to the upper layer
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Keeps the request result so that later callbacks can pass on the server's error and
        // description.
        result = ((McsBaseRequest) request).result; // Records return information, used to original error description callback to the upper layer

        // Only replies from the move request arrive here; cache-refresh operations report through
        // the inner listeners.
        if (request instanceof MoveContentCatalog) { // 移动内容、目录请求反馈
            parseMoveContentCatalog(invoker, event, param, ((MoveContentCatalog) request).output);
        }
        return 0;
    }

    /**
     * Take the current sub-task (request) to be canceled, change the child task status and return
     */
    public void cancel() {
        // Only if preCancel() allows it, the in-flight request is cancelled and a canceled event
        // is reported.
        if (preCancel()) {
            moveContentCatalog.cancel();
            callback(McsEvent.canceled, null, null, null);
        }
    }


    @Override
    public void exec() {
        // Clears sendMore, so no batch is sent until a handler sets it again.
        this.sendMore = false;
        // A paused operation resumes through restore; preExec() and the input checks are not run
        // again on that path.
        if (status == McsStatus.paused) {
            restore();
        } else if (preExec()) {
            // An empty source array or a null destination fails before any request is made.
            if (CommonUtil.isStrArrayNullOrEmpty(mSourcePath)) {
                McsParam mcsParam = new McsParam();
                callback(McsEvent.error, McsError.IllegalInputParam,
                        "Input paramater 'sourcePath' is null or empty.", setMcsParam(mcsParam));
            } else if (mDestPath == null) {
                McsParam mcsParam = new McsParam();
                callback(McsEvent.error, McsError.IllegalInputParam,
                        "Input paramater 'destPath' is null or empty.", setMcsParam(mcsParam));
            } else {
                // Builds the sources followed by the destination; for example, sources {a, b} and
                // destination d give {a, b, d}.
                String[] allPathList = new String[mSourcePath.length + 1];
                for (int i = 0; i < mSourcePath.length; i++) {
                    allPathList[i] = mSourcePath[i];
                }
                allPathList[mSourcePath.length] = mDestPath;
                // Work continues in setPresetSuccess once SetFolderPreset reports back to this
                // listener.
                SetFolderPreset.getInstance().saveFolderPreset(allPathList, this);
            }
        }
    }

    /**
     * Take the current sub-task (request) to be paused, change the child task status and return
     */
    public void pause() {
        // The in-flight request is marked paused before it is cancelled; the pause counts still
        // describe the last finished batch.
        if (prePause()) {
            this.moveContentCatalog.status = McsStatus.paused;
            this.moveContentCatalog.cancel();
            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * Start to recover from stopped (paused) state, change state from paused to running state, and then call sendRequest
     */
    private void restore() {

        Logger.d(TAG, "restore() pauseCatalogCount = " + pauseCatalogCount + ", pauseContentCount = " + pauseContentCount);
        // Both counts at zero means every batch was handled before the pause, so success is
        // reported at once with mFileMap.size() in both slots, for example {5, 5}.
        if (pauseCatalogCount == 0 && pauseContentCount == 0) {
            int[] par = new int[]{mFileMap.size(), mFileMap.size()}; // According to file task
            McsParam param = new McsParam();
            param.paramInt = par;
            callback(McsEvent.success, result.mcsError, result.mcsDesc, param);
        } else {
            // Rewinds the current counts to the last finished batch so that it is sent again.
            currCatalogCount = pauseCatalogCount;
            currContentCount = pauseContentCount;
            // The status must be running before sendRequest, which returns early while the
            // operation is paused.
            status = McsStatus.running;
            sendRequest();
        }
    }

    @Override
    public void setPresetSuccess() {
        // Runs only after SetFolderPreset succeeds; it builds the ID lists and sends the first
        // batch.
        execContinue();
    }

    /**
     * Initiate subsequent requests
     */
    private void sendMore() {
        if (sendMore) {
            sendRequest();
        }
    }

    /**
     * Initiate MoveContentCatalog request for the next batch
     */
    private void sendRequest() {
        // Cleared first, so the handlers only see the IDs of the batch being sent.
        catalogIDs = null;
        contentIDs = null;
        // A paused or canceled operation sends nothing; restore calls this again later.
        if (status == McsStatus.paused || status == McsStatus.canceled) {
            return;
        }
        if (currCatalogCount != 0) {
            // Example with 450 folders: the first call takes IDs 0–199 (current 250), the second
            // takes 200–399 (current 50), and the third takes 400–449 (current 0).
            if (currCatalogCount > MOVE_NUM_AT_ONCE) {
                catalogIDs = new String[MOVE_NUM_AT_ONCE];

                int countCatalog = totalCatalogCount - currCatalogCount;

                for (int i = 0; i < MOVE_NUM_AT_ONCE; i++) {
                    catalogIDs[i] = caIDLst.get(countCatalog + i);
                }
                currCatalogCount -= MOVE_NUM_AT_ONCE;

            } else {
                catalogIDs = new String[currCatalogCount];

                int countCatalog = totalCatalogCount - currCatalogCount;

                for (int i = 0; i < currCatalogCount; i++) {
                    catalogIDs[i] = caIDLst.get(countCatalog + i);
                }
                currCatalogCount = 0;
            }
        }

        // Files are batched on their own count in the same request, so once one kind runs out,
        // later requests send null for it.
        if (currContentCount != 0) {
            if (currContentCount > MOVE_NUM_AT_ONCE) {
                contentIDs = new String[MOVE_NUM_AT_ONCE];

                int countContent = totalContentCount - currContentCount;

                for (int i = 0; i < MOVE_NUM_AT_ONCE; i++) {
                    contentIDs[i] = coIDLst.get(countContent + i);
                }
                currContentCount -= MOVE_NUM_AT_ONCE;
            } else {
                contentIDs = new String[currContentCount];

                int countContent = totalContentCount - currContentCount;

                for (int i = 0; i < currContentCount; i++) {
                    contentIDs[i] = coIDLst.get(countContent + i);
                }
                currContentCount = 0;
            }
        }

        MoveContentCatalogInput input = new MoveContentCatalogInput();
        // The account is read from McsConfig under "user_account".
        input.msisdn = McsConfig.get("user_account"); // 账户从McsConfig中取得
        input.catalogInfoList = catalogIDs;
        input.contentInfoList = contentIDs;
        input.newCatalogID = newCatalogID;

        moveContentCatalog.input = input;
        // Re-initialising gives the reused request this object as its listener before each send.
        moveContentCatalog.init(mInvoker, this);
        moveContentCatalog.send();
    }

    /**
     * Construct callback parameter
     *
     * @param param
     * @return
     */
    private McsParam setMcsParam(McsParam param) {
        // paramInt is {items succeeded, total items}; for example, 350 of 450 gives {350, 450}.
        int[] par = new int[]{succeedCount, totalCatalogCount + totalContentCount}; // According to file task
        // A null param is replaced by a new one, so callers can pass null.
        if (param == null) {
            param = new McsParam();
        }
        param.paramInt = par;
        return param;
    }

    /**
     * Callback procedure
     *
     * @param event
     * @param mcsParam outParam represents the data returned by the server
     */
    protected void callback(McsEvent event, McsError error, String desc, McsParam mcsParam) {
        // An error records its code and description in result and marks the operation failed
        // before the listener is told.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }

        if (fileCallback != null) {
            // The nodes of the last batch go out with the event; the array is then emptied so no
            // node is reported twice.
            fileCallback.onMcsFileEvent(mInvoker, this, event, mcsParam, fileNodes);
        }
        fileNodes = new McsFileNode[0];
    }

    private McsFileNode queryFileNode(String endpoint) {
        // Looks up a node in the local cache database by the string it is given.
        return CacheDbUtil.getFileNodeByRemotePath(endpoint);
    }

    /**
     * Refreshes the local cache in the configured sync mode, then reports or continues
     */
    private void handleCache(Object invoker, McsParam param) {
        // The config value "hiCloud_SyncCacheOperation" picks the mode: 0 resets local update
        // times, 1 re-fetches the moved items with GetFileInfo, and 2 re-lists the affected
        // folders with ListDir. Any other value matches no case, so no callback or further batch
        // follows.
        Object obj = McsConfig.getObject("hiCloud_SyncCacheOperation");
        int syncCacheOperation = (Integer) obj;
        Logger.i(TAG, "syncCacheOperation===" + syncCacheOperation);
        switch (syncCacheOperation) {
            case 0:
                // A folder resets its parent's update time and a file resets both its own and its
                // parent's; the destination and its parent are reset as well, once for each node.
                for (int i = 0; i < fileNodes.length; i++) {
                    if (!fileNodes[i].isFile)
                        CacheDbUtil.updateLocalUpdateTime(fileNodes[i].parentID, 0L);
                    else {
                        CacheDbUtil.updateLocalUpdateTime(fileNodes[i].id, 0L);
                        CacheDbUtil.updateLocalUpdateTime(fileNodes[i].parentID, 0L);
                    }
                    CacheDbUtil.updateLocalUpdateTime(desFileNode.id, 0L);
                    CacheDbUtil.updateLocalUpdateTime(desFileNode.parentID, 0L);
                }
                // Saves the remaining counts as the resume point now that this batch is fully
                // handled.
                pauseCatalogCount = currCatalogCount;
                pauseContentCount = currContentCount;
                // When nothing is left to send, the operation succeeds; otherwise it reports
                // progress and sends the next batch.
                if (currCatalogCount == 0 && currContentCount == 0) {
                    status = McsStatus.succeed;
                    callback(McsEvent.success, result.mcsError, result.mcsDesc, setMcsParam(param));
                } else {
                    sendMore = true;
                    callback(McsEvent.progress, result.mcsError, result.mcsDesc, setMcsParam(param));
                    sendMore();
                }
                break;
            case 2:
                // The parent folders of the moved items plus the destination, with duplicates
                // removed.
                List<String> listDirPaths = getlistDirPath(fileNodes);
                Logger.i(TAG, "listDirPaths===" + listDirPaths);
                listDirCallback = new SyncDirFileInfoListener(this);
                // The count is set before any ListDir starts, so handleSyncDirFileInfo waits for
                // all of them.
                pendingListDirCount = listDirPaths.size();
                for (int i = 0; i < listDirPaths.size(); i++) {
                    // Each folder is listed with forced sync and createdate_revers order; every
                    // reply goes to the same listener.
                    ListDir listDir = new ListDir(mInvoker, listDirCallback,
                            listDirPaths.get(i), 1, 10, Order.createdate_revers, SyncType.forceSync);
                    listDir.exec();
                }
                break;
            case 1:
                // The remote paths the moved items had before the move.
                String[] paths = new String[fileNodes.length];
                for (int i = 0; i < fileNodes.length; i++) {
                    paths[i] = fileNodes[i].remotePath;
                }
                getFileInfoCallback = new GetFileInfoListener(this);
                // One GetFileInfo covers the whole batch, and its events go to handleGetFileInfo.
                GetFileInfo getFileInfo = new GetFileInfo(mInvoker, getFileInfoCallback, paths, false);
                getFileInfo.exec();
                break;
        }
    }

    /**
     * Returns each node's parent folder with a trailing slash: "/a/b/c/" becomes "/a/b/c" and then
     * "/a/b/", and "/a/b/f.txt" becomes "/a/b/". A node with no path adds its id instead.
     */
    private List<String> getlistDirPath(McsFileNode[] fileNodes) {
        List<String> listDirPaths = new ArrayList<String>();
        for (int i = 0; i < fileNodes.length; i++) {
            String filePath = fileNodes[i].remotePath;
            if (!StringUtil.isNullOrEmpty(filePath)) {
                if (filePath.endsWith("/")) {
                    filePath = filePath.substring(0, filePath.lastIndexOf("/"));
                }
                listDirPaths.add(filePath.substring(0,
                        filePath.lastIndexOf("/") + 1));
            } else {
                listDirPaths.add(fileNodes[i].id);
            }
        }
        // The destination is added last, and removeDuplicateWithOrder keeps the first copy of each
        // entry.
        listDirPaths.add(mDestPath);
        return CommonUtil.removeDuplicateWithOrder(listDirPaths);
    }

    final int handleGetFileInfo(Object invoker, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                // Refills the fileNodes array sized in parseMoveSuccee with fresh cache entries
                // for this batch's IDs, folders first.
                int q = 0;
                if (catalogIDs != null)
                {
                    for (int i = 0; i < catalogIDs.length; i++) {
                        // The folder ID itself is the lookup string here.
                        McsFileNode node = queryFileNode(catalogIDs[i]);
                        fileNodes[q++] = node;
                    }
                }

                if (contentIDs != null) {
                    for (int i = 0; i < contentIDs.length; i++) {
                        McsFileNode node = queryFileNode(contentIDs[i]);
                        fileNodes[q++] = node;
                    }
                }
                // Saves the remaining counts as the resume point now that this batch is done.
                pauseCatalogCount = currCatalogCount;
                pauseContentCount = currContentCount;
                if (currCatalogCount == 0 && currContentCount == 0) {
                    Logger.i(TAG, "--->getFileInfo success");
                    status = McsStatus.succeed;
                    callback(McsEvent.success, result.mcsError, result.mcsDesc, setMcsParam(param));
                } else {
                    sendMore = true;
                    callback(McsEvent.progress, result.mcsError, result.mcsDesc, setMcsParam(param));
                    sendMore();
                }
                break;
            case error:
                // For example, with a total of 450 and 250 remaining at the last finished batch,
                // succeedCount becomes 200.
                succeedCount = totalCatalogCount + totalContentCount - pauseCatalogCount - pauseContentCount;// result is unsure, donnot modify totalSize
                doError();
                break;
        }
        return 0;
    }

    final int handleSyncDirFileInfo(Object invoker, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                // Each ListDir success counts down, and only the last one goes on; with three
                // folders, the first two successes just break.
                if (--pendingListDirCount > 0) {
                    break;
                }
                int m = 0;
                if (catalogIDs != null)
                {
                    for (int i = 0; i < catalogIDs.length; i++) {
                        // Folder IDs get a "/" appended before the lookup, while file IDs are used
                        // as they are.
                        McsFileNode node = queryFileNode(catalogIDs[i] + "/");
                        fileNodes[m++] = node;
                    }
                }

                if (contentIDs != null) {
                    for (int i = 0; i < contentIDs.length; i++) {
                        McsFileNode node = queryFileNode(contentIDs[i]);
                        fileNodes[m++] = node;
                    }
                }
                // Saves the remaining counts as the resume point now that this batch is done.
                pauseCatalogCount = currCatalogCount;
                pauseContentCount = currContentCount;
                if (currCatalogCount == 0 && currContentCount == 0) {
                    Logger.i(TAG, "--->SyncDirFileInfo success");
                    status = McsStatus.succeed;
                    callback(McsEvent.success, result.mcsError, result.mcsDesc, setMcsParam(param));
                } else {
                    sendMore = true;
                    callback(McsEvent.progress, result.mcsError, result.mcsDesc, setMcsParam(param));
                    sendMore();
                }
                break;
            case error:
                // A single ListDir error fails the whole operation right away, even if other
                // listings are still pending.
                succeedCount = totalCatalogCount + totalContentCount - pauseCatalogCount - pauseContentCount;// result is unsure, donnot modify totalSize
                doError();
                break;
        }
        return 0;
    }

    /**
     * Passes GetFileInfo events to handleGetFileInfo, ignoring the nodes that come with them.
     */
    class GetFileInfoListener implements McsFileListener {

        final Move move;

        GetFileInfoListener(Move move) {
            this.move = move;

        }

        @Override
        public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param, McsFileNode[] outNode) {
            move.handleGetFileInfo(invoker, event, param);
            return 0;
        }
    }

    /**
     * Passes every ListDir event to handleSyncDirFileInfo, ignoring the nodes that come with them.
     */
    class SyncDirFileInfoListener implements McsFileListener {

        final Move move;

        SyncDirFileInfoListener(Move move) {
            this.move = move;
        }

        @Override
        public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param, McsFileNode[] outNode) {
            move.handleSyncDirFileInfo(invoker, event, param);
            return 0;
        }
    }
}
