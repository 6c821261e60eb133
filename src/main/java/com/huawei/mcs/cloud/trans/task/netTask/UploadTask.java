/*
 * Uploads a local file to a remote folder as a transfer task through a PutFile operation, with an
 * inner listener that filters its events before they reach the invoker. runTask first asks
 * SetFolderPreset to save the remote parent folder, and only when setPresetSuccess is called back
 * does it build or reinitialise the PutFile and execute it; with no remote path it goes straight
 * on. initPutFile looks for an upload record for the same folder and local path to choose between
 * resuming and a new or overwrite upload taken from configuration. Only events from the current
 * PutFile pass the filter.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.operation.PutFile;
import com.huawei.tep.utils.Logger;

public class UploadTask extends BaseTask implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "UploadTask";
    
    /**
     * Package-private; created on the first initPutFile and only re-initialised afterwards, so the
     * identity check in the callback keeps matching the same object.
     */
    PutFile mPutFile;
    
    McsTransListener callbackToInvoker;
    
    private McsTransListener mTransCallback = new McsTransListener() {
        
        @Override
        public int onMcsTransEvent(Object sender, McsOperation operation, McsEvent event, McsParam param,
                McsTransNode[] transfers) {
            
            if (callbackToInvoker == null) {
                Logger.e(TAG, "transCallback, callbackToInvoker is null");
                return -1;
            }
            else {
                // ignore events not from current operation
                if (null == operation || null == mPutFile || operation != mPutFile) {
                    // Events that arrive before mPutFile exists, or that come from any other
                    // operation, are logged and swallowed.
                    Logger.w(TAG, "transCallback, event = " + event + ", operation =  " + operation
                            + ", mPutFile = " + mPutFile);
                    return 0;
                }
                // 停止任务时出现的错误不再回调
                if (event == McsEvent.error) {
                    // The cast throws ClassCastException if the operation is not a
                    // McsBaseOperation.
                    McsBaseOperation baseOperation = (McsBaseOperation) operation;
                    if (baseOperation.result.mcsError == McsError.stateError) {
                        Logger.e(TAG, "transCallback, event = error, mcsError = stateError");
                        return 0;
                    }
                }
                // 任务已取消但仍收到进度时，再次取消
                if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress) {
                    // taskInfo.status is read from the shared node, so progress that still arrives
                    // after a cancel triggers another cancel and is not forwarded.
                    mPutFile.cancel();
                    return 0;
                }
                // 任务已暂停但仍收到进度时，再次暂停
                if (taskInfo.status == McsStatus.paused && event == McsEvent.progress) {
                    mPutFile.pause();
                    return 0;
                }
                // 网络异常时进行重试
                if (event == McsEvent.error) {
                    McsBaseOperation baseOperation = (McsBaseOperation) operation;
                    if (baseOperation.result.mcsError == McsError.SocketError) {
                        // 进行retryTimes次重试，若仍失败，发送pending状态
                        if (!retryTask()) {
                            NetMonitor.refresh(true);
                            // Only when retryTask returns false is pendding sent; the socket error
                            // itself is never passed on, retry or not.
                            callbackToInvoker.onMcsTransEvent(sender, operation,
                                    McsEvent.pendding, param, transfers);
                        }
                        return 0;
                    }
                }
                // other events reset the retry counter
                initRetryTimes();
                
                // Reached only after initRetryTimes, so every forwarded event, progress included,
                // resets the retry count.
                callbackToInvoker.onMcsTransEvent(sender, operation, event, param, transfers);

            }

            return 0;
        }
    };
    
    public UploadTask(McsTransNode uploadTaskInfo, McsTransListener callback) {
        this.taskInfo = uploadTaskInfo;
        callbackToInvoker = callback;
        initRetryTimes();
    }

    private void initPutFile() {
        // The folder part runs up to and including the last '/', for example "/a/b/c.txt" gives
        // "/a/b/".
        String remotePath = taskInfo.file.parentID;
        String localPath = taskInfo.localPath;
        boolean isResumeTask = false;
        
        McsFileNode remoteNode = null == remotePath ? null : CacheDbUtil
                .getFileNodeByRemotePath(
                        remotePath.substring(0, remotePath.lastIndexOf("/") + 1), true);
        if (null != remoteNode) {
            // The record is matched by the folder node's id and the local path, and the lookup
            // happens only when the folder is found in the cache.
            HiCloudSdkUploadTaskModel taskInDB = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(
                    McsRuntime.getContext(), remoteNode.id, localPath);
            if (null != taskInDB){
                // A record in state 10000 is deleted and the upload does not resume.
                if ( taskInDB.state == 10000){
                    HiCloudSdkUploadTaskDb.deleteByRemotePath(McsRuntime.getContext(), taskInDB.remotePath, taskInDB.localPath);
                    isResumeTask = false;
                }  else if (taskInDB.localPath != null && taskInDB.localPath.equals(localPath)){
                    isResumeTask = true;
                }
            }
        }
        
        if (isResumeTask) {
            // Only init runs on reuse; setUploadName, setEventID and setShareID are applied only
            // when the PutFile is first created.
            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, remotePath, localPath, McsTransNode.Oper.RESUME);
            }
            else {
                mPutFile = new PutFile(taskInfo.id, mTransCallback, remotePath, localPath, McsTransNode.Oper.RESUME);
                mPutFile.setUploadName(taskInfo.file.name);
                if (taskInfo.batchID != null) {
                    // Tasks that belong to a batch get the event id "IGNORE_EVENT".
                    mPutFile.setEventID("IGNORE_EVENT");
                }
                mPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        }
        else {
            // oper stays null when the configured value is neither 0 nor 1; a type other than
            // backup or upload leaves overWrite at 0 and so gives NEW.
            McsTransNode.Oper oper = null;
            int overWrite = 0;
            
            if (McsTransNode.Type.backup == taskInfo.type) {
                // Integer.parseInt throws NumberFormatException if the config value is null or not
                // a number.
                overWrite = Integer.parseInt(McsConfig.get("HiCloud_BakTask_Overwrite"));
            }
            else if (McsTransNode.Type.upload == taskInfo.type) {
                overWrite = Integer.parseInt(McsConfig.get("HiCloud_FileTask_Overwrite"));
            }
            if (0 == overWrite) {
                oper = McsTransNode.Oper.NEW;
            }
            else if (1 == overWrite) {
                oper = McsTransNode.Oper.OVER_WRITE;
            }
            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, remotePath, localPath, oper);
            }
            else {
                mPutFile = new PutFile(taskInfo.id, mTransCallback, remotePath, localPath, oper);
                mPutFile.setUploadName(taskInfo.file.name);
                if (taskInfo.batchID != null) {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
                mPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        }
    }

    /**
     * initPutFile must run first, because it is what creates mPutFile before exec.
     */
    private void runTaskContinue() {
        initPutFile();
        mPutFile.exec();
    }
    
    @Override
    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        if (mPutFile == null) {
            Logger.i(TAG, "transTask, cancelTask, mPutFile is null");
            return;
        }
        mPutFile.cancel();
    }
    
    @Override
    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (mPutFile == null) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        mPutFile.pause();
    }
    
    @Override
    synchronized public McsBaseOperation runTask() {
        if (null == taskInfo) {
            Logger.e(TAG, "transTask, runTask, uploadTaskInfo is null");
            return null;
        }
        
        switch (taskInfo.status) {
            case waitting:
            case running:
            case paused:
            case canceled:
            case failed:
                Logger.d(TAG, "transTask, runTask, transNode state is " + taskInfo.status
                        + ", transID is " + taskInfo.id);

                String remotePath = taskInfo.file.parentID;
                if (null != remotePath) {
                    String[] presetRemotePaths = new String[1];
                    presetRemotePaths[0] = remotePath.substring(0,
                            remotePath.lastIndexOf("/") + 1);
                    // The upload starts in setPresetSuccess, so on a first run the mPutFile
                    // returned below is null unless that callback has already happened.
                    SetFolderPreset.getInstance().saveFolderPreset(presetRemotePaths, this);
                }
                else {
                    runTaskContinue();
                }

                break;
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;
            default:
                break;
        }
        // Returns null when a first run had a succeed status.
        return mPutFile;
    }

    @Override
    public void setPresetSuccess()
    {
        // Runs initPutFile and exec, outside runTask's lock unless SetFolderPreset calls back from
        // inside it.
        runTaskContinue();        
    }
        
}
