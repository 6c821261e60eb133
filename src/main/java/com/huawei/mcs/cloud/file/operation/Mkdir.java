/*
 * Creates remote folders under one shared parent folder, sending at most 200 names per
 * create-catalog request. exec takes the parent path from the first path and has SetFolderPreset
 * prepare it. setPresetSuccess then finds the parent id in the local cache, cuts the paths down to
 * bare names and sends the first batch. Each successful reply is cached and removed from the
 * pending paths, and the view may be refreshed through GetFileInfo or ListDir. doAfterSuccess then
 * either sends the next batch after a progress event or ends with success, while pause and cancel
 * clear mDealNextKey so that no further batch starts.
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
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogReq;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.NewCtlg;
import com.huawei.mcs.cloud.file.request.CreatMultiCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;

public class Mkdir extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "Mkdir";

    /**
     * Upper bound on names per CreatMultiCatalog request; longer path lists are sent in several
     * rounds.
     */
    private static final int MAX_CREATE_CATALOG_SIZE = 200;

    /**
     * Number of names in batches the server acknowledged; reported with totalCount as paramInt[0]
     * and paramInt[1].
     */
    private int succeedCount = 0;

    private int totalCount = 0;

    private McsFileListener fileCallback;

    /**
     * Pending paths, reduced to child names before sending and shortened after each acknowledged
     * batch.
     */
    private String[] mPath;

    /**
     * Names of the batch currently in flight, taken from the front of mPath.
     */
    private String[] mWaitingPath;

    /**
     * Full paths of the folders from the last reply, each ending in "/", passed to GetFileInfo.
     */
    private String[] mWaitingFullPath;

    /**
     * Empty until exec derives it from the first path; while empty, exec starts the preset step
     * instead of sending.
     */
    private String parentCatalogPath = "";

    private String parentCatalogID = "";

    /**
     * Set once a reply is handled and cleared by pause and cancel, so a late refresh result does
     * not continue the job.
     */
    private boolean mDealNextKey = false;

    private CreatMultiCatalog creatMultiCatalog;

    /**
     * Nodes from the last reply; handed to the listener once and then emptied.
     */
    private McsFileNode[] fileNodes;

    private boolean sendMore = false;

    public Mkdir(Object invoker, McsFileListener listener, String[] paths) {
        init(invoker, listener, paths);
    }

    /**
     * Records the error and the failed status before notifying, so the listener already sees the
     * final state.
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }

        if (fileCallback != null) {
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, fileNodes);
        }

        // Emptied after each notification so later events do not report the same nodes again.
        fileNodes = new McsFileNode[0];
    }

    public void pause() {
        if (prePause()) {
            mDealNextKey = false;

            // mDealNextKey is cleared first so that a refresh still running cannot start another
            // batch after the request is cancelled.
            creatMultiCatalog.cancel();

            callback(McsEvent.paused, null, null, null);
        }
    }

    public void cancel() {
        if (preCancel()) {
            mDealNextKey = false;

            creatMultiCatalog.cancel();

            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Reports the result last copied from a request or sub-operation, together with the current
     * counters.
     */
    final void dealCallBack(McsEvent event) {
        McsParam param = initMcsParam();
        callback(event, result.mcsError, result.mcsDesc, param);
    }

    /**
     * Handles an acknowledged batch: caches the returned catalog nodes, keeps the new folders for
     * the listener, counts the batch and removes it from mPath.
     */
    private void dealSuccessInfo() {
        CatalogNode[] ctlgNodeList = null;
        if ((creatMultiCatalog != null) && (creatMultiCatalog.output != null) && (creatMultiCatalog.output.creatMultiCatalogRes != null)) {
            ctlgNodeList = creatMultiCatalog.output.creatMultiCatalogRes.ctlgNodeList;
        }

        ArrayList<McsFileNode> list = new ArrayList<McsFileNode>();
        FileNodeUtil.parseCatalogNodeList2FileNode(ctlgNodeList, list, parentCatalogID);
        CacheDbUtil.insertFolderViewFolderCache(list);
        createCatalogInfoFilter(list);

        int dirLength = mWaitingPath.length;

        // Counts the names sent, not the nodes returned.
        succeedCount += dirLength;

        getWaitingFullPath();

        if (mWaitingPath.length > 0) {
            // Keeps only the paths after the batch, e.g. 450 paths leave 250 after the first batch
            // of 200.
            mPath = CommonUtil.copyArray(mPath, mWaitingPath.length, mPath.length - mWaitingPath.length);
            mWaitingPath = new String[0];
        }
    }

    private void createCatalogInfoFilter(ArrayList<McsFileNode> list) {
        ArrayList<McsFileNode> mlist = new ArrayList<McsFileNode>();
        for (McsFileNode node : list) {
            // The reply list can contain the parent itself; it is matched by id and left out.
            if (parentCatalogID.equals(node.id)) {
                continue;
            }
            mlist.add(node);
        }
        fileNodes = mlist.toArray(new McsFileNode[mlist.size()]);
    }

    final void doAfterSuccess() {
        // False after pause or cancel, so a late reply ends here without sending more.
        if (!mDealNextKey) {
            StringBuilder label = new StringBuilder("mDealNextKey = ").append(mDealNextKey).append(
                    ", so no need to deal next");

            Logger.d(TAG, label.toString());
            return;
        }

        // Paths remain, so the listener gets a progress event before the next batch is sent.
        if (mPath.length > 0) {
            sendMore = true;
            if (fileCallback != null) {
                dealCallBack(McsEvent.progress);
            }

            sendMore();
        } else {
            status = McsStatus.succeed;

            if (fileCallback != null) {
                dealCallBack(McsEvent.success);
            }
        }
    }

    public void exec() {
        Logger.e(TAG, "exec() begin");

        sendMore = false;
        if (preExec()) {
            // A null or empty path list is rejected before any request is made.
            if (CommonUtil.isStrArrayNullOrEmpty(mPath)) {
                String desc = "path is null or empty";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, "path is null or empty");
                return;
            }

            if (StringUtil.isNullOrEmpty(parentCatalogPath)) {
                // A path with no "/" has no parent folder to create it in.
                if (mPath[0].lastIndexOf("/") == -1) {
                    StringBuilder desc = new StringBuilder("current file path is error:").append(mPath[0]);
                    callback(McsEvent.error, McsError.FsNotFound, desc.toString(), initMcsParam());
                    Logger.e(TAG, desc.toString());
                    return;
                }
                // "/a/b/c/" becomes "/a/b/c", so the parent taken next is "/a/b/" rather than
                // "/a/b/c/".
                if (mPath[0].endsWith("/")) {
                    mPath[0] = mPath[0].substring(0, mPath[0].lastIndexOf("/"));
                }
                parentCatalogPath = mPath[0].substring(0, mPath[0].lastIndexOf("/") + 1);

                // Asynchronous: the work continues in setPresetSuccess, which this class receives
                // as the listener.
                SetFolderPreset.getInstance().saveFolderPreset(new String[] {
                    parentCatalogPath
                }, this);
            } else if (StringUtil.isNullOrEmpty(parentCatalogID)) {
                // The parent path is known but no id was found, for example after an earlier
                // setPresetSuccess error.
                StringBuilder desc = new StringBuilder("this directory’s parentCatalog is not exist:");
                desc.append(mPath[0]);
                callback(McsEvent.error, McsError.FsNotFound, desc.toString(), initMcsParam());
                Logger.e(TAG, desc.toString());
                return;
            } else {
                // A single path is reduced to its name with no further checks; several paths must
                // each pass checkCatalogPaths unless an earlier run already reduced them to names.
                if (mPath.length == 1) {
                    mPath[0] = mPath[0].replace(parentCatalogPath, "");
                } else if ((mPath[0].indexOf("/") != -1) && !checkCatalogPaths()) {
                    return;
                }
                // Reached on a later exec, for example after pause, with the parent id already
                // resolved.
                send();
            }
        }
    }

    /**
     * Each path must start with the parent path and, once it is removed, be one name without "/".
     * With parent "/a/b/", "/a/b/c" becomes "c", but "/a/b/c/d" leaves "c/d" and is rejected.
     */
    private boolean checkCatalogPaths() {
        for (int i = 0; i < mPath.length; i++) {
            if (!mPath[i].startsWith(parentCatalogPath)) {
                StringBuilder desc = new StringBuilder("this path is illegal:").append(mPath[i]);
                callback(McsEvent.error, McsError.IllegalInputParam, desc.toString(), initMcsParam());
                Logger.e(TAG, desc.toString());
                return false;
            }
            mPath[i] = mPath[i].substring(parentCatalogPath.length());
            if (mPath[i].indexOf("/") != -1) {
                StringBuilder desc = new StringBuilder("this path is illegal:").append(mPath[i]);
                callback(McsEvent.error, McsError.IllegalInputParam, desc.toString(), initMcsParam());
                Logger.e(TAG, desc.toString());
                return false;
            }
        }

        return true;
    }

    /**
     * Picks the follow-up step from the config value "hiCloud_SyncCacheOperation", which must
     * parse as an int. 1 fetches the new folders, 2 lists the parent folder, and any other value
     * goes on at once.
     */
    private void getCatalogContentInfo() {
        Object object = McsConfig.getObject("hiCloud_SyncCacheOperation");
        int fagSyncCache = Integer.parseInt(String.valueOf(object));
        // Set before any branch so that doAfterSuccess proceeds unless pause or cancel clears it
        // meanwhile.
        mDealNextKey = true;
        if (fagSyncCache == 1) {
            // Sets the parent's local update time in the cache to 0.
            CacheDbUtil.updateLocalUpdateTime(parentCatalogID, 0L);
            new GetFileInfo(mInvoker, new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object sender, McsOperation operation, McsEvent event, McsParam param,
                        McsFileNode[] nodes) {
                    // Copies the sub-operation's result, so a failure is reported with its own
                    // error and description.
                    setResultCodeReturnByOper((McsBaseOperation) operation);

                    switch (event) {
                        case success:
                            Logger.i(TAG, "GetFileInfo succeed");

                            doAfterSuccess();

                            break;

                        default:
                            Logger.i(TAG, "GetFileInfo failed event" + event);

                            dealCallBack(event);
                            break;
                    }

                    return 0;
                }
            }, mWaitingFullPath, false).exec();
        } else if (fagSyncCache == 2) {
            // Forces a sync listing of the parent folder before continuing.
            new ListDir(mInvoker, new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object sender, McsOperation operation, McsEvent event, McsParam param,
                        McsFileNode[] nodes) {
                    setResultCodeReturnByOper((McsBaseOperation) operation);

                    switch (event) {
                        case success:
                            Logger.i(TAG, "listDir succeed");

                            doAfterSuccess();

                            break;

                        default:
                            Logger.i(TAG, "listDir failed event" + event);

                            dealCallBack(event);
                            break;
                    }

                    return 0;
                }
            }, parentCatalogPath, 1, 2, null, McsFileNode.SyncType.forceSync).exec();
        } else {
            CacheDbUtil.updateLocalUpdateTime(parentCatalogID, 0L);
            doAfterSuccess();
        }
    }

    // Walks up parentCatalogPath until a cached folder is found and takes its id.
    private void getCatalogID(String catalogPath) {
        McsFileNode node = null;

        for (;;) {
            node = CacheDbUtil.getFileNodeByRemotePath(parentCatalogPath);

            // Not cached: cut the last segment and retry, e.g. "/a/b/" goes to "/a/"; a path with
            // no "/" left ends the search with no id.
            if ((node == null) || StringUtil.isNullOrEmpty(node.id)) {
                if (parentCatalogPath.lastIndexOf("/") == -1) {
                    break;
                } else {
                    parentCatalogPath = parentCatalogPath.substring(0, parentCatalogPath.lastIndexOf("/"));
                    if (parentCatalogPath.lastIndexOf("/") != -1) {
                        parentCatalogPath = parentCatalogPath.substring(0, parentCatalogPath.lastIndexOf("/") + 1);
                        continue;
                    } else {
                        break;
                    }
                }
            } else if (!node.isFile) { // it is dir
                parentCatalogID = node.id;
            }

            break;
        }
    }

    /**
     * paramInt carries {succeedCount, totalCount, 0, 0} for progress and final events.
     */
    private McsParam initMcsParam() {
        McsParam param = new McsParam();
        param.paramInt = new int[] {
                succeedCount, totalCount, 0, 0
        };

        return param;
    }

    public void init(Object invoker, McsFileListener listener, String[] paths) {
        Logger.d(TAG, "init() BEGIN");

        // Runs only when preInit allows it; each run resets counters, flags and the parent path,
        // so the parent is resolved again.
        if (preInit()) {
            sendMore = false;
            fileNodes = new McsFileNode[0];
            succeedCount = 0;
            totalCount = 0;
            mDealNextKey = false;

            if (paths != null) {
                // A null array leaves totalCount at 0; exec then rejects it.
                totalCount = paths.length;
            }

            creatMultiCatalog = new CreatMultiCatalog(invoker, this);
            fileCallback = listener;
            mPath = paths;
            parentCatalogPath = "";
            mInvoker = invoker;
        }
    }

    public int mcsCallback(Object sender, McsRequest mcsRequest, McsEvent event, McsParam param) {
        McsBaseRequest request = (McsBaseRequest) mcsRequest;
        // The request result is stored before parsing so that doError and dealCallBack report it.
        result = request.result;
        if (request instanceof CreatMultiCatalog) {
            parseCreatMultiCatalog(event, request);
        }

        return 0;
    }

    /**
     * Events other than success and error are ignored.
     */
    private void parseCreatMultiCatalog(McsEvent event, McsBaseRequest request) {
        switch (event) {
            case success:
                dealSuccessInfo();
                getCatalogContentInfo();
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * All names go in a single entry under one parent id, matching how every path was reduced to a
     * child of parentCatalogPath.
     */
    private NewCtlg[] convertNewCtlgList(String id, String[] waitingPath1) {
        NewCtlg[] newCtlgLst = new NewCtlg[1];
        NewCtlg newCtlg = new NewCtlg();
        newCtlg.prtCtlgID = id;
        newCtlg.childCtlgNmLst = waitingPath1;
        newCtlgLst[0] = newCtlg;

        return newCtlgLst;
    }

    private void getWaitingFullPath() {
        if (CommonUtil.isObjArrayNullOrEmpty(fileNodes)) {
            mWaitingFullPath = new String[0];
        } else {
            mWaitingFullPath = new String[fileNodes.length];
            for (int i = 0; i < fileNodes.length; i++) {
                // Parent "/a/b/" and node "c" give "/a/b/c/".
                mWaitingFullPath[i] = new StringBuilder().append(parentCatalogPath).append(fileNodes[i].name).append(
                        "/").toString();
            }
        }
    }

    private void send() {
        // Stops when the operation is no longer running, for example after pause or cancel.
        if (status != McsStatus.running) {
            Logger.w(TAG, "send(), current status is not sending, no need to send");
            return;
        }

        CreatMultiCatalogReq reqData = new CreatMultiCatalogReq();
        reqData.account = McsConfig.get("user_account");
        // Takes the first 200 names when more are pending, otherwise all of them.
        if (mPath.length > MAX_CREATE_CATALOG_SIZE) {
            mWaitingPath = CommonUtil.copyArray(mPath, 0, MAX_CREATE_CATALOG_SIZE);
        } else {
            mWaitingPath = CommonUtil.copyArray(mPath, 0, mPath.length);
        }
        reqData.newCtlgLst = convertNewCtlgList(parentCatalogID, mWaitingPath);
        creatMultiCatalog.input = reqData;
        // The request is set up again before each send, so it can be reused for every batch.
        creatMultiCatalog.init(mInvoker, this);
        creatMultiCatalog.send();
    }

    private void sendMore() {
        // Sends only once doAfterSuccess has asked for more and at least one batch has succeeded.
        if (sendMore && (succeedCount != 0)) {
            send();
        }
    }

    final void setResultCodeReturnByOper(McsBaseOperation operation) {
        result = operation.result;
    }

    @Override
    public void setPresetSuccess() {
        // May shorten parentCatalogPath to the nearest cached ancestor while searching for the id.
        getCatalogID(parentCatalogPath);

        if (StringUtil.isNullOrEmpty(parentCatalogID)) {
            StringBuilder desc = new StringBuilder("this directory’s parentCatalog is not exist:").append(mPath[0]);
            callback(McsEvent.error, McsError.FsNotFound, desc.toString(), initMcsParam());
            Logger.e(TAG, desc.toString());
            return;
        }

        // A single path has the parent text removed wherever it occurs; several paths go through
        // checkCatalogPaths, which can report an error and stop.
        if (mPath.length == 1) {
            mPath[0] = mPath[0].replace(parentCatalogPath, "");
        } else if (!checkCatalogPaths()) {
            return;
        }
        send();
    }
}
