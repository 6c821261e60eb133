/*
 * Lists one page of a cloud directory's entries, taken either from the local cache database or
 * from a sync with the server through SyncDirFileInfo requests. The constructor stores the
 * arguments through init, and exec checks the page range. exec then asks SetFolderPreset to save
 * the path, and its setPresetSuccess callback runs execContinue. That step resolves the catalog
 * ID, reads the stored sync token and picks a cache load or a server send by sync type and cache
 * age. Server replies come back through mcsCallback to parseSyncDirFileInfo, which writes them to
 * the cache, reloads the page and reports success, progress or error through callback.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.file.McsFileNode.Order;
import com.huawei.mcs.api.file.McsFileNode.SyncType;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.CatalogInfoList;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.ContentInfoList;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoOutput;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoReq;
import com.huawei.mcs.cloud.file.request.SyncDirFileInfo;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 列出目录内容的Operation实现类
 */
public class ListDir extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    /**
     * Sent as syncFlag on every SyncDirFileInfoReq built by send.
     */
    private static final int SYNC_FLAG = 1;

    /**
     * Request depth used when the configured list-dir sync type equals SYNC_UNCOMPLETED.
     */
    private static final int NEXT_DEPTH = 1;

    /**
     * Request depth used for any other configured sync type.
     */
    private static final int ALL_DEPTH = -1;

    /**
     * Compared with the "hiCloud_FileOprListDirSyncType" config value in both clearCacheDB and
     * send, so cache clearing and request depth follow the same mode.
     */
    private static final int SYNC_UNCOMPLETED = 0;

    private static final String TAG = "ListDir";

    /**
     * 异步接口调用中的listener
     */
    public McsFileListener fileCallback;
    /**
     * 开始的index
     */
    public int mStartIndex;
    /**
     * 结束的索引
     */
    public int mEndIndex;
    /**
     * 文件目录.
     */
    public String mPath;
    /**
     * 某个目录下的当前的目录id
     */
    public String currentCatalogID = "";
    /**
     * 同步的token
     */
    public long syncToke = 0;
    /**
     * 同步出来的文件个数，用于进度回调
     */
    public int syncCntntCount = 0;

    public final int totalSyncCntntCount = 0;

    /**
     * Counts synced folders plus synced files, since updateCacheInfo adds both lists to it; it is
     * reported as paramInt[2].
     */
    public int syncCtlgCntntCount = 0;

    public int totalSyncCtlogCntntCount = 0;
    /**
     * 同步目录的请求
     */
    public SyncDirFileInfo syncReq;

    /**
     * 排序
     */
    public Order fileOrder;
    /**
     * 同步类型
     */
    public SyncType fileSyncType;

    /**
     * Page of nodes handed to the listener; parseSyncDirFileInfo resets it to an empty array after
     * every server response.
     */
    public McsFileNode[] fileNodes;

    /**
     * 是否需要继续请求更多数据.
     */
    public boolean sendMore = false;

    /**
     * 初始化, 实际内部操作由init()实现
     * @param invoker
     * @param fileCallback
     * @param path
     * @param startIndex
     * @param endIndex
     * @param fileOrder
     * @param fileSyncType
     */
    public ListDir(Object invoker, McsFileListener fileCallback, String path,
            int startIndex, int endIndex, Order fileOrder,
            SyncType fileSyncType) {
        init(invoker, fileCallback, path, startIndex, endIndex, fileOrder,
                fileSyncType);
    }

    /*
     * 清除缓存中该文件夹记录
     */
    private void clearCacheDB() {
        // Runs only when the stored token for this catalog is 0; that token is then sent as is, so
        // the cached rows are dropped before the sync writes new ones.
        if (syncToke == 0) {
            // String.valueOf turns a missing config object into "null", which makes parseInt throw
            // NumberFormatException.
            int type = Integer.parseInt(String.valueOf(McsConfig
                    .getObject("hiCloud_FileOprListDirSyncType")));
            // In one-level mode only the child folders and files of this catalog are deleted;
            // otherwise deleteAllByCatalogId is used.
            if (type == SYNC_UNCOMPLETED) {
                FolderViewFolderCacheTableDb.deleteByParentCID(
                        McsRuntime.getContext(), currentCatalogID);
                FolderViewFileCacheTableDb.delete(McsRuntime.getContext(),
                        currentCatalogID);
            } else {
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(
                        McsRuntime.getContext(), currentCatalogID);
            }
        }
    }

    /**
     * 回调之后清除相关资源
     */
    private void destroyRes() {
        // Runs after every final event, so any later callback finds fileCallback null and no
        // longer reaches the listener.
        fileCallback = null;
        mPath = null;
        syncReq = null;
        currentCatalogID = null;
        fileNodes = null;
    }

    /**
     * 获取目录ID后，按同步类型从缓存读取或向服务器同步.
     */
    private void execContinue() {
        Logger.e(TAG, "execContinue begin mPath:" + mPath);
        // On failure getDestCatalogID has already reported an error, and destroyRes set
        // currentCatalogID to null, so the check below stops here as well.
        getDestCatalogID();
        if (StringUtil.isNullOrEmpty(currentCatalogID)) {
            this.callback(McsEvent.error, McsError.IllegalInputParam,
                    "FileNode's id is null or empty", initMcsParam());
            Logger.e(TAG, "FileNode's id is null or empty");
            return;
        }
        // The token is read before clearCacheDB because whether the cache is cleared depends on
        // it.
        syncToke = CacheDbUtil.getCatalogSycnToken(currentCatalogID);
        clearCacheDB();
        // forceSync always contacts the server and noSync only reads the cache; any other type is
        // decided by cache age below.
        if (this.fileSyncType == SyncType.forceSync) {
            Logger.d(TAG,"forceSync send()");
            send();
        } else if (this.fileSyncType == SyncType.noSync) {
            Logger.d(TAG,"noSync loadCacheFromDB()");
            loadCacheFromDB();
        } else {
            long catalogUpdateTime = CacheDbUtil
                    .getLocalUpdateTime(currentCatalogID);
            // The timeout config is in seconds; with "300" the cache is used if it was updated at
            // most 300000 ms ago, and an update 400 s ago triggers send.
            if ((System.currentTimeMillis() - catalogUpdateTime) <= Long
                    .parseLong(McsConfig.get("hiCloud_SyncCacheTimeout")) * 1000L) {
                Logger.d(TAG,"autoSync loadCacheFromDB()");
                loadCacheFromDB();
            } else {
                Logger.d(TAG,"autoSync send()");
                send();
            }
        }
    }

    /**
     * 通过PATH获取到某个目录下的目录ID.
     */
    private void getDestCatalogID() {
        Logger.e(TAG, "getDestCatalogID begin mPath:" + mPath);
        McsFileNode mcsNode = CacheDbUtil.getFileNodeByRemotePath(mPath);
        // A missing node and a node that is a file both end with FsNotFound, and currentCatalogID
        // is left unset.
        if (mcsNode == null) {
            this.callback(McsEvent.error, McsError.FsNotFound,
                    "can not find this file or directory", initMcsParam());
            Logger.e(TAG, "can not find this file or directory");
            return;
        } else if (mcsNode.isFile) {
            this.callback(McsEvent.error, McsError.FsNotFound,
                    "this directory not exist", initMcsParam());
            Logger.e(TAG, "this directory not exist");
            return;
        }
        currentCatalogID = mcsNode.id;

    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc,
            McsParam param) {
        // The error is recorded in result and status is set to failed before the listener sees the
        // event.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }
        if (fileCallback != null) {
            fileCallback.onMcsFileEvent(mInvoker, this, event, param,
                    fileNodes);
        }
        // Progress and paused events keep all fields so that paging or the request can go on;
        // every other event releases them.
        if (event != McsEvent.progress && event != McsEvent.paused) {
            destroyRes();
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            // The in-flight request is stopped before canceled is reported, and that report
            // releases the fields.
            syncReq.cancel();
            this.callback(McsEvent.canceled, null, null, initMcsParam());

        }
    }

    @Override
    public void exec() {
        Logger.d(TAG, "begin exec() mPath = " +mPath);
        // Cleared so that a new run does not inherit a pending page request from an earlier one.
        sendMore = false;
        if (preExec()) {
            if (null == mPath) {
                this.callback(McsEvent.error, McsError.IllegalInputParam,
                        "path is null or empty", initMcsParam());
                Logger.e(TAG, "path is null or empty");
                return;
            }
            // Range rules: endIndex must be 0 or more, a positive endIndex needs startIndex of at
            // least 1, and startIndex may not exceed endIndex. For example 1..20 passes, 0..10
            // fails and 5..3 fails. A range of 0..0 passes these checks.
            if (mEndIndex < 0) {
                this.callback(McsEvent.error, McsError.IllegalInputParam,
                        "param: endIndex is error", initMcsParam());
                Logger.e(TAG, "param: endIndex is error");
                return;
            } else if ((mEndIndex > 0) && (mStartIndex <= 0)) {
                this.callback(McsEvent.error, McsError.IllegalInputParam,
                        "param: startIndex is error", initMcsParam());
                Logger.e(TAG, "param: startIndex is error");
                return;
            } else if (mStartIndex > 0) {
                if (mStartIndex > mEndIndex) {
                    this.callback(McsEvent.error, McsError.IllegalInputParam,
                            "param: startIndex or endIndex is error",
                            initMcsParam());
                    Logger.e(TAG, "param: startIndex or endIndex is error");
                    return;
                }
            }
            // 先设置预置文件夹，成功后在setPresetSuccess中继续执行
            SetFolderPreset.getInstance().saveFolderPreset(
                    new String[] { mPath }, this);
        }
    }

    /**
     * 初始化 取出文件列表
     * @param mInvoker      调用者
     * @param fileCallback  回调
     * @param mPath         文件路径
     * @param mStartIndex
     * @param mEndIndex
     * @param fileOrder
     * @param fileSyncType
     */
    public void init(Object mInvoker, McsFileListener fileCallback,
            String mPath, int mStartIndex, int mEndIndex, Order fileOrder,
            SyncType fileSyncType) {
        Logger.d(TAG,"begin init() path = " + this.mPath);
        // Fields are set only when preInit allows it; otherwise the operation keeps its earlier
        // state.
        if (preInit()) {
            sendMore = false;
            fileNodes = new McsFileNode[0];

            this.syncCntntCount = 0;
            this.syncCtlgCntntCount = 0;
            this.totalSyncCtlogCntntCount = 0;

            // One request object is made here, and send re-inits and reuses it for every page.
            this.syncReq = new SyncDirFileInfo(mInvoker, this);
            this.fileCallback = fileCallback;
            this.mPath = mPath;
            this.mStartIndex = mStartIndex;
            this.mEndIndex = mEndIndex;
            this.fileOrder = fileOrder;
            this.fileSyncType = fileSyncType;
            this.mInvoker = mInvoker;
            currentCatalogID = "";
        }
    }

    /**
     * 获取列表
     * @param invoker
     * @param request
     * @param event
     * @param param
     * @return
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
            McsParam param) {
        // The request's result replaces this operation's result, so later callbacks report the
        // server's error code and description.
        result = ((McsBaseRequest) request).result;

        if (request instanceof SyncDirFileInfo) {
            parseSyncDirFileInfo(invoker, (McsBaseRequest) request, event, param);
        }
        return 0;
    }

    /**
     * 回调请求
     * @param invoker
     * @param request
     * @param event
     * @param param
     */
    private void parseSyncDirFileInfo(Object invoker,
            McsBaseRequest request, McsEvent event, McsParam param) {
        Logger.d(TAG, "parseSyncDirFileInfo, event = " + event);
        switch (event) {
            case success:
                // isLast stays 0 when the output or its response body is missing, which leads to
                // the incomplete branch; the null check at 361 then finishes it as success.
                int isLast = 0;
                SyncDirFileInfoOutput tmpOutput = null;
                if (syncReq != null && syncReq.output != null) {
                    if (syncReq.output.syncDirFileInfoRes != null) {
                        isLast = syncReq.output.syncDirFileInfoRes.completed;
                    }
                    tmpOutput = syncReq.output;
                }

                // A nonzero completed flag ends the sync. The new token is stored before
                // updateCacheInfo so that it is the one saved to the database.
                if (isLast != 0) {
                    /*************** 同步完成直接返回数据 *********/
                    syncToke = syncReq.output.syncDirFileInfoRes.syncToken;
                    updateCacheInfo(tmpOutput);
                    McsParam param2 = initMcsParam();
                    status = McsStatus.succeed;
                    this.callback(McsEvent.success, request.result.mcsError,
                            request.result.mcsDesc, param2);
                } else {
                    /************* 同步未完成 返回进度 *******/
                    updateCacheInfo(tmpOutput);
                    McsParam param2 = initMcsParam();
                    if (fileCallback != null) {
                        // The page is full when the cached page has at least endIndex - startIndex
                        // + 1 nodes; for 1..20 with 20 nodes the event is reported and no further
                        // request is sent.
                        if (fileNodes.length >= mEndIndex - mStartIndex + 1) {
                            this.callback(event, request.result.mcsError,
                                    request.result.mcsDesc, param2);
                            break;
                        } else {
                            // For a partial page, for example 8 of 1..20, progress delivers the 8
                            // nodes and the start moves to 9, so the next page is 9..20 with size
                            // 12.
                            sendMore = true;
                            this.callback(McsEvent.progress,
                                    request.result.mcsError,
                                    request.result.mcsDesc, param2);
                            mStartIndex += fileNodes.length;
                        }
                    }
                    if (tmpOutput == null || tmpOutput.syncDirFileInfoRes == null) {
                        status = McsStatus.succeed;
                        this.callback(McsEvent.success, request.result.mcsError,
                                request.result.mcsDesc, param2);
                        break;
                    }
                    // Sending again with an unchanged token would repeat the same request, so the
                    // sync stops with SyncTokenNotChanged.
                    if (syncToke == syncReq.output.syncDirFileInfoRes.syncToken) {
                        this.callback(McsEvent.error,
                                McsError.SyncTokenNotChanged,
                                "syncToken not changed", initMcsParam());
                        Logger.e(TAG, "syncToken not changed");
                        break;
                    }

                    // The new token is kept both in the field and in the database before the next
                    // request, so that request continues from it.
                    syncToke = syncReq.output.syncDirFileInfoRes.syncToken;
                    CacheDbUtil.updateSycnToken(syncToke, currentCatalogID);

                    // A send happens only when sendMore was set, which needs a listener and a
                    // partial page; send also requires status running.
                    sendMore();
                }
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
        // Reset after every response, including after destroyRes set it to null.
        fileNodes = new McsFileNode[0];
    }

    /**
     * 初始化返回使用的param
     * @return
     */
    private McsParam initMcsParam() {
        McsParam res = new McsParam();
        // paramInt holds four values: [0] synced files, [1] always 0, [2] synced folders plus
        // files, and [3] the page size.
        res.paramInt = new int[4];

        res.paramInt[0] = this.syncCntntCount;
        res.paramInt[1] = 0;
        res.paramInt[2] = this.syncCtlgCntntCount;

        // 要求是分页大小
        res.paramInt[3] = this.mEndIndex - this.mStartIndex + 1;
        return res;
    }

    /**
     * 从数据库中获取数据.
     */
    private void loadCacheFromDB() {
        // The cache is read by path, range and order, and the operation's current result is
        // reported with success.
        fileNodes = CacheDbUtil.getFileNodeListByPath(mPath, mStartIndex,
                mEndIndex, fileOrder);
        status = McsStatus.succeed;
        callback(McsEvent.success, this.result.mcsError, this.result.mcsDesc,
                this.initMcsParam());
    }

    /**
     * 向服务器发送请求.
     */
    private void send() {
        // 仅在运行状态下发送请求
        if(this.status != McsStatus.running) return;

        // 构造请求参数
        SyncDirFileInfoReq input = new SyncDirFileInfoReq();
        input.account = McsConfig.get("user_account");
        // The same config switch as clearCacheDB decides between fetching one level and all
        // levels.
        int type = Integer.parseInt(String.valueOf(McsConfig.getObject("hiCloud_FileOprListDirSyncType")));
        if (type == SYNC_UNCOMPLETED) {
            input.depth = NEXT_DEPTH;
        } else {
            input.depth = ALL_DEPTH;
        }
        input.syncFlag = SYNC_FLAG;
        input.catalogIDList = new String[] { currentCatalogID };
        // This is 0 after clearCacheDB emptied the cache, or the token saved by the last response.
        input.syncToken = syncToke;

        syncReq.input = input;

        // Re-init is needed before each send because the same request object carries every page.
        syncReq.init(mInvoker, this);
        syncReq.send();
    }

    /**
     * 需要时继续向服务器请求更多数据.
     */
    private void sendMore() {
        if (sendMore)
            send();
    }

    /**
     * 更新文件信息;
     * @param tmpOutput
     */
    private void updateCacheInfo(SyncDirFileInfoOutput tmpOutput) {

        if (tmpOutput != null && tmpOutput.syncDirFileInfoRes != null) {
            // 更新目录文件
            CatalogInfoList catalogInfoList = tmpOutput.syncDirFileInfoRes.catalogInfoList;
            if (null != catalogInfoList && null != catalogInfoList.list) {

                // Folders are stored under the current catalog and path. The local update time is
                // stamped only when a folder list came back, and execContinue's autoSync freshness
                // check reads that time.
                CacheDbUtil.insertOrUpdateFolderViewFolderCacheTable(
                        catalogInfoList.list, currentCatalogID, mPath, null, 0);
                // 保存目录的更新时间
                CacheDbUtil.updateLocalUpdateTime(currentCatalogID,
                        System.currentTimeMillis());

                syncCtlgCntntCount += catalogInfoList.list.size();
            }
            // The token is saved even when both lists are missing.
            CacheDbUtil.updateSycnToken(syncToke, currentCatalogID);

            // 更新文件
            ContentInfoList contentInfoList = tmpOutput.syncDirFileInfoRes.contentInfoList;
            if (null != contentInfoList
                    && null != contentInfoList.list) {
                CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(
                        contentInfoList.list, currentCatalogID, mPath, true);
                syncCntntCount += contentInfoList.list.size();
                // File counts go into both counters, which is why paramInt[2] covers folders and
                // files.
                syncCtlgCntntCount += contentInfoList.list.size();
            }
        }
        // The page is always reloaded from the cache, even when the output was empty, so fileNodes
        // shows what the cache holds after this response.
        fileNodes = CacheDbUtil.getFileNodeListByPath(mPath, mStartIndex,
                mEndIndex, fileOrder);
    }

    @Override
    public void pause() {
        if (prePause()) {
            // The request is stopped, and the paused event keeps every field because callback does
            // not release resources on pause.
            syncReq.cancel();
            this.callback(McsEvent.paused, null, null, initMcsParam());
        }
    }

    /**
     * 预置文件夹设置成功后继续执行
     */
    @Override
    public void setPresetSuccess() {
        Logger.e(TAG, "setPresetSuccess begin mPath:" + mPath);
        // Continuation point of exec; it runs only after SetFolderPreset reports that the preset
        // was saved.
        execContinue();
    }
}
