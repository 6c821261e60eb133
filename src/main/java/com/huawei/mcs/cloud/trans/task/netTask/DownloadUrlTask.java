/*
 * Runs a download from a URL into a local path as a transfer task, using a GetFileFromURL
 * operation whose events pass through an inner listener before they reach the invoker's listener.
 * runTask builds and starts that operation when the node's status allows it, and picks resume when
 * the local file already exists. cancelTask and pauseTask act only on an operation that runTask
 * has already created. The inner listener drops state errors and sends socket errors to retryTask,
 * reporting pendding when that returns false; it forwards every other event unchanged.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;
import com.huawei.tep.utils.Logger;

import java.io.File;

public class DownloadUrlTask extends BaseTask {
    private static final String TAG = "DownloadUrlTask";
    
    /**
     * Set only by runTask, so it stays null until the first run and cancel or pause do nothing
     * before that.
     */
    private GetFileFromURL mGetFileFromUrl;
    
    /**
     * Package-private receiver of the filtered events; while it is null, every event is dropped
     * and the callback returns -1.
     */
    McsTransListener callbackToInvoker;
    
    private McsTransListener mTransCallback = new McsTransListener() {
        
        @Override
        public int onMcsTransEvent(Object sender, McsOperation operation, McsEvent event, McsParam param,
                McsTransNode[] transfers) {
            
            if (callbackToInvoker == null) {
                Logger.e(TAG, "transTask, transCallback, callbackToInvoker is null");
                return -1;
            }
            else {
                // Events without an operation are forwarded as they are and skip the error
                // filtering, so the cast below only ever sees a non-null operation.
                if (operation == null) {
                    callbackToInvoker.onMcsTransEvent(sender, null, event, param, transfers);
                }
                else {
                    // 停止任务时出现的错误不再回调
                    if (event == McsEvent.error) {
                        // The cast throws ClassCastException if the operation is not a
                        // McsBaseOperation.
                        McsBaseOperation baseOperation = (McsBaseOperation) operation;
                        if (baseOperation.result.mcsError == McsError.stateError) {
                            Logger.e(TAG, "transTask, transCallback, event = error, mcsError = stateError");
                            return 0;
                        }
                        else if (baseOperation.result.mcsError == McsError.SocketError) {
                            // 网络异常时进行重试
                            // 进行retryTimes次重试，若仍失败，发送pending状态
                            if (!retryTask()) {
                                // When retryTask returns false, the invoker gets pendding instead
                                // of the error; in neither case is the socket error itself
                                // forwarded.
                                callbackToInvoker.onMcsTransEvent(sender, operation, McsEvent.pendding, param, transfers);
                            }
                            return 0;
                        }
                    }

                    // Reached for every non-error event and for errors other than stateError and
                    // SocketError.
                    callbackToInvoker.onMcsTransEvent(sender, operation, event, param, transfers);
                    
                }
            }

            return 0;
        }
    };
    
    public DownloadUrlTask(McsTransNode downloadUrlTaskInfo, McsTransListener callback) {
        this.taskInfo = downloadUrlTaskInfo;
        callbackToInvoker = callback;
        initRetryTimes();
    }
    
    @Override
    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        if (mGetFileFromUrl == null) {
            Logger.i(TAG, "transTask, cancelTask, mGetFileFromUrl is null");
            return;
        }
        mGetFileFromUrl.cancel();
    }
    
    @Override
    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        
        if (mGetFileFromUrl == null) {
            Logger.i(TAG, "transTask, pauseTask, mGetFileFromUrl is null");
            return;
        }
        mGetFileFromUrl.pause();
    }
    
    @Override
    public McsBaseOperation runTask() {
        if (null == taskInfo) {
            Logger.e(TAG, "transTask, runTask, downloadUrlTaskInfo is null");
            return null;
        }
        
        // Any of these five statuses starts a new operation; succeed and any other status leave
        // mGetFileFromUrl unchanged, so the return value is the earlier operation, or null if
        // there was none.
        switch (taskInfo.status) {
            case waitting:
            case running:
            case paused:
            case canceled:
            case failed:
                Logger.d(TAG, "transTask, runTask, transNode state is " + taskInfo.status
                        + ", transID is " + taskInfo.id);
                
                McsTransNode.Oper oper = McsTransNode.Oper.NEW;
                // A null localPath makes the File constructor throw NullPointerException.
                File downloadFile = new File(taskInfo.localPath);
                // For example, a partial file already at localPath gives RESUME, and a missing
                // file keeps NEW.
                if (downloadFile.exists()) {
                    oper = McsTransNode.Oper.RESUME;
                }

                mGetFileFromUrl = new GetFileFromURL(taskInfo.id, mTransCallback,
                        taskInfo.url, taskInfo.localPath, oper);
                mGetFileFromUrl.exec();
                
                break;
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;
            default:
                break;
        }
        return mGetFileFromUrl;
    }
}
