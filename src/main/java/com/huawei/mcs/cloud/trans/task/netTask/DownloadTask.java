/*
 * Drives one download node through a GetFile operation and filters that operation's events before
 * passing them to the listener given at construction. runTask builds the operation once and
 * re-initialises it on later runs, choosing resume when the local file already exists. The inner
 * listener turns progress events into cancel or pause when the node's status asks for it. It also
 * retries socket errors through the base retry budget and reports pending once that budget is
 * spent.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.tep.utils.Logger;

import java.io.File;

public class DownloadTask extends BaseTask {
    private static final String TAG = "DownloadTask";
    McsTransListener callbackToInvoker;
    GetFile mGetFile;

    /**
     * Branch order matters. With no invoker listener it returns -1 and does nothing else. Events
     * from any operation other than the current mGetFile, and state errors, are only logged. All
     * other events, other errors included, reset the retry budget and reach the invoker unchanged.
     */
    private McsTransListener mTransCallback = new McsTransListener() {

        @Override
        public int onMcsTransEvent(Object invoker, McsOperation transOperation, McsEvent event, McsParam param,
                McsTransNode[] tasks) {
            int ret = 0;
            if (callbackToInvoker == null) {
                Logger.e(TAG, "transTask, transCallback, callbackToInvoker is null");
                ret = -1;
            } else if (transOperation == null || mGetFile == null || transOperation != mGetFile) {
                Logger.w(TAG, "transTask, transCallback, event = " + event + ",  operation =  " + transOperation
                        + ", mGetFile = " + String.valueOf(mGetFile));
            } else if (event == McsEvent.error
                    && ((McsBaseOperation) transOperation).result.mcsError == McsError.stateError) {
                Logger.e(TAG, "transTask, transCallback, event = error, mcsError = stateError");
            } else if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress) {
                mGetFile.cancel();
            } else if (taskInfo.status == McsStatus.paused && event == McsEvent.progress) {
                mGetFile.pause();
            } else if (event == McsEvent.error
                    && ((McsBaseOperation) transOperation).result.mcsError == McsError.SocketError) {
                if (!retryTask()) {
                    NetMonitor.refresh(true);
                    callbackToInvoker.onMcsTransEvent(invoker, transOperation, McsEvent.pendding, param, tasks);
                }
            } else {
                initRetryTimes();
                callbackToInvoker.onMcsTransEvent(invoker, transOperation, event, param, tasks);
            }
            return ret;
        }
    };

    /**
     * Reads the retry budget from configuration before the first run.
     */
    public DownloadTask(McsTransNode transNode, McsTransListener callback) {
        taskInfo = transNode;
        callbackToInvoker = callback;
        initRetryTimes();
    }

    @Override
    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        if (mGetFile == null) {
            Logger.i(TAG, "transTask, cancelTask, mGetFile is null");
            return;
        }
        this.mGetFile.cancel();
        return;
    }

    @Override
    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (mGetFile == null) {
            Logger.i(TAG, "transTask, pauseTask, mGetFile is null");
            return;
        }
        this.mGetFile.pause();
        return;
    }

    @Override
    public synchronized McsBaseOperation runTask() {
        if (taskInfo == null) {
            Logger.e(TAG, "transTask, runTask, downloadTaskInfo is null");
            return null;
        }
        switch (taskInfo.status) {
        case waitting:
        case running:
        case paused:
        case canceled:
        case failed:
            Logger.d(TAG, "transTask, runTask, transNode state is " + taskInfo.status + ", transID is " + taskInfo.id);
            // Example: if the local path already holds a partial file the operation starts as
            // RESUME, otherwise as NEW.
            McsTransNode.Oper operType = McsTransNode.Oper.NEW;
            File file = new File(taskInfo.localPath);
            if (file.exists()) {
                operType = McsTransNode.Oper.RESUME;
            }
            if (mGetFile != null) {
                mGetFile.init(taskInfo.id, mTransCallback, taskInfo.file.id, taskInfo.localPath, operType);
            } else {
                // Event id and share ids are set only when the operation is first built. Later
                // runs keep them and only re-init the ids, path and mode.
                mGetFile = new GetFile(taskInfo.id, mTransCallback, taskInfo.file.id, taskInfo.localPath, operType);
                if (taskInfo.batchID != null) {
                    mGetFile.setEventID("IGNORE_EVENT");
                }
                mGetFile.setShareID(taskInfo.file.fullPathInID, taskInfo.file.shareParentID);
            }
            mGetFile.exec();
            break;
        // A finished node is not rerun. The method returns whatever operation exists, which is
        // null if the task never ran.
        case succeed:
            Logger.w(TAG, "transTask, runTask, transNode state is succeed");
            break;
        default:
            break;
        }
        return mGetFile;
    }
}
