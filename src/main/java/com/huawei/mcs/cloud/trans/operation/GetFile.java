/*
 * Downloads one cloud file to a local path and reports every event to a McsTransListener, passing
 * a single-element McsTransNode array. exec checks the local path and remote path, then saves a
 * folder preset with this object as listener. setPresetSuccess looks up the file in the cache
 * database and sends a DownloadRequest to obtain a URL. For any oper except GET_INFO, a
 * PcDownloadFile request then writes the content to the local file. Responses come back through
 * mcsCallback, which routes them by comparing the request with the current request fields. pause
 * and cancel stop both requests. The operation status and the node status are set together
 * throughout.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.api.trans.McsTransNode.Oper;
import com.huawei.mcs.api.trans.McsTransNode.Type;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset.SetFolderPresetListener;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.request.DownloadRequest;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetFile extends McsBaseOperation implements SetFolderPresetListener {
    private final static String TAG = "GetFile";

    /**
     * The same one-element array goes to the listener on every event. Its node is filled in
     * stages: type in init, completeSize and localPath in processLocalPath, file in
     * processRemotePath, and url after the DownloadRequest succeeds.
     */
    private McsTransNode[] transNode = new McsTransNode[1];
    private McsTransListener transCallback;
    private DownloadRequest downloadRequest;
    private PcDownloadFile pcDownloadFile;

    private String mRemotePath;
    private String mLocalPath;
    private String mEventID;
    private Oper mTransOper;

    /**
     * Both stay null unless setShareID is called before the DownloadRequest is sent. They are
     * passed as its path and entryShareCatalogID.
     */
    private String fullPathInID = null;
    private String shareParentID = null;

    public GetFile(Object eventObj, McsTransListener callback, String remotePath, String localPath,
            Oper oper) {
        super();
        transNode[0] = new McsTransNode();
        init(eventObj, callback, remotePath, localPath, oper);
    }

    /**
     * Runs only after the folder preset is saved. If the remote path is not in the cache,
     * processRemotePath has already reported the error, and nothing is sent.
     */
    private void execContinue() {
        if (processRemotePath()) {
            sendDwonloadRequestReq();
        }
    }

    private void handlerDownloadRequestRes(Object eventObj, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                handlerDownloadRequestSuccess(eventObj, event, param);
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    private void handlerDownloadRequestSuccess(Object eventObj, McsEvent event, McsParam param) {
        // The URL is stored before branching, so a GET_INFO caller can read it from the node and a
        // download can use it.
        transNode[0].url = downloadRequest.output.downloadURL;
        if (mTransOper == Oper.GET_INFO) {
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            callback(event, result.mcsError, result.mcsDesc, param);
        } else {
            sendPcDownloadFileReq();
        }
    }

    private void handlerPcDownloadFileRes(Object eventObj, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                callback(event, result.mcsError, result.mcsDesc, param);
                break;
            case error:
                doError();
                break;
            case progress:
                // Progress that arrives after the operation has left running is logged and
                // dropped.
                if (status != McsStatus.running) {
                    Logger.e(TAG, "handlerPcDownloadFileRes, event = progress, curStatu = "
                            + status);
                    return;
                }

                // paramLong[1] is used as the total size. When it is zero, it is filled from the
                // cached file node's size, which processRemotePath set before any request was
                // sent.
                if (param.paramLong[1] == 0) {
                    param.paramLong[1] = transNode[0].file.size;
                }
                callback(event, result.mcsError, result.mcsDesc, param);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false after already reporting the error and marking both statuses failed. On success
     * it records the local path and the byte offset to start from.
     */
    private boolean processLocalPath() {
        boolean result = true;
        if (StringUtil.isNullOrEmpty(mLocalPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            result = false;
            return result;
        }

        File f = new File(mLocalPath);
        if (f.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath should be <path + fileName> ");
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "localPath should be <path + fileName> ", null);
            result = false;
            return result;
        }

        // NEW refuses an existing file. RESUME starts one byte before the current end: a 100-byte
        // file gives completeSize 99, so the range is "bytes=99-" and writing starts at offset 99,
        // while an empty file gives 0. Any other oper restarts at 0.
        if (f.exists()) {
            if (mTransOper == Oper.NEW) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath already exist, but oper can't be NEW ");
                callback(McsEvent.error, McsError.IllegalInputParam,
                        "localPath already exist, but oper can't be NEW ", null);
                result = false;
                return result;
            } else if (mTransOper == Oper.RESUME) {
                transNode[0].completeSize = f.length() == 0 ? 0 : f.length() - 1;
            } else {
                transNode[0].completeSize = 0;
            }
        } else {
            transNode[0].completeSize = 0;
        }
        transNode[0].localPath = mLocalPath;
        return result;
    }

    private boolean processRemotePath() {
        boolean result = false;

        // Looks only in the local cache database. No server lookup happens here.
        McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
        if (fileNode == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
        } else {
            transNode[0].file = fileNode;
            result = true;
        }

        return result;
    }

    private void sendDwonloadRequestReq() {
        DownloadRequestInput input = new DownloadRequestInput();
        input.contentID = transNode[0].file.id;
        input.fileVersion = -1;
        // Both msisdn and ownerMsisdn come from the configured user_account.
        input.msisdn = McsConfig.get("user_account");
        input.ownerMsisdn = McsConfig.get("user_account");
        input.path = this.fullPathInID;
        input.entryShareCatalogID = this.shareParentID;

        // The new request is assigned before the old one is cancelled. Any callback from the old
        // request then fails the identity check in mcsCallback and is ignored.
        if (downloadRequest != null) {
            DownloadRequest tempRequest = downloadRequest;
            downloadRequest = new DownloadRequest(mInvoker, this);
            tempRequest.cancel();
        } else {
            downloadRequest = new DownloadRequest(mInvoker, this);
        }

        // GET_INFO and RESUME send the fixed eventID "IGNORE_EVENT". Only other opers use the ID
        // set by setEventID.
        if (mTransOper != Oper.GET_INFO && mTransOper != Oper.RESUME) {
            downloadRequest.eventID = mEventID;
        } else {
            downloadRequest.eventID = "IGNORE_EVENT";
        }
        downloadRequest.input = input;
        downloadRequest.send();
    }

    private void sendPcDownloadFileReq() {
        PcDownloadFileInput input = new PcDownloadFileInput();
        input.url = transNode[0].url;
        input.localFilePath = transNode[0].localPath;
        // Only RESUME sends a Range header, but the local file offset is always set from
        // completeSize, which is 0 for non-resume opers.
        if (mTransOper == Oper.RESUME) {
            StringBuffer sb = new StringBuffer("bytes=");
            sb.append(transNode[0].completeSize).append("-");
            input.range = sb.toString();
        }
        input.localFileOffset = transNode[0].completeSize;

        if (pcDownloadFile != null) {
            PcDownloadFile tempRequest = pcDownloadFile;
            pcDownloadFile = new PcDownloadFile(mInvoker, this);
            tempRequest.cancel();
        } else {
            pcDownloadFile = new PcDownloadFile(mInvoker, this);
        }
        pcDownloadFile.input = input;
        Logger.d(TAG, "sendPcDownloadFileReq, range = " + input.range);
        pcDownloadFile.send();
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Only error events overwrite result, so the listener can read the error code and
        // description from it. Other events leave the request's result as copied in mcsCallback.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (transCallback != null) {
            transCallback.onMcsTransEvent(mInvoker, this, event, param, transNode);
        }
    }

    @Override
    public void cancel() {
        // Proceeds only when preCancel allows it. Both requests are stopped, and then a canceled
        // event is sent to the listener.
        if (preCancel() == true) {
            transNode[0].status = McsStatus.canceled;
            if (downloadRequest != null) {
                downloadRequest.cancel();
            }
            if (pcDownloadFile != null) {
                pcDownloadFile.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public void exec() {
        if (preExec() == true) {
            // The node is marked running before the path checks, and any failure below overwrites
            // it with failed.
            transNode[0].status = McsStatus.running;

            if (processLocalPath() == false) {
                return;
            }
            if (mRemotePath == null) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "remotePath is null");
                callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
                return;
            }

            // The download continues only when SetFolderPreset calls setPresetSuccess on this
            // object.
            String[] preSetStrings = { mRemotePath };
            SetFolderPreset.getInstance().saveFolderPreset(preSetStrings, this);
        }
    }

    public void init(Object eventData, McsTransListener callback, String remotePath,
            String localPath, Oper oper) {
        Logger.i(TAG, "init, Input mRemotePath = " + remotePath + "; mLocalPath = " + localPath
                + "; mTransOper = " + oper);
        // Fields are assigned only when preInit allows it. The constructor calls this, so a
        // rejected init leaves the paths and oper unset.
        if (preInit() == true) {
            status = McsStatus.waitting;

            mInvoker = eventData;
            transCallback = callback;
            mRemotePath = remotePath;
            mLocalPath = localPath;
            mTransOper = oper;

            transNode[0].type = McsTransNode.Type.download;
        }
    }

    @Override
    public int mcsCallback(Object eventPoster, McsRequest request, McsEvent event, McsParam param) {
        // While canceled or paused, every response is dropped. Progress events also cancel their
        // request, to stop a transfer that is still running.
        if (status == McsStatus.canceled || status == McsStatus.paused) {
            Logger.w(TAG,
                    "mcsCallback, curStatus = " + status + ", requestID = "
                            + ((McsBaseRequest) request).curReqestID + ", event = " + event);
            if (event == McsEvent.progress) {
                request.cancel();
            }
            return 0;
        }

        // The request's result is copied before dispatch, so the handlers and callback report that
        // request's error and description.
        result = ((McsBaseRequest) request).result;

        // The identity check ignores responses from requests that a resend has already replaced.
        if (request instanceof DownloadRequest && request == downloadRequest) {
            handlerDownloadRequestRes(eventPoster, event, param);
        } else if (request instanceof PcDownloadFile && request == pcDownloadFile) {
            handlerPcDownloadFileRes(eventPoster, event, param);
        }

        return 0;
    }

    @Override
    public void pause() {
        // Mirrors cancel but marks the node paused. Later responses are then dropped by the status
        // check in mcsCallback.
        if (prePause() == true) {
            transNode[0].status = McsStatus.paused;
            if (downloadRequest != null) {
                downloadRequest.cancel();
            }
            if (pcDownloadFile != null) {
                pcDownloadFile.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * Takes effect only if set before the DownloadRequest is sent, and only for opers other than
     * GET_INFO and RESUME.
     */
    public void setEventID(String eventID) {
        mEventID = eventID;
    }

    @Override
    public void setPresetSuccess() {
        execContinue();
    }

    /**
     * Must be called before the DownloadRequest is sent for the share path and parent ID to be
     * included.
     */
    public void setShareID(String pathInID, String shareParentID) {
        this.fullPathInID = pathInID;
        this.shareParentID = shareParentID;

    }
}
