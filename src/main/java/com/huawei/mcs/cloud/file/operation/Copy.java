/*
 * Copies remote files and folders into a destination folder, in batches of source paths. exec
 * first hands every source path plus the destination to SetFolderPreset, whose setPresetSuccess
 * callback starts send. send takes the next batch, resolves each path to a content or catalog ID
 * and issues a CopyContentCatalog request, whose outcome comes back through mcsCallback. On
 * success either a forced ListDir of the destination runs or its local update time is reset.
 * dealNext then counts the copied items and sends the rest of the batch or the next batch, or it
 * reports success. Each event to the McsFileListener carries {succeedCount, totalCount}.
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
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogInput;
import com.huawei.mcs.cloud.file.request.CopyContentCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Copy extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "Copy";

    /**
     * No more than this many source paths are resolved per batch, so 120 sources go out as batches
     * of 50, 50 and 20.
     */
    private static final int MAX_COPY_SIZE = 50;

    private CopyContentCatalog copyContentCatalog;

    private McsFileListener fileCallback;

    private String mDestPath;

    private String[] mSourcePath;

    /**
     * Holds the current batch. Its length is the offset that drops the finished batch from
     * mSourcePath on the next send(false), so it starts empty and the first batch begins at index
     * 0.
     */
    private String[] waitingSourcePath = new String[] {};

    /**
     * IDs of the current batch still waiting for a successful copy. Folders and files go in
     * separate requests, catalogs first and contents after.
     */
    private List<String> catalogIDs = new ArrayList<String>();
    private List<String> contentIDs = new ArrayList<String>();
    /**
     * Only index 0 is read, as the destination catalog ID for every request.
     */
    private String[] newCatalogIDs = new String[] {};

    private int succeedCount = 0;
    private int totalCount = 0;
    /**
     * dealNext sets it before calling sendMore, and exec clears it; sendMore sends only while it
     * is true.
     */
    private boolean sendMore = false;

    private McsFileNode[] fileNodes;

    public void init(Object invoker, McsFileListener fileCallback, String[] srcPaths, String destPath) {
        if (preInit()) {
            sendMore = false;
            waitingSourcePath = new String[] {};
            catalogIDs = new ArrayList<String>();
            contentIDs = new ArrayList<String>();
            fileNodes = new McsFileNode[] {};

            copyContentCatalog = new CopyContentCatalog(invoker, this);
            this.fileCallback = fileCallback;
            this.mSourcePath = srcPaths;
            this.mDestPath = destPath;
            this.succeedCount = 0;

            if (!CommonUtil.isObjArrayNullOrEmpty(mSourcePath)) {
                // totalCount is the number that succeedCount must reach before success is
                // reported.
                this.totalCount = mSourcePath.length;
            }
            mInvoker = invoker;
        }
    }

    public Copy(Object invoker, McsFileListener fileCallback, String[] srcPaths, String destPath) {
        init(invoker, fileCallback, srcPaths, destPath);
    }

    @Override
    public void setPresetSuccess() {
        execContinue();
    }

    @Override
    public void exec() {
        sendMore = false;
        if (preExec()) {
            // Only null is rejected here; empty entries in the source array are reported later by
            // getIDsBySrcePath.
            if (mDestPath == null) {
                callback(McsEvent.error, McsError.IllegalInputParam, "destPath is null or empty", initMcsParam());
                Logger.e(TAG, "destPath is null or empty");
            }
            else if (mSourcePath == null) {
                callback(McsEvent.error, McsError.IllegalInputParam, "sourcePath is null or empty",
                        initMcsParam());
                Logger.e(TAG, "sourcePath is null or empty");
            }
            else {
                // 先预置源路径和目标路径，预置成功后再继续复制
                String[] paths = new String[mSourcePath.length + 1];
                for (int i = 0; i < mSourcePath.length; i++) {
                    paths[i] = mSourcePath[i];
                }
                // The destination is appended as the last element, so three sources give a
                // four-element array; copying continues only once SetFolderPreset calls
                // setPresetSuccess.
                paths[mSourcePath.length] = mDestPath;
                SetFolderPreset.getInstance().saveFolderPreset(paths, this);
            }
        }
    }

    // 继续复制
    private void execContinue() {
        Logger.i(TAG, "execContinue");
        send(false);
    }

    private void send(boolean isCallbck) {
        Logger.i(TAG, "send(), " + Arrays.toString(mSourcePath) + "||" + Arrays.toString(waitingSourcePath));
        // pause and cancel change status, so this stops both the next batch and the follow-up
        // content request of the current one.
        if (status != McsStatus.running) {
            Logger.w(TAG, "send(), current status is paused or canceled, can not to send");
            return;
        }

        // 取下一批源路径时重新生成ID 续发本批剩余的内容ID时无需重复生成
        if (!isCallbck) {
            // 设置源文件夹变更
            mSourcePath = CommonUtil.copyArray(mSourcePath, waitingSourcePath.length, mSourcePath.length
                    - waitingSourcePath.length);
            // The statement above shifts mSourcePath past the finished batch, using that batch's
            // length as the start offset; this one takes the first MAX_COPY_SIZE entries of what
            // remains as the new batch.
            waitingSourcePath = CommonUtil.copyArray(mSourcePath, 0, MAX_COPY_SIZE);

            // Each resolver has already sent an error callback when it returns false, so returning
            // here only stops the copy.
            if (!getIDsBySrcePath()) {
                return;
            }

            if (!getIDByDestPath()) {
                return;
            }
        }
        CopyContentCatalogInput input = new CopyContentCatalogInput();
        input.msisdn = McsConfig.get("user_account");
        // When a batch holds both kinds, only catalogs are sent now; dealNext later calls
        // send(true) for the contents, which skips resolving the batch again.
        if (catalogIDs.size() != 0) {
            input.catalogInfoList = catalogIDs.toArray(new String[catalogIDs.size()]);
        }
        else {
            input.contentInfoList = contentIDs.toArray(new String[contentIDs.size()]);
        }
        input.newCatalogID = newCatalogIDs[0];

        copyContentCatalog.input = input;
        // The same CopyContentCatalog object is reused for every request, so it is re-initialised
        // with the new input before each send.
        copyContentCatalog.init(mInvoker, this);
        // copy接口执行失败 会在回调中进行处理
        copyContentCatalog.send();
    }

    // 目的路径只能是目录或者目录id 若是目录id则直接使用 否则从本地缓存中查找
    private boolean getIDByDestPath() {
        // Only the catalog-ID form is used as is. Any other destination, including one shaped like
        // a content ID, must resolve through the local cache to a folder node.
        if (2 == checkFullPath(mDestPath)) {
            newCatalogIDs = new String[] { mDestPath };
        }
        else {
            McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(mDestPath);
            if (node == null) {
                String msg = "destPath:" + "\"" + mDestPath + "\" can not be found in memory.";
                callback(McsEvent.error, McsError.FsNotFound, msg, initMcsParam());
                Logger.e(TAG, msg);
                return false;
            }
            else if (node.isFile) {
                // 新目录不能是文件
                String msg = "destPath: " + "\"" + mDestPath + "\" is not a directory.";
                callback(McsEvent.error, McsError.FsNotFound, msg, initMcsParam());
                Logger.e(TAG, msg);
                return false;
            }
            else {
                newCatalogIDs = new String[] { node.id };
            }
        }
        return true;
    }

    // 将源路径分别收集为目录id和内容id 非id的路径必须存在于本地缓存中
    private boolean getIDsBySrcePath() {
        // Each path is either taken as an ID directly or looked up in the local cache and filed by
        // its node's isFile flag.
        for (String path : waitingSourcePath) {
            if (StringUtil.isNullOrEmpty(path)) {
                String msg = "sourcePath:" + "\"" + path + "\" is null or empty.";
                callback(McsEvent.error, McsError.IllegalInputParam, msg, initMcsParam());
                Logger.e(TAG, msg);
                return false;
            }
            int checkResult = checkFullPath(path);
            if (1 == checkResult) {
                contentIDs.add(path);
            }
            else if (2 == checkResult) {
                catalogIDs.add(path);
            }
            else {
                McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(path);
                if (node == null) {
                    String msg = "sourcePath:" + "\"" + path + "\" can not be found in memory.";
                    callback(McsEvent.error, McsError.FsNotFound, msg, initMcsParam());
                    Logger.e(TAG, msg);
                    return false;
                }
                else {
                    if (node.isFile) {
                        contentIDs.add(node.id);
                    }
                    else {
                        catalogIDs.add(node.id);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 检查传递进来的路径是不是全路径
     */
    // contentid
    private static final int IS_FULL_ID_CONTENT = 1;
    // catalogid
    private static final int IS_FULL_ID_CATALOG = 2;
    // 不是id 需要从本地缓存中查找
    private static final int IS_NOT_FULL_ID = 0;

    /**
     * Examples: "abc/def" has a slash and no trailing slash, giving 1 (content); "abc/def/" splits
     * into two fields, giving 2 (catalog); "abc/" splits into one field, giving 0; "/a/b" and
     * "abc" also give 0 and need a cache lookup.
     */
    private int checkFullPath(String path) {
        // 不以 / 开头
        if (!path.startsWith("/")) {
            // 字符串中有"/"
            if (path.contains("/")) {
                // 不以 / 结尾 (有 / 且不以 / 结尾的 即为 文件id)
                if (!path.endsWith("/")) {
                    return IS_FULL_ID_CONTENT;
                }
                else {
                    String[] contentid = path.split("/");
                    if (contentid.length > 1) {
                        // 以 / 结尾且分割后多于一个字段 认为是catalogid
                        return IS_FULL_ID_CATALOG;
                    }
                }
            }
        }
        return IS_NOT_FULL_ID;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // The request's result is copied before dispatch, so this operation's result reflects the
        // latest request even for events not handled below.
        setResultCodeReturnByReq((McsBaseRequest) req);
        if (req instanceof CopyContentCatalog) {
            parseCopyContentCatalog(invoker, event, param);
        }
        return 0;
    }

    private void parseCopyContentCatalog(Object invoker, McsEvent event, McsParam param) {
        switch (event) {
        case success:
            // 初步数据缓存之后 再获取catalog content的全量缓存数据
            getCatalogContentInfo();
            break;
        case error:
            doError();
            break;
        default:
            break;

        }
        // This runs after the event has been handled, so nodes reported by callbacks made during
        // that handling are not carried into the next event.
        fileNodes = new McsFileNode[] {};
    }

    private void getCatalogContentInfo() {
        // Only a configured value of 2 triggers the forced ListDir of the destination; any other
        // value takes the local branch.
        boolean clouldSync = ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation")).intValue() == 2;

        if (clouldSync) {
            McsFileListener callback = new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object invoker, McsOperation oper, McsEvent event,
                        McsParam param, McsFileNode[] nodes) {

                    // The ListDir result replaces this operation's result before the event is
                    // handled.
                    setResultCodeReturnByOper((McsBaseOperation) oper);

                    switch (event) {
                    case success:
                        Logger.d(TAG, "ListDir succeed");
                        dealNext();
                        break;
                    default:
                        Logger.d(TAG, "ListDir failed");
                        // 当仅仅只是同步远端数据失败的时候 不 doError
                        dealCallBack(event);
                        break;
                    }
                    return 0;
                }
            };
            new ListDir(mInvoker, callback, mDestPath, 1, 2, null,
                    McsFileNode.SyncType.forceSync).exec();
        }
        else {
            // The destination catalog is looked up by its resolved ID, not by mDestPath.
            CacheDbUtil.updateLocalUpdateTime(newCatalogIDs[0], 0L);
            dealNext();
        }
    }

    final void setResultCodeReturnByOper(McsBaseOperation oper) {
        this.result = oper.result;
    }

    private void setResultCodeReturnByReq(McsBaseRequest req) {
        this.result = req.result;
    }

    final void dealCallBack(McsEvent event) {
        McsParam param = initMcsParam();
        fileCallback.onMcsFileEvent(mInvoker, this, event, param, fileNodes);
    }

    final void dealNext() {
        // Example: a batch of two folder IDs and one content ID out of three sources. The first
        // success adds 2, clears the catalogs and sends the content via send(true). The second
        // success adds 1, giving 3 of 3, and success is reported.
        if (catalogIDs != null && catalogIDs.size() > 0) {
            succeedCount += catalogIDs.size();

            catalogIDs = new ArrayList<String>();
            if (contentIDs != null && contentIDs.size() > 0) {
                // 继续发送本批的内容id
                sendMore = true;
                sendMore(true);
                return;
            }
        }

        if (contentIDs != null && contentIDs.size() > 0) {
            succeedCount += contentIDs.size();
            contentIDs = new ArrayList<String>();
        }

        // These cached nodes for the batch's source paths are what the progress or success event
        // reports.
        fileNodes = CacheDbUtil.getFileNodeListByPath(waitingSourcePath);
        // With 60 sources, the first batch brings succeedCount to 50, not 60, so a progress event
        // with {50, 60} goes out and the remaining 10 are sent.
        if (succeedCount != totalCount) {
            sendMore = true;
            if (fileCallback != null) {
                dealCallBack(McsEvent.progress);
            }
            sendMore(false);
        }
        else {
            if (fileCallback != null) {
                status = McsStatus.succeed;
                dealCallBack(McsEvent.success);
            }
        }
    }

    private McsParam initMcsParam() {
        McsParam param = new McsParam();
        // Listeners read progress from paramInt, with the succeeded count at index 0 and the total
        // at index 1.
        param.paramInt = new int[] { succeedCount, totalCount };
        return param;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Only error events change result and status; other events are passed on to the listener
        // unchanged.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }

        if (fileCallback != null) {
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, fileNodes);
        }
    }

    private void sendMore(boolean isCallbck) {
        // Nothing is sent unless dealNext has set the flag and at least one item has already been
        // copied.
        if (sendMore && succeedCount != 0) {
            send(isCallbck);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            copyContentCatalog.cancel();
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public void pause() {
        if (prePause()) {
            // The request is marked paused before being cancelled, whereas cancel leaves the
            // request's status to its own cancel call.
            copyContentCatalog.status = McsStatus.paused;
            copyContentCatalog.cancel();
            callback(McsEvent.paused, null, null, null);
        }
    }
}
