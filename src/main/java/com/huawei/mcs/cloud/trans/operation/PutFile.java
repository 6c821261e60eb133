package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.file.McsFileNode.SyncType;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.api.trans.McsTransNode.Oper;
import com.huawei.mcs.api.trans.McsTransNode.Type;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset.SetFolderPresetListener;
import com.huawei.mcs.cloud.file.sdk.McsFileSdk;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.request.DelUploadtask;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.cloud.trans.request.PcUploadFileRequest;
import com.huawei.mcs.cloud.trans.request.SyncUploadTaskInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class PutFile extends McsBaseOperation implements SetFolderPresetListener {
    /**
     * Bytes read between MD5 progress reports: 5 * 1024 * 1024 = 5,242,880, so a 12 MiB file
     * reports near 5 MiB, near 10 MiB and finally at 12 MiB.
     */
    private static final int SIZE_INTERVAL = 5 * 1024 * 1024;

    private static final String TAG = "PutFile";
    /**
     * Refresh request started by cachePutFile when the sync-cache flag is 1; its answer reaches
     * processGetFileInfoResp through fileCallback.
     */
    private GetFileInfo getFileInfo;
    /**
     * Server task deletion sent by cancel or by clearDBDelTask; on success its input's
     * uploadTaskID is read back to delete the matching local row.
     */
    private DelUploadtask delUploadRequest;
    /**
     * First stage for NEW, OVER_WRITE and GET_INFO without a stored task; mcsCallback routes only
     * answers from the request currently held here.
     */
    private PcUploadFileRequest pcUploadFirstRequest;
    /**
     * Second stage that sends the file bytes; it is replaced and then cancelled before each new
     * send, so answers from an earlier instance no longer match.
     */
    private PcUploadFile pcUpLoadSencondRequest;
    /**
     * First stage when a stored task exists; its output gives the task URL and the byte count
     * already on the server (pgs), which the RESUME range starts from.
     */
    private SyncUploadTaskInfo syncUploadFirstRequest;

    /**
     * Remote path including the file name, stored into task rows and cache entries; the ID branch
     * of parsePaths does not set it.
     */
    private String remoteFullPath;

    // /GroupName/FolderName/
    private String remotePathOrId;

    /**
     * Name the file gets remotely; the path parsers fill it only while it is null, so a name from
     * setUploadName takes precedence.
     */
    private String remoteName;

    /**
     * Path of the file to send; together with the folder ID it is the key used to find stored task
     * rows.
     */
    private String localPath;

    /**
     * Set by setShareID and sent as the path of the first request and of the synced task; stays
     * null otherwise.
     */
    private String fullPathInID = null;

    /**
     * Holds exactly one node; the whole array is passed to the listener with every event.
     */
    private McsTransNode transNode[] = new McsTransNode[1];

    /**
     * May change during a run: execContinue turns NEW into RESUME when a stored task exists,
     * RESUME falls back to NEW when none does, and OVER_WRITE without a stored content ID becomes
     * NEW.
     */
    private Oper transOper;



    /**
     * Attached only to first requests for NEW and OVER_WRITE; GET_INFO, RESUME and the sync
     * request use IGNORE_EVENT.
     */
    private String mEventID;

    /**
     * Stored upload-task row for this folder and local file, loaded in parsePaths; whether it
     * exists decides between resume and a new upload, and cancel uses it to ask for server
     * deletion.
     */
    private HiCloudSdkUploadTaskModel model;
    /**
     * MD5 hex of the local file, computed while building the first-request input and later saved
     * into the task row and the file node.
     */
    private String mMd5File;

    private String remoteFileId;

    // 调用方传入的上传路径和文件名称
    private String remotePath;

    /**
     * Receives every event with the transNode array; when null, events are dropped but the status
     * fields still change.
     */
    private McsTransListener transCallback;

    /**
     * Routes GetFileInfo and ListDir answers back to processGetFileInfoResp and
     * processListDirResp.
     */
    private McsFileListener fileCallback = new PutFileListener(this);

    private ListDir listDir;

    /**
     * Only records the arguments through init; nothing is sent until exec.
     */
    public PutFile(Object invoker, McsTransListener callback, String rPath, String lPath, Oper oper) {
        init(invoker, callback, rPath, lPath, oper);
    }

    /**
     * Writes the uploaded file into the folder-view cache, then may start a refresh whose answer
     * completes the operation. operation_flag 1 reloads this file by its content ID, 2 relists the
     * parent folder with a forced sync; any other value only writes the cache and leaves the
     * success event to the caller.
     */
    private void cachePutFile(int operation_flag) {
        Logger.i(TAG, "cachePutFile cacheOp = " + operation_flag);
        FolderViewFileCacheModel cache = new FolderViewFileCacheModel();
        // transNode[0].file must already carry the server content ID and name, filled by
        // savePcUploadFirstRequestResp or saveSyncUploadFirstRequestResp.
        cache.contentID = transNode[0].file.id;
        cache.parentCatalogID = transNode[0].file.parentID;
        cache.contentName = transNode[0].file.name;
        cache.contentSort = transNode[0].file.name.toLowerCase(Locale.US);
        cache.contentType = CommonUtil.getTypeByFileName(remoteName);
        Logger.i(TAG, "cachePutFile ContentType = " + cache.contentType);

        // Only NEW, and RESUME with a stored row, fill size, times, digest, eTag and version; for
        // other operations the entry holds just ID, parent, name and type. NEW takes the size from
        // the local file, RESUME from the stored row.
        if (transOper == Oper.NEW) {
            cache.contentSize = (int) new File(localPath).length();
            cache.updateTime = CommonUtil.getStringToday();
            cache.uploadTime = CommonUtil.getStringToday();
            cache.digest = transNode[0].file.digest;
            cache.fileEtag = String.valueOf(transNode[0].file.eTag);
            cache.fileVersion = String.valueOf(transNode[0].file.version);
            cache.remoteFullpath = remoteFullPath;
        } else if (transOper == Oper.RESUME && model != null) {
            cache.contentSize = (int) model.size;
            FileUtil.getFileTypeString(remoteName);
            cache.updateTime = CommonUtil.getStringToday();
            cache.uploadTime = CommonUtil.getStringToday();
            cache.digest = model.digest;
            cache.fileEtag = model.etag;
            cache.fileVersion = model.fileVersion;
            cache.remoteFullpath = remoteFullPath;
        }

        // Written before any refresh starts, so the cache holds the entry even if the refresh
        // later fails.
        CacheDbUtil.insertDbCache(cache);
        // 1: refresh the file info, 2: refresh the parent directory
        if (operation_flag == 1) {
            Logger.d(TAG, "cachePutFile,REQUEST_FILE, file id = " + transNode[0].file.id);

            String[] fileIds = new String[1];
            fileIds[0] = transNode[0].file.id;

            // The answer comes back to fileCallback, which calls processGetFileInfoResp; the
            // success event is sent from there.
            getFileInfo = (GetFileInfo) new McsFileSdk().getFileInfo(mInvoker, fileCallback,
                    fileIds, false);
            getFileInfo.exec();

        } else if (operation_flag == 2) {
            Logger.d(TAG, "cachePutFile, REQUEST_DIR, remotePathOrId = " + remotePathOrId);
            // Lists the parent folder (remotePathOrId) with a forced sync; its answer goes through
            // fileCallback to processListDirResp.
            listDir = new ListDir(mInvoker, fileCallback, remotePathOrId, 1, 2, null,
                    SyncType.forceSync);
            listDir.exec();

        }
    }

    /**
     * 检查新文件的合法性
     * @param localPath 上传短文件
     * @param remotePath 上传路径
     * @return
     *  true 合法
     *  false 非法
     */
    private boolean checkPath(String localPath, String remotePath) {
        // Checks run in order: empty local path, null remote path, missing local file, local path
        // being a directory, remote folder absent from the cache. Each failure marks the operation
        // and node failed and sends an error event with IllegalInputParam or FsNotFound before
        // returning false.
        boolean params = false;
        if (StringUtil.isNullOrEmpty(localPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return params;
        }

        if (remotePath == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "remotePath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
            return params;
        }

        File localFile = new File(localPath);
        if (!localFile.exists()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is not exists ");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is not exists ", null);
            return params;
        }

        if (localFile.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath should be <path + fileName> ");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath should be <path + fileName> ", null);
            return params;
        }

        McsFileNode rFile = null;
        // The remotePath passed in is the folder path or ID, so the node found is the target
        // folder, not the file.
        rFile = CacheDbUtil.getFileNodeByRemotePath(remotePath, true);
        if (rFile == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
            return params;
        }

        // The folder node is reused as the upload's file node: its ID becomes the parent ID, and
        // the ID is cleared until the first stage returns the new content ID.
        rFile.parentID = rFile.id;
        rFile.id = null;

        transNode[0].file = rFile;
        params = true;

        return params;
    }

    /**
     * 检查续传合法性
     * @param localPath 上传短文件
     * @param remotePath 上传路径
     * @return
     *  -1 失败
     *  0 合法
     *  1 合法(退化为新文件)
     */
    private int checkResumePath(String localPath, String remotePath) {
        // Resolves the target folder from the field remotePathOrId and installs it as the file
        // node as checkPath does. A stored task with the same local path whose file still exists
        // gives 0; a stored task with a different local path, or whose file is gone, fails with
        // FsChanged; no stored task falls back to checkPath and gives 1 when that passes.
        int retCode = -1;

        if (localPath == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return retCode;
        }

        McsFileNode rFile = null;
        rFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
        if (rFile == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
            return retCode;
        }

        rFile.parentID = rFile.id;
        rFile.id = null;

        transNode[0].file = rFile;

        // Example: a stored row for /sd/a.jpg with localPath /sd/a.jpg present gives 0; the same
        // row with localPath /sd/b.jpg gives -1 and an FsChanged error.
        if (null != model && null != model.taskID) {
            if (null != model.localPath && model.localPath.equals(localPath)) {
                if (!new File(localPath).exists()) {
                    status = McsStatus.failed;
                    transNode[0].status = McsStatus.failed;
                    Logger.e(TAG, "localPath file is changed");
                    callback(McsEvent.error, McsError.FsChanged, "localPath file is changed", null);
                    return retCode;
                }
                // resume_sd
                retCode = 0;
            } else {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath file is changed");
                callback(McsEvent.error, McsError.FsChanged, "localPath file is changed", null);
                return retCode;
            }
        } else {
            // With no stored task the file is validated as a new upload; checkPath reports its own
            // error event and -1 is returned when it fails.
            if (checkPath(localPath, remotePathOrId)) {
                retCode = 1;
            }
        }

        return retCode;
    }

    /**
     * 清理历史任务
     * 任务用户主动取消、失败任务，用户离线
     */
    private void clearDBDelTask() {

        // 根据过期时间,查询所有时间的任务
        List<String> overTimeTodList = HiCloudSdkUploadTaskDb.queryOverTimeTask(McsRuntime.getContext());
        // Removes local task rows whose expiry has passed; a null list removes nothing.
        if (overTimeTodList != null) {
            for (String taskId : overTimeTodList) {
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), taskId);
                Logger.i(TAG, "Delete Overtime task ID = " + taskId);
            }
        }

        // 用户主动取消 置状态
        // 失败 置状态
        HiCloudSdkUploadTaskModel delModel = HiCloudSdkUploadTaskDb.queryByState(McsRuntime.getContext(),
                String.valueOf(10000));
        // Sends one server deletion for a row in state 10000, the mark set by cancel and by a
        // failed deletion. A successful deletion ends by calling this method again, so such rows
        // are removed one request at a time until the query finds none.
        if (delModel != null && null != delModel.taskID) {
            delUploadRequest = new DelUploadtask(mInvoker, this);
            DelUploadtaskInput input = new DelUploadtaskInput();
            // The general input filling runs first; its file name and task ID are then overwritten
            // with the values of the row found here.
            organizeRequestInput(input, transNode[0], transOper);
            input.fileName = delModel.contentName;
            input.uploadTaskID = delModel.taskID;
            delUploadRequest.input = input;
            delUploadRequest.send();
        }
    }

    /**
     * The field is replaced before the old request is cancelled, so any answer the old request
     * still delivers no longer equals pcUploadFirstRequest in mcsCallback and is dropped.
     */
    private void createPcUploadFirstRequest() {
        if (pcUploadFirstRequest != null) {
            PcUploadFileRequest oldRequest = pcUploadFirstRequest;
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker, this);
            oldRequest.cancel();
        } else {
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker, this);
        }

        // GET_INFO and RESUME send under IGNORE_EVENT; the other operations carry the event ID
        // given to setEventID.
        if (transOper == Oper.GET_INFO || transOper == Oper.RESUME) {
            pcUploadFirstRequest.eventID = "IGNORE_EVENT";
        } else {
            pcUploadFirstRequest.eventID = mEventID;
        }

        PcUploadFileRequestInput firstInput = new PcUploadFileRequestInput();
        // Building this input computes the file's MD5 and emits progress events before send is
        // reached.
        organizeRequestInput(firstInput, transNode[0], transOper);
        pcUploadFirstRequest.input = firstInput;
        pcUploadFirstRequest.send();
    }

    /**
     * Same replace-then-cancel order as createPcUploadFirstRequest, so only the newest sync
     * request is answered.
     */
    private void createSyncUploadFirstRequest() {
        if (syncUploadFirstRequest != null) {
            SyncUploadTaskInfo oldRequest = syncUploadFirstRequest;
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, this);
            oldRequest.cancel();
        } else {
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, this);
        }

        syncUploadFirstRequest.eventID = "IGNORE_EVENT";

        SyncUploadTaskInfoInput resumefirstInput = new SyncUploadTaskInfoInput();
        // The task list holds the stored row's task ID, content ID and share path; with no stored
        // row its single slot stays null.
        organizeRequestInput(resumefirstInput, transNode[0], transOper);
        syncUploadFirstRequest.input = resumefirstInput;
        syncUploadFirstRequest.send();
    }

    /**
     * Runs after the folder preset is saved, or directly when no folder path or ID was known, and
     * sends the first request for the chosen operation.
     */
    private void execContinue() {
        // parsePaths must run first: it fills remotePathOrId, remoteName, remoteFullPath and
        // model, which every check below reads.
        parsePaths();

        // A NEW upload that finds a stored task for the same folder and local file is resumed
        // instead.
        if (null != model && transOper == Oper.NEW) {
            transOper = Oper.RESUME;
        }

        switch (transOper) {
            case NEW:
                if (checkPath(localPath, remotePathOrId)) {
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "NEW file first step send!");
                }
                break;
            case OVER_WRITE:
                if (checkPath(localPath, remotePathOrId)) {
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "覆盖上传第一阶段请求发送");
                }
                break;
            case RESUME:
                // Example: a stored row with the same local file gives 0 and a sync request; no
                // row gives 1, the operation becomes NEW and a plain first request is sent; -1 has
                // already reported an error.
                int ret = checkResumePath(localPath, remoteFullPath);
                if (-1 != ret) {
                    if (1 == ret) {
                        transOper = Oper.NEW;
                        createPcUploadFirstRequest();
                        Logger.i(TAG, "断点续传第一阶段 走入新文件上传流程 请求发送");
                    } else if (0 == ret) {
                        // 进入断点续传流程
                        createSyncUploadFirstRequest();
                        Logger.i(TAG, "断点续传第一阶段请求发送");
                    }
                }
                break;
            case GET_INFO:

                // With no stored row a plain first request is sent; otherwise the task is synced
                // from the server.
                if (checkPath(localPath, remotePathOrId)) {
                    if (null == model) {
                        createPcUploadFirstRequest();
                        Logger.i(TAG, "获取信息 任务不存在 第一阶段请求发送");
                    } else {
                        createSyncUploadFirstRequest();
                        Logger.i(TAG, "获取信息 任务存在 第一阶段请求发送");
                    }
                }
                break;
        }
    }

    /**
     * 计算文件md5校验值,并进行日志信息打印
     * @param filePath
     */
    private String getMD5FileAndReportProgress(String filePath) {
        // Reads the file in 1024-byte chunks, feeding the MD5 digest and sending a progress event
        // with the bytes read so far in the third paramLong slot. A final event reports the file
        // length, and the digest is returned as hex from CommonUtil.toHexString, or null when the
        // file does not exist or reading fails.
        String md5 = null;
        File file = new File(filePath);
        if (file.exists()) {
            InputStream in = null;
            byte[] buffer = new byte[1024];
            int len;
            try {
                in = new FileInputStream(filePath);
                MessageDigest digest = MessageDigest.getInstance("MD5");
                long readSize = 0;
                long lastReportSize = 0;
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                    readSize += len;
                    lastReportSize += len;
                    // lastReportSize resets after each report, so with 1024-byte reads a 12 MiB
                    // file reports at about 5 MiB and 10 MiB, then at 12 MiB after the loop.
                    if (lastReportSize >= SIZE_INTERVAL) {
                        McsParam p = null;
                        p = new McsParam();
                        p.paramLong = new long[3];
                        p.paramLong[2] = readSize;
                        callback(McsEvent.progress, null, null, p);
                        lastReportSize = 0;
                    }
                }
                McsParam p = null;
                p = new McsParam();
                p.paramLong = new long[3];
                p.paramLong[2] = file.length();
                callback(McsEvent.progress, null, null, p);
                byte[] md5Bytes = digest.digest();
                md5 = CommonUtil.toHexString(md5Bytes);
            } catch (Exception e) {
                Logger.e("MD5", "读取文件md5失败", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.e("MD5", "读取文件IOException", e);
                    }
                }
            }
        }

        return md5;
    }

    /**
     * 组装传入信息
     * @param req
     * @param node
     * @param oper
     */
    private void organizeRequestInput(McsInput req, McsTransNode node, Oper oper) {
        // Fills whichever of the four input types req is. The first-request branch also computes
        // the MD5 with progress events, and its OVER_WRITE case switches transOper to NEW when no
        // stored content ID is known.
        if (req instanceof PcUploadFileRequestInput) {
            Logger.i(TAG, "organizeRequestInput PcUploadFileRequestInput");
            ((PcUploadFileRequestInput) req).ownerMSISDN = McsConfig.get("user_account");
            ((PcUploadFileRequestInput) req).fileCount = 1;
            ((PcUploadFileRequestInput) req).newCatalogName = "";
            ((PcUploadFileRequestInput) req).operation = 0;
            ((PcUploadFileRequestInput) req).parentCatalogID = node.file.parentID;
            ((PcUploadFileRequestInput) req).path = fullPathInID;

            // One file per request: fileCount is 1 and the content list holds a single entry whose
            // size is the local file length.
            UploadContentInfo[] uploadContent = new UploadContentInfo[1];
            uploadContent[0] = new UploadContentInfo();
            File localFile = new File(node.localPath);

            uploadContent[0].contentSize = localFile.length();
            // remoteName must be set by now, either by the path parsers or by setUploadName.
            uploadContent[0].contentName = remoteName.trim();
            uploadContent[0].contentDesc = "";

            mMd5File = getMD5FileAndReportProgress(localFile.getPath());

            uploadContent[0].digest = mMd5File;
            uploadContent[0].contentTAGList = "";
            uploadContent[0].fileEtag = 0L;
            uploadContent[0].fileVersion = 0L;
            uploadContent[0].comlexFlag = 0;
            uploadContent[0].resCID = null;
            uploadContent[0].comlexCID = null;

            // NEW sends no content ID to update; OVER_WRITE targets the stored content ID with its
            // stored eTag and version -1, and without one it is sent and then tracked as NEW.
            if (oper == Oper.NEW) {
                uploadContent[0].updateContentID = null;
                ((PcUploadFileRequestInput) req).manualRename = 2;
            } else if (oper == Oper.OVER_WRITE) {
                // 校验model
                if (null != model && null != model.contentID) {
                    uploadContent[0].updateContentID = model.contentID;
                    if (null != model.etag) {
                        uploadContent[0].fileEtag = Long.valueOf(model.etag);
                    }
                    uploadContent[0].fileVersion = -1L;
                } else {
                    transOper = Oper.NEW;
                    uploadContent[0].updateContentID = null;
                }
                ((PcUploadFileRequestInput) req).manualRename = 0;
            }

            ((PcUploadFileRequestInput) req).uploadContentList = uploadContent;
            ((PcUploadFileRequestInput) req).totalSize = (int) localFile.length();

        } else if (req instanceof PcUploadFileInput) {

            ((PcUploadFileInput) req).url = node.url;

            StringBuilder ctx = new StringBuilder(128);
            ctx.append("*/*;").append("name=").append(utf8String(node.file.name.trim()));
            ((PcUploadFileInput) req).contentType = ctx.toString();
            ((PcUploadFileInput) req).localFilePath = node.localPath;
            ((PcUploadFileInput) req).uploadTaskID = node.id;
            // Range and length use the current file length: a 1000-byte NEW or OVER_WRITE upload
            // gets range 0-999 and contentLength 1000.
            long uploadFileSize = FileUtil.getFileLength(node.localPath);
            ((PcUploadFileInput) req).contentSize = String.valueOf(uploadFileSize);

            switch (oper) {
                case NEW:
                case OVER_WRITE:
                    // 新文件上传和覆盖上传处理
                    Logger.i(TAG, "organizeRequestInput PcUploadFileInput OVER_WRITE or NEW");
                    ((PcUploadFileInput) req).range = "0" + "-" + (uploadFileSize - 1);
                    ((PcUploadFileInput) req).contentLength = String.valueOf(uploadFileSize);

                    break;
                case RESUME:
                    Logger.i(TAG, "organizeRequestInput PcUploadFileInput RESUME");
                    // RESUME starts at the byte count the sync reported: with pgs 400 and a
                    // 1000-byte file, range is 400-999 and contentLength 600.
                    // syncUploadFirstRequest must already hold its output, so this case applies
                    // only after a successful sync.
                    String isUploadStr = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs;
                    Logger.i(TAG, "isUploadStr = " + isUploadStr + "  uploadFileSize = " + uploadFileSize);
                    ((PcUploadFileInput) req).range = isUploadStr + "-" + (uploadFileSize - 1);
                    ((PcUploadFileInput) req).contentLength = isUploadStr == null ? String.valueOf(uploadFileSize)
                            : String.valueOf(uploadFileSize - Long.valueOf(isUploadStr));
                    break;
                default:
                    break;
            }
        } else if (req instanceof SyncUploadTaskInfoInput) {
            Logger.i(TAG, "organizeRequestInput SyncUploadTaskInfoInput");
            ((SyncUploadTaskInfoInput) req).account = McsConfig.get("user_account");
            // taskList has exactly one slot; it stays null when no stored row exists.
            LiteTaskInfo taskInfo[] = new LiteTaskInfo[1];

            if (null != model) {
                taskInfo[0] = new LiteTaskInfo();
                taskInfo[0].taskID = model.taskID;
                taskInfo[0].contentID = model.contentID;
                taskInfo[0].path = fullPathInID;
            }

            ((SyncUploadTaskInfoInput) req).taskList = taskInfo;
        } else if (req instanceof DelUploadtaskInput) {
            Logger.i(TAG, "organizeRequestInput DelUploadtaskInput");
            ((DelUploadtaskInput) req).account = McsConfig.get("user_account");

            // The stored row is looked up by the folder's ID and the local path; when none is
            // found, the file name and task ID stay unset.
            McsFileNode rFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,true);
            if (rFile != null) {
                HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb.queryByID(McsRuntime.getContext(), rFile.id,
                        localPath);
                if (model != null && null != model.taskID) {
                    ((DelUploadtaskInput) req).fileName = model.contentName;
                    ((DelUploadtaskInput) req).uploadTaskID = model.taskID;
                }
            }
        }
    }

    /**
     * Splits remotePath three ways and loads the stored task row for the target folder and local
     * file. Example: /A/B/f.txt gives folder /A/B/ and name f.txt; /A/B/ with local /sd/x.jpg
     * gives folder /A/B/ and full path /A/B/x.jpg; a value without a leading slash is taken as a
     * folder ID, and the row is looked up by it directly. A null remotePath leaves all fields and
     * model as they were.
     */
    private void parsePaths() {
        if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
            remoteFullPath = remotePath;
            parserRemotePath(remotePath);
            // When the folder is missing from the cache, no lookup runs and model keeps its
            // previous value.
            McsFileNode della = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (della != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(),
                        della.id, localPath);
            }
        } else if (remotePath != null && remotePath.startsWith("/") && remotePath.endsWith("/")) {
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            remoteFullPath = remotePath + remoteName;
            McsFileNode rFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (rFile != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(),
                        rFile.id, localPath);
            }
        } else if (remotePath != null && !remotePath.startsWith("/")) {
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            // 若Path是ID,从数据库针对ID去查model
            model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(),
                    remotePathOrId, localPath);
        }

        if (model != null) {
            Logger.d(TAG, "parsePaths, model: taskID = " + model.taskID + ", contentID = "
                    + model.contentID + ", state = " + model.state);
        }
    }

    private void parserLocalPath(String localPath) {
        // 根据本地路径，拆分本地文件名
        if (localPath != null) {
            // lastIndex must be above 0, so a path with no slash, or with only a leading slash
            // such as /x.jpg, leaves remoteName null.
            int lastIndex = localPath.lastIndexOf("/");
            if (lastIndex > 0
                    // 如果未配置远程名
                    && remoteName == null) {
                remoteName = localPath.substring(lastIndex + 1);
            }
        }

        Logger.i(TAG, "localPath = " + localPath + "\nremoteFileName = " + remoteName);
    }

    private void parserRemotePath(String fullPath) {
        // 根据远程路径，拆分远程路径/ 和远程文件名
        if (fullPath != null) {
            int lastIndex = fullPath.lastIndexOf("/");
            // A path whose only slash is at index 0, such as /f.txt, sets neither folder nor name;
            // /A/f.txt gives /A/ and f.txt.
            if (lastIndex > 0) {
                remotePathOrId = fullPath.substring(0, lastIndex + 1);
                if (remoteName == null) {
                    // 如果未配置远程名
                    remoteName = fullPath.substring(lastIndex + 1);
                }
            }
        }

        Logger.i(TAG, "remoteFullPath = " + remoteFullPath + "\nremotePathOrId = " + remotePathOrId
                + "\nremoteFileName = " + remoteName);
    }

    /**
     * Handles the answer to a server task deletion, whether cancel or clearDBDelTask sent it.
     */
    private void processDelUploadRequestResp(Object invoker, McsEvent event, McsParam p) {
        switch (event) {
            case success:
                // A deletion sent by cancel leaves the operation canceled.
                if (status != McsStatus.canceled) {
                    transNode[0].status = McsStatus.succeed;
                    // 置任务状态成功
                    status = McsStatus.succeed;
                }

                // On success the row for this folder and local file and the row with the deleted
                // task ID are both removed, then the next row in state 10000 is processed.
                McsFileNode rFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
                if (rFile != null) {
                    HiCloudSdkUploadTaskDb.deleteByRemotePath(McsRuntime.getContext(),
                            rFile.id, localPath);
                    Logger.i(TAG, "delete server task success. remoteFullPath = " + remoteFullPath);
                }
                if (delUploadRequest != null) {
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(),
                            delUploadRequest.input.uploadTaskID);
                }
                //清水
                clearDBDelTask();
                break;

            // An error other than stateError marks the operation failed and falls through to the
            // canceled case, which marks the row with state 10000 so clearDBDelTask retries the
            // deletion later; stateError skips that marking.
            case error:

                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                if(result.mcsError != null && result.mcsError.equals(McsError.stateError)){
                    break;
                }

            case canceled:
                Logger.i(TAG, "删除服务端任务 异常");
                McsFileNode rFile1 = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
                if (rFile1 != null) {
                    HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(),
                            rFile1.id, localPath, 10000);
                    Logger.i(TAG, "delete server task success. remoteFullPath = " + remoteFullPath);
                }
                delUploadRequest = null;

                break;


            default:
                break;
        }
    }

    /**
     * Handles the byte-upload stage: progress passes straight through with the status set to
     * running; success writes the cache, marks success, deletes the task row by its ID and drains
     * pending deletions.
     */
    private void processPcUpLoadSecondRequestResp(Object invoker, McsEvent event, McsParam p) {
        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
        switch (event) {
            case error:
                doError();
                break;

            case progress:
                transNode[0].status = McsStatus.running;
                status = McsStatus.running;
                callback(event, null, null, p);
                break;

            case success:
                // The config value is cast to Integer; with 1 or 2 the success event is sent later
                // by processGetFileInfoResp or processListDirResp after the refresh, and with any
                // other value it is sent here.
                Integer operation_flag = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                cachePutFile(operation_flag);

                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;

                // 删除本数据库对应的记录
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
                // 清水
                clearDBDelTask();
                if (!(operation_flag == 1 || operation_flag == 2)) {
                    callback(McsEvent.success, null, null, p);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles the registration stage: stores the returned task, URL and content data in transNode,
     * then either finishes at once, records the task and sends the byte upload, or for GET_INFO
     * reports success.
     */
    private void processPcUploadFirstRequestResp(Object invoker, McsEvent event, McsParam p) {
        Logger.i(TAG, "current event = " + status + " callback event = " + event);

        switch (event) {
            case error:
                doError();
                break;
            case success:
                // 从当前获取的第一阶段transNode中获取output，
                savePcUploadFirstRequestResp();

                // With hiCloud_flashupload not false and isNeedUpload not "1", no bytes are sent
                // and no task row is written. Only when the flag is true and isNeedUpload is "0"
                // is the result cached and success reported; other values end the stage with no
                // event. Example: flag true and isNeedUpload "1" skips this block and continues to
                // the upload.
                if (!McsConfig.getObject("hiCloud_flashupload").equals(false)
                        && !"1".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {

                    if (McsConfig.getObject("hiCloud_flashupload").equals(true)
                            && "0".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {
                        Logger.i(TAG, "文件上传 秒传流程结束");
                        // 如果isNeedUpload为0，不需要上传文件，直接更新文件的etag，version，contentID
                        Integer operation_flag = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                        cachePutFile(operation_flag);
                        // 置成功
                        transNode[0].status = McsStatus.succeed;
                        status = McsStatus.succeed;

                        if (!(operation_flag == 1 || operation_flag == 2)) {
                            callback(McsEvent.success, null, null, p);
                        }
                    }
                    break;
                }
                // 存储本数据库一条
                HiCloudSdkUploadTaskModel uploadItem = new HiCloudSdkUploadTaskModel();
                // The row lets a later run find and resume this task; clearTime is now plus
                // hiCloud_Upload_ExpireTime, and state 0 rather than the 10000 deletion mark.
                uploadItem.type = 0;
                uploadItem.remotePath = remoteFullPath;
                uploadItem.remoteURL = transNode[0].url;
                uploadItem.localPath = localPath;
                uploadItem.contentID = pcUploadFirstRequest.output.uploadResult.newContentIDList.list
                        .get(0).contentID;
                uploadItem.parentCatalogID = transNode[0].file.parentID;
                uploadItem.taskID = transNode[0].id;
                uploadItem.contentName = pcUploadFirstRequest.output.uploadResult.newContentIDList.list
                        .get(0).contentName;
                uploadItem.contentSuffix = null;
                uploadItem.size = new File(transNode[0].localPath).length();
                uploadItem.etag = String
                        .valueOf(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileEtag);
                uploadItem.fileVersion = String
                        .valueOf(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileVersion);
                uploadItem.digest = mMd5File;
                uploadItem.createTime = CommonUtil.getStringToday();
                uploadItem.clearTime = CommonUtil.getTimesLater((Integer) McsConfig.getObject("hiCloud_Upload_ExpireTime"));
                uploadItem.state = 0;

                HiCloudSdkUploadTaskDb.insertOrUpdate(McsRuntime.getContext(), uploadItem);

                // 根据新文件上传和覆盖上传进入新文件上传第二阶段
                if (transOper == Oper.NEW || transOper == Oper.OVER_WRITE) {

                    // Same replace-then-cancel order as the first-stage builders, so mcsCallback
                    // routes only the new second request.
                    PcUploadFile oldSencondRequest = null;
                    if (pcUpLoadSencondRequest != null) {
                        oldSencondRequest = pcUpLoadSencondRequest;
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                        oldSencondRequest.cancel();
                        oldSencondRequest = null;
                    } else {
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                    }

                    PcUploadFileInput req = new PcUploadFileInput();

                    organizeRequestInput(req, transNode[0], transOper);
                    pcUpLoadSencondRequest.input = req;
                    pcUpLoadSencondRequest.send();
                    Logger.i(TAG, "文件上传第二阶段上传发送");
                } else if (transOper == Oper.GET_INFO) {
                    // GET_INFO stops after registration and reports this answer's event straight
                    // to transCallback.
                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    Logger.i(TAG, "GET_INFO 查询信息结束");
                    if (transCallback != null) {
                        // trans task callback
                        transCallback.onMcsTransEvent(invoker, this, event, p, transNode);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Handles the task-sync stage used for RESUME and for GET_INFO with a stored row.
     */
    private void processSyncUploadFirstRequestResp(Object invoker, McsEvent event, McsParam p) {
        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
        switch (event) {
            case success:
                // 从当前获取的第一阶段transNode中获取output，

                saveSyncUploadFirstRequestResp();
                // When the server already holds as many bytes as the local file has, the upload
                // counts as complete: cached, marked succeeded, row deleted and pending deletions
                // drained, with no second stage.
                if (transNode[0].completeSize == new File(localPath).length()) {
                    Integer operation_flag = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                    cachePutFile(operation_flag);

                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    // 删除本数据库对应的记录，置成功，清水
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
                    // 清水
                    clearDBDelTask();
                    if (!(operation_flag == 1 || operation_flag == 2)) {
                        callback(McsEvent.success, null, null, p);
                    }
                    break;
                }

                if (transOper == Oper.RESUME) {
                    PcUploadFile oldSencondRequest = null;
                    if (pcUpLoadSencondRequest != null) {
                        oldSencondRequest = pcUpLoadSencondRequest;
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                        oldSencondRequest.cancel();
                        oldSencondRequest = null;
                    } else {
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                    }

                    PcUploadFileInput req = new PcUploadFileInput();
                    organizeRequestInput(req, transNode[0], transOper);

                    pcUpLoadSencondRequest.input = req;

                    // Without an upload URL from the sync, the second request is built but not
                    // sent; the error goes straight to transCallback with httpCode cleared,
                    // bypassing callback, so result.mcsError is not set here.
                    if (transNode[0].url != null) {
                        pcUpLoadSencondRequest.send();
                        Logger.i(TAG, "pcUpLoadSencondRequest.getinput = " + pcUpLoadSencondRequest.input.toString());
                        Logger.i(TAG, "文件上传第二阶段上传发送");
                    } else {
                          status = McsStatus.failed;
                          transNode[0].status = McsStatus.failed;
                          if (transCallback != null){
                              result.httpCode = null;
                              transCallback.onMcsTransEvent(invoker, this, McsEvent.error, p, transNode);
                          }
                          Logger.i(TAG, "文件上传第二阶段上传 URL 为空");
                    }

                } else if (transOper == Oper.GET_INFO) {
                    // GET_INFO updates the stored row by remote path with the server's URL, task
                    // ID and content ID, resets state to 0 and the expiry, then reports success.
                    HiCloudSdkUploadTaskModel get_info_uploadItem = new HiCloudSdkUploadTaskModel();
                    get_info_uploadItem.remotePath = remoteFullPath;
                    get_info_uploadItem.remoteURL = transNode[0].url;
                    get_info_uploadItem.localPath = localPath;
                    get_info_uploadItem.contentID = transNode[0].file.id;
                    get_info_uploadItem.taskID = transNode[0].id;
                    get_info_uploadItem.contentName = transNode[0].file.name;
                    get_info_uploadItem.createTime = CommonUtil.getStringToday();
                    get_info_uploadItem.clearTime = CommonUtil.getTimesLater((Integer) McsConfig
                            .getObject("hiCloud_Upload_ExpireTime"));
                    get_info_uploadItem.state = 0;

                    // 本数据库更新一条
                    HiCloudSdkUploadTaskDb.updateByRemotePath(McsRuntime.getContext(), get_info_uploadItem);

                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    if (transCallback != null) {
                        // trans task callback
                        transCallback.onMcsTransEvent(invoker, this, event, p, transNode);
                    }
                }
                break;
            // The error is reported through doError; the case then falls through to default, which
            // does nothing.
            case error:
                doError();
                Logger.i(TAG, "断点续传第一阶段 异常");
            default:
                break;
        }
    }

    /**
     * Copies the registration answer into transNode: URL, task ID and, from the first content
     * entry, the name (remoteName when null), content ID, eTag, version and whether bytes must be
     * sent, which is true only for "1".
     */
    private void savePcUploadFirstRequestResp() {
        transNode[0].url = pcUploadFirstRequest.output.uploadResult.redirectionUrl;
        transNode[0].id = pcUploadFirstRequest.output.uploadResult.uploadTaskID;
        String contentName = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentName;
        transNode[0].file.name = (contentName != null) ? contentName : remoteName;
        transNode[0].file.id = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentID;
        transNode[0].file.eTag = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileEtag;
        transNode[0].file.version = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileVersion;
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
        transNode[0].file.digest = mMd5File;
        if ("1".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {
            transNode[0].file.isNeedUpload = true;
        } else {
            transNode[0].file.isNeedUpload = false;
        }

    }

    /**
     * Copies the sync answer into transNode; completeSize is pgs parsed as a long, and the
     * completion check and the RESUME range both rely on it.
     */
    private void saveSyncUploadFirstRequestResp() {
        transNode[0].id = syncUploadFirstRequest.output.uploadInfos[0].taskID;
        transNode[0].url = syncUploadFirstRequest.output.uploadInfos[0].uploadURL;
        String fName = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].fName;
        transNode[0].file.name = (fName != null) ? fName : remoteName;
        transNode[0].file.id = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].contentID;
        transNode[0].completeSize = Long
                .valueOf(syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs);
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
    }

    /**
     * Encodes s with the platform default charset and reads those bytes back as ISO-8859-1, one
     * char per byte; with a UTF-8 default, é becomes the two chars for bytes C3 and A9. Null input
     * gives null.
     */
    private String utf8String(String s) {
        if (s == null)
            return null;

        try {
            // need to check if we can use ISO8859-1 for all platforms
            return new String(s.getBytes(), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 置状态的回调
     * @param event
     * @param error
     * @param errorDesc
     * @param p
     */
    @Override
    protected void callback(McsEvent event, McsError error, String errorDesc, McsParam p) {
        // Errors are recorded into result before forwarding, so the listener can read mcsError and
        // mcsDesc from this operation; each event carries mInvoker and the transNode array.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = errorDesc;
        }
        if (transCallback != null) {
            transCallback.onMcsTransEvent(mInvoker, this, event, p, transNode);
        }
    }

    /**
     * 取消接口的实现
     */
    @Override
    public void cancel() {

        // preCancel decides whether cancel applies. All three stage requests are cancelled; once
        // status is canceled, mcsCallback drops their late success and progress answers, while the
        // deletion answer still gets through.
        if (preCancel()) {
            transNode[0].status = McsStatus.canceled;
            if (pcUploadFirstRequest != null) {
                pcUploadFirstRequest.cancel();
            }

            if (syncUploadFirstRequest != null) {
                syncUploadFirstRequest.cancel();
            }

            if (pcUpLoadSencondRequest != null) {
                pcUpLoadSencondRequest.cancel();
            }


            // With a stored task, the server is asked to delete the task and the row is marked
            // with state 10000 once the request has read it. If that request fails,
            // clearDBDelTask retries it later. The canceled event is sent either way.
            if (null != model && null != model.taskID) {
                delUploadRequest = new DelUploadtask(mInvoker, this);
                DelUploadtaskInput input = new DelUploadtaskInput();
                organizeRequestInput(input, transNode[0], transOper);
                McsFileNode rFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
                if (transNode[0] != null && rFile != null) {
                    // 置任务需要删除标志
                    HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), rFile.id,
                            localPath, 10000);
                }
                delUploadRequest.input = input;
                delUploadRequest.send();
            }
            Logger.i(TAG, "取消任务请求发送");

            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * 任务启动接口
     * 设置目标文件列表
     * 创建事件回调
     * 根据任务类型发送用户默认请求
     */
    @Override
    public void exec() {
        // preExec decides whether the run starts; the started event is sent before any path
        // parsing.
        if (preExec()) {
            callback(McsEvent.started, null, null, null);
            transNode[0].status = McsStatus.running;
            Logger.i(TAG, "exec McsStatus.sending !");

            // For a full file path the folder part becomes remotePathOrId, and an ID is used as
            // is. A path ending in / sets nothing here, so on a first run remotePathOrId stays
            // null and execContinue runs without saving a folder preset.
            if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
                parserRemotePath(remotePath);
            } else if (remotePath != null && !remotePath.startsWith("/")) {
                //在重试更新、获取服务端状态方法中，fileId 也是调用的上传方法
                remotePathOrId = remotePath;
            }

            if (null == remotePathOrId) {
                execContinue();
            } else {
                // The preset is saved first; setPresetSuccess then calls execContinue, so the
                // upload continues only after that callback.
                SetFolderPreset.getInstance().saveFolderPreset(new String[] { remotePathOrId }, this);
            }
        }
    }

    /**
     * 初始化各回调
     * @param invoker
     * @param callback
     * @param rPath
     * @param lPath
     * @param oper
     */
    public void init(Object invoker, McsTransListener callback, String rPath, String lPath, Oper oper) {
        // Runs only when preInit allows; it installs a fresh upload node and stores the paths and
        // operation without touching the network.
        if (preInit()) {
            Logger.i(TAG, "Input rPath = " + rPath + "\n lPath = " + lPath + "\n oper = " + oper);
            mInvoker = invoker;

            transNode[0] = new McsTransNode();
            transNode[0].localPath = lPath;
            transNode[0].type = McsTransNode.Type.upload;

            transCallback = callback;
            localPath = lPath;
            remotePath = rPath;

            transOper = oper;
        }
    }

    /**
     * Dispatches the answers of all stage and deletion requests. After cancel or pause, success
     * and progress from any request except a deletion are ignored, and a progress answer also
     * cancels its request. Otherwise result is taken from the request first, so handlers and
     * callback read that request's outcome, and the answer is routed by identity to its stage
     * handler; answers from replaced requests match no field and are ignored.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam p) {
        // 如果出现被取消停止回调，打印警告信息，并取消此次请求
        if ((event == McsEvent.success || event == McsEvent.progress) && !(request instanceof DelUploadtask)
                && ((status == McsStatus.canceled) || (status == McsStatus.paused))) {
            Logger.w(TAG, "mcsCallback, curStatus = " + status + ", requestID = "
                    + ((McsBaseRequest)request).curReqestID
                    + ", event = " + event);
            if (event == McsEvent.progress) {
                request.cancel();
            }
            return 0;
        }

        // 先赋值，确保存在对应关系
        result = ((McsBaseRequest)request).result;

        // 第一次请求
        if (request instanceof PcUploadFileRequest && request == pcUploadFirstRequest) {
            Logger.i(TAG, "新文件上传第一阶段 返回结果");
            processPcUploadFirstRequestResp(invoker, event, p);
        }//断点续传第一阶段请求
        else if (request instanceof SyncUploadTaskInfo && request == syncUploadFirstRequest) {
            Logger.i(TAG, "断点续传第一阶段 返回结果");

            processSyncUploadFirstRequestResp(invoker, event, p);
        }//第二阶段请求
        else if (request instanceof PcUploadFile && request == pcUpLoadSencondRequest) {
            Logger.i(TAG, "新文件或者断点续传上传第二阶段 返回结果");
            processPcUpLoadSecondRequestResp(invoker, event, p);
        }//删除服务端任务
        else if (request instanceof DelUploadtask) {
            Logger.i(TAG, "删除服务端任务请求 返回结果");
            processDelUploadRequestResp(invoker, event, p);
        }
        return 0;
    }

    /**
     * 当前任务发送暂停请求
     */
    @Override
    public void pause() {
        // Cancels the three stage requests as cancel does, but sends no server deletion and keeps
        // the stored task row, so a later run can find it in parsePaths and resume.
        Logger.i(TAG, "停止任务请求发送");
        if (prePause()) {
            transNode[0].status = McsStatus.paused;
            if (pcUploadFirstRequest != null) {
                pcUploadFirstRequest.cancel();
                Logger.i(TAG, "pcUploadFirstRequest.cancel()");
            }

            if (syncUploadFirstRequest != null) {
                syncUploadFirstRequest.cancel();
                Logger.i(TAG, "syncUploadFirstRequest.cancel()");
            }

            if (pcUpLoadSencondRequest != null) {
                pcUpLoadSencondRequest.cancel();
                Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
            }

            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * Completes a flag-1 run: after the refresh, the file node is reloaded from the cache by its
     * content ID and the success event is sent.
     */
    protected void processGetFileInfoResp(Object invoker, McsEvent event, McsParam p) {
        switch (event) {
            case error:
                doError();
                break;
            case success:
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;

                Logger.d(TAG, "processGetFileInfoResp, file id = " + transNode[0].file.id);
                McsFileNode rFile = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
                if (rFile != null) {
                    Logger.d(TAG, "processGetFileInfoResp, getFileNodeByRemotePath success");
                    transNode[0].file = rFile;
                }

                callback(McsEvent.success, null, null, p);
                break;

            default:
                break;
        }
    }

    /**
     * Completes a flag-2 run the same way after the parent folder listing.
     */
    protected void processListDirResp(Object invoker, McsEvent event, McsParam p) {
        switch (event) {
            case error:
                doError();
                break;
            case success:
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;

                Logger.d(TAG, "processListDirResp, file id = " + transNode[0].file.id);
                McsFileNode rFile = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
                if (rFile != null) {
                    Logger.d(TAG, "processListDirResp, getFileNodeByRemotePath success");
                    transNode[0].file = rFile;
                }

                callback(McsEvent.success, null, null, p);
                break;

            default:
                break;
        }
    }

    /**
     * EventID是进度的处理，
     * 上传时进度根据EventID和URL进行关联
     * @param eventID
     */
    public void setEventID(String eventID) {
        // Takes effect only for first requests built after this call.
        mEventID = eventID;
    }

    @Override
    public void setPresetSuccess() {
        // Called by SetFolderPreset once the folder preset is saved; continues the run started by
        // exec.
        execContinue();
    }

    /**
     * 获取共享文件夹的根路径
     * @param shareLinkurl
     */
    public void setShareID(String shareLinkurl) {
        // Must be set before exec to reach the first request's path and the synced task list.
        fullPathInID = shareLinkurl;
    }

    /**
     * 若非设置远程目录，则远程文件名为HIcloud上的文件显示名称
     * @param fileName
     */
    public void setUploadName(String fileName) {
        // Set this before exec so the path parsers keep it; they derive a name only while
        // remoteName is null.
        remoteName = fileName;
    }
}
