/*
 * Fetches metadata for a list of remote paths, either straight from the local cache database or by
 * resolving each path to a folder or file ID through that cache and sending the IDs in batches of
 * at most fifty through one reused MultiGetCatalogFileInfos request. exec hands the paths to
 * SetFolderPreset, whose setPresetSuccess hook triggers send. Each server success arrives in
 * mcsCallback, which parses and caches the returned nodes, reports progress and sends the next
 * batch until mPath is empty. Progress lives in succeedCount and totalCount, and callback clears
 * the shared fields on any event other than progress or paused.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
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
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 多路径文件信息获取 - 可支持不同目录下的文件
 */
public class GetFileInfo extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    /**
     * Delegates to init, so the fields are set only when preInit passes; otherwise they keep their
     * declared defaults and fileCallback stays null.
     */
    public GetFileInfo(Object invoker, McsFileListener fileCallback, String[] path, boolean isFromCache) {
        init(invoker, fileCallback, path, isFromCache);
    }
    
    /** 保存用户层注册的回调函数 **/
    private McsFileListener fileCallback;
    
    /** 多路径文件获取请求 **/
    private MultiGetCatalogFileInfos multiGetCatalogFileInfos;
    
    /** 事件类型和返回的节点 **/
    private McsFileNode[] fileNodes;
    
    /** 日志打印标识标签 **/
    private static final String TAG = "GetFileInfo";
    /** 待获取信息的远端路径 **/
    private String[] mPath;
    /** 正在请求的路径 **/
    private String[] waitingSourcePath = new String[0];
    /** 需要获取文件信息的路径个数 **/
    private int totalCount = 0;
    /** 获取文件信息成功的路径个数 **/
    private int succeedCount = 0;
    /**
     * When true, send reads every node from the local cache database in one step and issues no
     * network request.
     */
    private boolean mIsFromCache;
    
    /** 拷贝数组的最大值 **/
    private static final int MAX_COPY_SIZE = 50;
    
    /** 是否需要发送后面的请求标志位 */
    private boolean sendMore = false;

    /**
     * Folder IDs of the current batch, rebuilt by getCatalogContentIDs before each request.
     */
    private List<String> catalogIDs;

    /**
     * File IDs of the current batch, filled alongside catalogIDs from the same paths.
     */
    private List<String> contentIDs;
    
    /**
     * An error is recorded into result and the status set to failed before the listener runs, so
     * the listener already sees the final state. Progress and paused keep the resources because
     * the run continues or can resume; any other event releases them through destroyRes, so
     * nothing may read mPath or fileNodes after such a call.
     */
    @Override
    protected void callback(McsEvent event, McsError code, String desc, McsParam param) {
        if (event == McsEvent.error) {
            this.result.mcsError = code;
            this.result.mcsDesc = desc;
            status = McsStatus.failed;
        }
        if (null != fileCallback) {
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, fileNodes);
        }

        if (event != McsEvent.progress && event != McsEvent.paused) {
            destroyRes();
        }
    }
    
    /**
     * Adopts the finished request's result as this operation's result, then routes only multi-get
     * responses to parseGetFileInfo; the return value is always 0.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        this.result = ((McsBaseRequest) request).result;
        if (request instanceof MultiGetCatalogFileInfos) {
            parseGetFileInfo(invoker, (McsBaseRequest) request, event, param);
        }
        
        return 0;
    }
    
    /**
     * Nulls every per-run reference, the listener included, so events raised after this reach no
     * listener.
     */
    private void destroyRes() {
        fileCallback = null;
        multiGetCatalogFileInfos = null;
        mPath = null;
        fileNodes = null;
        waitingSourcePath = null;
        catalogIDs = null;
        contentIDs = null;
    }
    
    /**
     * Stops the network request and emits canceled, which through callback releases all state.
     */
    @Override
    public void cancel() {
        if (preCancel()) {
            multiGetCatalogFileInfos.cancel();
            callback(McsEvent.canceled, null, null, null);
        }
    }
    
    /**
     * sendMore is cleared so a restarted run does not chain batches before its first success.
     * Nothing is sent here; sending waits until SetFolderPreset calls setPresetSuccess.
     */
    @Override
    public void exec() {
        sendMore = false;
        if (preExec()) {
            if (CommonUtil.isStrArrayNullOrEmpty(mPath)) {
                callback(McsEvent.error, McsError.IllegalInputParam, "path is null or empty", initMcsParam());
                Logger.e(TAG, "path is null or empty");
            } else {
                SetFolderPreset.getInstance().saveFolderPreset(mPath, this);
            }
        }
    }
    
    /**
     * 初始化操作参数
     */
    public void init(Object invoker, McsFileListener fileCallback, String[] path, boolean isFromCache) {
        // For a null or empty array totalCount keeps its previous value, which is 0 on a new
        // instance.
        if (preInit()) {
            sendMore = false;
            fileNodes = new McsFileNode[0];
            catalogIDs = new ArrayList<>();
            contentIDs = new ArrayList<>();
            // Created once and reused for every batch; send re-initialises it before each request.
            multiGetCatalogFileInfos = new MultiGetCatalogFileInfos(invoker, this);
            this.fileCallback = fileCallback;
            mPath = path;
            waitingSourcePath = new String[0];
            mIsFromCache = isFromCache;
            succeedCount = 0;
            if (!CommonUtil.isStrArrayNullOrEmpty(mPath)) {
                totalCount = mPath.length;
            }
            this.mInvoker = invoker;
        }
    }
    
    @Override
    public void pause() {
        if (prePause()) {
            multiGetCatalogFileInfos.status = McsStatus.paused;
            multiGetCatalogFileInfos.cancel();
            // The batch in flight goes back in front of the remaining paths so that exec requests it again.
            if (waitingSourcePath != null && waitingSourcePath.length > 0) {
                // Example: with 120 paths paused during the second batch, waitingSourcePath holds
                // 50 and mPath 20, so mPath becomes those 70 paths in their original order.
                String[] pending = new String[waitingSourcePath.length + mPath.length];
                System.arraycopy(waitingSourcePath, 0, pending, 0, waitingSourcePath.length);
                System.arraycopy(mPath, 0, pending, waitingSourcePath.length, mPath.length);
                mPath = pending;
                waitingSourcePath = new String[0];
            }
            callback(McsEvent.paused, null, null, null);
        }
    }
    
    /**
     * 检测传入的路径是否存在，获取文夹的Id 和 文件的Id，存入到预定的一些数组中
     * 
     * @param path 传入的远端路径
     * @return 路径是否存在
     */
    private boolean getCatalogContentIDs(String[] path) {
        // Resolves paths through the cache database only. On the first unknown path it reports
        // FsNotFound through callback, which ends the operation, and returns false so send skips
        // the request; IDs gathered before that point are never sent.
        boolean succeed = false;
        catalogIDs = new ArrayList<String>();
        contentIDs = new ArrayList<String>();
        for (String remotePath : path) {
            McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(remotePath);
            if (node == null) {
                callback(McsEvent.error, McsError.FsNotFound,
                        "file or directory not exist：" + "<"+ remotePath + " >", initMcsParam());
                Logger.e(TAG, "file or directory not exist：" + "<"+ remotePath + " >");
                return succeed;
            }
            if (node.isFile) {
                contentIDs.add(node.id);
            } else {
                catalogIDs.add(node.id);
            }
        }
        succeed = true;
        return succeed;
    }
    
    private void execContinue() {
        send();
    }
    
    /**
     * Progress is the pair {succeeded, total}; for 120 paths the first finished batch gives {50,
     * 120}.
     */
    private McsParam initMcsParam() {
        McsParam mParam = new McsParam();
        mParam.paramInt = new int[] {
                succeedCount, totalCount
        };
        return mParam;
    }
    
    /**
     * 解析多文件获取结果中的借口返回的文件夹信息列表 并转为McsFileNode对象 缓存数据库更新文件夹数据表
     * 
     * @param multiGetCatalogInfosOutput 文夹件直接输出信息结构
     * @return McsFileNode文夹列表数组 如果输入参数为null 或者解析错误 空则返回null
     */
    private ArrayList<McsFileNode> paraseCatalogInfoList(MultiGetCatalogInfosOutput multiGetCatalogInfosOutput) {
        if (null == multiGetCatalogInfosOutput) {
            Logger.e(TAG, "multiGetCatalogInfosOutput is null");
            return null;
        } else if (null == multiGetCatalogInfosOutput.multiGetCatalogInfosRes) {
            Logger.e(TAG, "MultiGetCatalogFileInfos output is null");
            return null;
        } else if (null == multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList) {
            Logger.i(TAG, "CatalogInfoList is null or empty");
            return null;
        }
        
        // A present list is converted to nodes, and the raw server list, not the converted nodes,
        // is written to the folder cache stamped with the current time.
        ArrayList<McsFileNode> folderViewFolderInfoList = new ArrayList<McsFileNode>();
        // 将解析到的目录数据，转为McsFileNode对象
        folderViewFolderInfoList = FileNodeUtil
                .parseCatalogInfoList2FileNode(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList);
        // 目录缓存入库
        CacheDbUtil.insertOrUpdateFolderViewFolderCacheTable(
                multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList, System.currentTimeMillis());
        return folderViewFolderInfoList;
    }
    
    /**
     * 解析多文件获取结果中的借口返回的文件信息列表 并转为McsFileNode对象 缓存数据库更新文件数据表
     * 
     * @param multiGetCatalogInfosOutput 文件直接输出信息结构
     * @return McsFileNode文件列表数组 如果输入参数为null 或者解析错误 空则返回null
     */
    private ArrayList<McsFileNode> paraseFileInfoList(MultiGetCatalogInfosOutput multiGetCatalogInfosOutput) {
        if (null == multiGetCatalogInfosOutput) {
            Logger.e(TAG, "multiGetCatalogInfosOutput is null");
            return null;
        } else if (null == multiGetCatalogInfosOutput.multiGetCatalogInfosRes) {
            Logger.e(TAG, "getMultiGetCatalogInfosRes() is null");
            return null;
        } else if (null == multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList) {
            Logger.i(TAG, "FileInfoList is null");
            return null;
        }
        // Same flow as the folder list, but the file cache write takes no timestamp.
        ArrayList<McsFileNode> folderViewFileInfoList = new ArrayList<McsFileNode>();
        // 将解析到的文件数据，转为McsFileNode对象
        folderViewFileInfoList = FileNodeUtil
                .parseContentInfoList2FileNode(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList);
        // 文件缓存入库
        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(
                multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList);
        return folderViewFileInfoList;
    }
    
    /**
     * Only success and error are handled; any other event falls through to the reset of fileNodes.
     */
    private void parseGetFileInfo(Object invoker, McsBaseRequest request, McsEvent event, McsParam param) {
        switch (event) {
        case success:
            MultiGetCatalogInfosOutput multiGetCatalogInfosOutput = null;
            // 从请求中获取获取多文件信息请求的输出
            if (null != multiGetCatalogFileInfos && null != multiGetCatalogFileInfos.output) {
                multiGetCatalogInfosOutput = multiGetCatalogFileInfos.output;
            }
            ArrayList<McsFileNode> mcsFileNodes = new ArrayList<>();
            // File nodes come first in fileNodes and folders after them, whatever the order of the
            // requested paths.
            ArrayList<McsFileNode> contentFileNode = paraseFileInfoList(multiGetCatalogInfosOutput);
            ArrayList<McsFileNode> catalogFileNode = paraseCatalogInfoList(multiGetCatalogInfosOutput);
            // Both lists missing is only logged; the batch still counts as a success with an empty
            // fileNodes array.
            if (contentFileNode == null && catalogFileNode == null) {
                Logger.e(TAG, "contentFileNode and catalogFileNode is null");
            } else {
                if (null != contentFileNode) {
                    mcsFileNodes.addAll(contentFileNode);
                }
                if (null != catalogFileNode) {
                    mcsFileNodes.addAll(catalogFileNode);
                }
            }
            fileNodes = mcsFileNodes.toArray(new McsFileNode[mcsFileNodes.size()]);
            
            // The whole batch counts as succeeded, even if the server returned fewer nodes than
            // paths sent.
            this.succeedCount += waitingSourcePath.length;
            waitingSourcePath = new String[0];
            McsParam param1 = initMcsParam();
            // mPath holds only the unsent remainder, because send already moved the current batch
            // into waitingSourcePath.
            if (mPath.length > 0) {
                // 还有剩余路径，上报进度并继续请求
                sendMore = true;
                callback(McsEvent.progress, request.result.mcsError, request.result.mcsDesc, param1);
                sendMore();
            } else {
                // 任务结束，抛成功状态
                status = McsStatus.succeed;
                callback(McsEvent.success, request.result.mcsError, request.result.mcsDesc, param1);
            }
            break;
        case error:
            doError();
            break;
        default:
            break;
        }
        // Cleared after the listener has been notified, so the next event carries only its own
        // nodes.
        fileNodes = new McsFileNode[0];
    }
    
    private void send() {
        // Stops sending after a pause or cancel has changed the status, which also ends the batch
        // chain.
        if (status != McsStatus.running) {
            Logger.w(TAG, "send(), current status is sending, no need to send");
            return;
        }
        if (mIsFromCache) {
            // Answers in a single success event; the first count is the length of what the cache
            // returns, which may differ from totalCount.
            fileNodes = CacheDbUtil.getFileNodeListByPath(mPath);
            McsParam mParam = new McsParam();
            mParam.paramInt = new int[] {
                    fileNodes.length, totalCount
            };
            callback(McsEvent.success, result.mcsError, result.mcsDesc, mParam);
        } else {
            // Example: 120 paths send 50 now and keep 70; the next round sends 50 and keeps 20;
            // the third sends the last 20 and leaves mPath empty, which parseGetFileInfo reads as
            // the final batch.
            if (mPath.length > MAX_COPY_SIZE) {
                waitingSourcePath = CommonUtil.copyArray(mPath, 0, MAX_COPY_SIZE);
                mPath = CommonUtil.copyArray(mPath, waitingSourcePath.length, mPath.length - waitingSourcePath.length);
            } else {
                waitingSourcePath = mPath;
                mPath = new String[0];
            }     
            
            // If any path was unknown, nothing is sent and the error event has already been
            // raised.
            if(getCatalogContentIDs(waitingSourcePath)){
                MultiGetCatalogInfosReq multiGetCatalogInfosReq = new MultiGetCatalogInfosReq();
                // The account comes from the shared configuration under the key user_account.
                multiGetCatalogInfosReq.account = McsConfig.get("user_account");
                multiGetCatalogInfosReq.ctlgIDList = catalogIDs.toArray(new String[catalogIDs.size()]);
                multiGetCatalogInfosReq.fileIDList = contentIDs.toArray(new String[contentIDs.size()]);
                // 获取文件树信息，建立好请求的输入结构
                multiGetCatalogFileInfos.input = multiGetCatalogInfosReq;
                // 填充请求属性，准备开始请求获取文件信息
                multiGetCatalogFileInfos.init(mInvoker, this);
                multiGetCatalogFileInfos.send();
            }
        }
    }

    /**
     * Listener hook from SetFolderPreset; starts the first batch, or the cache read, once the
     * preset is saved.
     */
    @Override
    public void setPresetSuccess() {
        send();
    }
    
    /**
     * Chains the next batch only from the progress branch and only after at least one batch has
     * succeeded.
     */
    private void sendMore() {
        if (sendMore && this.succeedCount != 0) {
            send();
        }
    }
}
