/*
 * Runs a queue of file transfer tasks on top of a subclass that owns the in-memory task list and
 * priorities, reached through the abstract hooks. Tasks are created, stored in memory and written
 * to HiCloudSdkTransListDb, then handed to TransTaskManager to execute. Per-task events come back
 * through mTransCallback, which updates memory and the database and may start the next batch
 * through autoRunAllTask. Each event is then forwarded to the invoker's listener together with
 * status counts. init must run before exec: it stores the listener and registers mTransCallback
 * with TransTaskManager under getTaskKey().
 */
package com.huawei.mcs.cloud.trans.task;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.task.info.TransTaskManager;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class TransTask extends McsBaseOperation {
    protected abstract String getTAG();

    protected abstract String getTaskKey();

    protected abstract int getTaskNumByStatus(McsStatus status);

    protected abstract McsTransNode[] getTaskLstByStatus(McsStatus status);

    protected abstract McsTransNode[] getCurTaskLst();

    protected abstract McsTransNode getTransNodeByID(String transID);

    protected abstract void addTaskToMem(McsTransNode task, McsTransNode.Type transType);

    protected abstract McsTransNode removeTaskInMem(String transID);

    protected abstract McsTransNode hungupTaskInMem(String transID);

    protected abstract McsTransNode stopTaskInMem(String transID);

    protected abstract McsTransNode updateTaskStatusAndPriority(String transID, McsStatus status);

    protected abstract McsTransNode updateTaskStatus(String transID, McsStatus status);

    protected abstract McsTransNode increaseTaskPriority(String transID);

    protected abstract void updateTaskProgress(String transID, long completeSize);

    protected abstract List<McsTransNode> getTaskToRun();

    /**
     * Called by startTask to find a running task of lower priority that can give way to the given
     * one; null means there is none to displace.
     */
    protected abstract McsTransNode getLowPriorityRunTask(McsTransNode transTask);

    protected abstract Long getNewLowPriority();

    protected abstract Long getNewHighPriority();

    public abstract McsTransNode[] list();

    public abstract McsTransNode[] load();

    /**
     * Listener given to init; while it is null, neither callback method reports anything to the
     * invoker.
     */
    private McsTransListener callbackToInvoker;

    public TransTask() {
    }

    @Override
    public void doError() {
        super.doError();
    }

    /**
     * When preInit refuses, nothing is registered and the listener stays unset. The invoker and
     * listener are stored before registering so that events arriving through mTransCallback can
     * already be forwarded.
     */
    public void init(Object invoker, McsTransListener l) {
        if (preInit()) {
            mInvoker = invoker;
            callbackToInvoker = l;
        } else {
            return;
        }
        TransTaskManager.init(getTaskKey(), mTransCallback);
        McsTask.append(this);
    }

    /**
     * Lock held for the whole auto-run pass; the isAutoRunTask flag below is read and written
     * inside the synchronized autoRunAllTask.
     */
    private Object autoRunTaskObject = new Object();
    private boolean isAutoRunTask = false;

    /**
     * Starts queued tasks in batches, but only while the queue status is running. The finally
     * block clears the flag even if runTask throws, otherwise every later call would return early
     * and no queued task would start again.
     */
    protected synchronized void autoRunAllTask() {
        Logger.i(getTAG(), "transTask, autoRunAllTask, status is " + status);
        if (status != McsStatus.running) {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, status = " + status);
            return;
        }

        // A call made from within a pass (a task reporting back on the same thread) returns at
        // once instead of starting a second pass; the active pass queries getTaskToRun() again
        // after each batch, so tasks that became ready meanwhile are still started. A call from
        // another thread waits for the pass to end and then makes its own.
        if (isAutoRunTask) {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, isAutoRunTask = " + isAutoRunTask);
            return;
        }
        isAutoRunTask = true;
        synchronized (autoRunTaskObject) {
            try {
                List<McsTransNode> runTaskInfoLst = getTaskToRun();
                // Status is checked again before each batch because starting tasks can change it;
                // a pendding event, for example, sets it to pendding and ends the pass.
                while (runTaskInfoLst != null && !runTaskInfoLst.isEmpty() && status == McsStatus.running) {
                    for (McsTransNode transTaskInfo : runTaskInfoLst) {
                        runTask(transTaskInfo);
                    }
                    runTaskInfoLst = getTaskToRun();
                }
                Logger.i(getTAG(), "transTask, autoRunAllTask, no task need to run, status = " + status);
            } finally {
                isAutoRunTask = false;
            }
        }
    }

    @Override
    public void exec() {
        Logger.d(getTAG(), "transTask, exec");
        // Status must be set first, since autoRunAllTask returns at once unless it is running.
        // Tasks already marked running are resubmitted before new ones are pulled from the queue.
        status = McsStatus.running;
        startRunningTasks();
        autoRunAllTask();
    }

    /**
     * Resubmits every task whose status is running; a null or empty list means there is nothing to
     * resume.
     */
    protected void startRunningTasks() {
        Logger.d(getTAG(), "transTask, startRunningTasks, status is " + status);
        McsTransNode runningTaskLst[] = getTaskLstByStatus(McsStatus.running);
        if (runningTaskLst == null || runningTaskLst.length <= 0) {
            return;
        }
        for (McsTransNode taskInfo : runningTaskLst) {
            runTask(taskInfo);
        }
    }

    @Override
    public void cancel() {
        // Stops each running task through TransTaskManager. This method changes no node status and
        // no database row itself.
        if (!preCancel()) {
            return;
        }

        McsTransNode[] transNodeLst = getTaskLstByStatus(McsStatus.running);
        if (transNodeLst != null && transNodeLst.length > 0) {
            for (McsTransNode transNode : transNodeLst) {
                TransTaskManager.stopTaskWithoutRemove(transNode);
            }
        }
    }

    @Override
    public void pause() {
        // Same steps as cancel; pause differs only in the prePause check.
        if (!prePause()) {
            return;
        }

        McsTransNode[] transNodeLst = getTaskLstByStatus(McsStatus.running);
        if (transNodeLst != null && transNodeLst.length > 0) {
            for (McsTransNode transNode : transNodeLst) {
                TransTaskManager.stopTaskWithoutRemove(transNode); // 停止任务，但是不移除状态的计数-1
            }
        }
    }

    /**
     * A null result means the task is no longer in memory, for example after deletion, so no
     * database or manager cleanup is repeated. Otherwise the stored row and the manager entry are
     * removed and the next waiting tasks are started.
     */
    protected synchronized void doTaskFinish(String transID, String contentID) {
        Logger.d(getTAG(), "transTask, doTaskFinish, transID = " + transID);
        McsTransNode taskInfo = removeTaskInMem(transID);
        if (taskInfo == null) {
            Logger.e(getTAG(), "transTask, doTaskFinish, removeTaskInMem return null, transID = " + transID);
            return;
        }

        HiCloudSdkTransListDb.deleteByTransID(McsRuntime.getContext(), transID);
        TransTaskManager.removeTaskInMap(taskInfo);
        autoRunAllTask();
    }

    /**
     * The task stays in memory as failed with an updated priority, and the database row records
     * the failure. It leaves the manager map, and autoRunAllTask is called so other queued tasks
     * can start.
     */
    private synchronized void doTaskFailed(String transID) {
        Logger.i(getTAG(), "transTask, doTaskFailed, transID = " + transID);

        McsTransNode taskInfo = updateTaskStatusAndPriority(transID, McsStatus.failed);
        if (taskInfo == null) {
            return;
        }

        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 4);
        TransTaskManager.removeTaskInMap(taskInfo);
        autoRunAllTask();
    }

    /**
     * Removes the local file only for download-direction tasks (download, restore,
     * downloadThumbnail, downloadURL), where the local path is the file being written. For other
     * types, such as upload or backup, the file is kept. A missing file or a failed delete is only
     * logged, and the config flag HiCloud_TransTask_DelTmpFile (default true) can turn deletion
     * off.
     */
    private void deleteLocalFile(McsTransNode taskInfo) {
        if (null == taskInfo || null == taskInfo.localPath) {
            Logger.d("McsOperation", "transTask, deleteLocalFile start, taskInfo or localPath is null");
            return;
        }

        if (!McsConfig.getBoolean("HiCloud_TransTask_DelTmpFile", true)) {
            Logger.d("McsOperation", "transTask, deleteLocalFile, no need to delete because of Config");
            return;
        }

        if (McsTransNode.Type.download == taskInfo.type || McsTransNode.Type.restore == taskInfo.type
                || McsTransNode.Type.downloadThumbnail == taskInfo.type
                || taskInfo.type == McsTransNode.Type.downloadURL) {
            Logger.d("McsOperation", "transTask, deleteLocalFile start, localPath =  " + taskInfo.localPath);
            File f = new File(taskInfo.localPath);
            if (!f.exists()) {
                Logger.d("McsOperation", "transTask, deleteLocalFile failed, file not exist, localPath =  " + taskInfo.localPath);
            } else if (!f.delete()) {
                Logger.d("McsOperation", "transTask, deleteLocalFile failed, localPath = " + taskInfo.localPath);
            }
        }
    }

    /**
     * Returns an empty array, never null, for null or empty input. Each node gets a fresh UUID and
     * a low-priority order and is stored in memory and the database. Nothing is started here;
     * tasks run later through exec, startTask or autoRunAllTask.
     */
    protected McsTransNode[] addTasks(McsFileNode[] fileInfos, String[] fileName, McsTransNode.Type transType,
                                          McsFileNode.Type mcsFileType, String batchID) {
        Logger.i(getTAG(), "transTask, addTasks, start");
        List<McsTransNode> taskAddLst = new ArrayList<>();
        if (fileInfos == null || fileInfos.length == 0) {
            Logger.e(getTAG(), "transTask, addTasks, files is null or empty");
            return taskAddLst.toArray(new McsTransNode[taskAddLst.size()]);
        }

        for (McsFileNode fileInfo : fileInfos) {
            // 创建任务
            McsTransNode transNode = createTask(fileInfo, batchID, transType, mcsFileType);
            addTask(transNode, transType);
            taskAddLst.add(transNode);
        }

        Logger.i(getTAG(), "transTask, addTasks, end");
        return taskAddLst.toArray(new McsTransNode[taskAddLst.size()]);
    }

    /**
     * Both arrays are indexed by the same i, so localPath must be at least as long as
     * filePathOrID; checkInput is the check for null, empty and unequal lengths.
     */
    protected McsTransNode[] addTasks(String[] filePathOrID, String[] localPath, String[] fileName, McsTransNode.Type taskType, McsFileNode.Type fileType, String batchID) {
        Logger.i(getTAG(), "transTask, addTasks, start");
        List<McsTransNode> taskAddLst = new ArrayList<>();
        for (int i = 0; i < filePathOrID.length; ++i) {
            //创建任务
            McsTransNode transNode = createTask(filePathOrID[i], localPath[i], batchID, taskType, fileType);
            addTask(transNode, taskType);
            taskAddLst.add(transNode);
        }

        Logger.i(getTAG(), "transTask, addTasks, end");
        return taskAddLst.toArray(new McsTransNode[taskAddLst.size()]);
    }

    /**
     * With runAll the task is forced to start: a lower-priority running task is displaced if there
     * is one, otherwise it runs only when TransTaskManager.checkTotalTaskNum() reports room. If
     * there is no room, or runAll is false, the task is only queued as waiting with its priority
     * updated through updateTaskStatusAndPriority.
     */
    public void startTask(String transID, boolean runAll) {
        Logger.i(getTAG(), "transTask, startTask, transID = " + transID + ", forceStart = " + runAll);
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }

        McsTransNode taskInfo = getTransNodeByID(transID);
        if (taskInfo == null) {
            Logger.e(getTAG(), "transTask, startTask, getTransNodeByID in mem return null");
            return;
        }

        if (runAll) {
            status = McsStatus.running;
            McsTransNode lowPriorityTaskInfo = getLowPriorityRunTask(taskInfo);
            if (lowPriorityTaskInfo == null) {
                if (!TransTaskManager.checkTotalTaskNum()) {
                    runTask(taskInfo);
                } else {
                    Logger.d(getTAG(), "transTask, startTask, curRunningTaskNum over MaxNum");
                    updateTaskStatusAndPriority(taskInfo.id, McsStatus.waitting);
                    HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), taskInfo.id, 0);
                }
            } else {
                // runAll is false so that pausing does not trigger autoRunAllTask, which could
                // hand the freed slot to another queued task before this one runs.
                pauseTask(lowPriorityTaskInfo.id, false);
                // Overrides the paused state that pauseTask just stored, so the displaced task
                // goes back to waiting instead of staying paused.
                updateTaskStatus(lowPriorityTaskInfo.id, McsStatus.waitting);
                HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), lowPriorityTaskInfo.id, 0);
                runTask(taskInfo);
            }
        } else {
            updateTaskStatusAndPriority(taskInfo.id, McsStatus.waitting);
            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), taskInfo.id, 0);
        }
    }

    /**
     * Marks the node running and stores that before announcing sub_started, so the listener sees
     * the task as started. Execution is then passed to TransTaskManager.
     */
    private void runTask(McsTransNode transTask) {
        Logger.i(getTAG(), "transTask, runTask, runTaskInfo.id = " + transTask.id);
        McsTransNode[] transNodeinfos = new McsTransNode[1];
        transNodeinfos[0] = transTask;
        transTask.status = McsStatus.running;
        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transTask.id, 2);
        callback(McsEvent.sub_started, null, transNodeinfos);
        TransTaskManager.runTask(transTask);
    }

    public void deleteTask(String[] transIDs) {
        Logger.i(getTAG(), "transTask, deleteTask");

        // A null or empty array does nothing; after a non-empty one, a single autoRunAllTask call
        // refills the queue after all deletions.
        if (!CommonUtil.isStrArrayNullOrEmpty(transIDs)) {
            for (String transID : transIDs) {
                deleteTask(transID);
            }
            autoRunAllTask();
        }
    }

    private void deleteTask(String transID) {
        Logger.i(getTAG(), "transTask, deleteTask, transID = " + transID);
        McsTransNode taskInfo = removeTaskInMem(transID);
        // The database row is removed even when the task is missing from memory, so a stale stored
        // row does not remain.
        HiCloudSdkTransListDb.deleteByTransID(McsRuntime.getContext(), transID);
        if (taskInfo == null) {
            Logger.d(getTAG(), "transTask, deleteTask, removeTaskInMem return null");
            return;
        }

        TransTaskManager.removeTask(taskInfo);
        deleteLocalFile(taskInfo);
    }

    public void hungupTask(String transID) {
        Logger.i(getTAG(), "transTask, hungupTask, transID = " + transID);
        hungupTask(transID, true);
    }

    /**
     * An unknown ID, where hungupTaskInMem returns null, changes nothing. Otherwise execution is
     * stopped, the new state is stored, and with runAll other tasks may start.
     */
    protected void hungupTask(String transID, boolean runAll) {
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }
        McsTransNode taskInfo = hungupTaskInMem(transID);
        if (taskInfo != null) {
            TransTaskManager.stopTask(taskInfo);
            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 5);
            if (runAll) {
                autoRunAllTask();
            }
        }
    }

    public void pauseTask(String transID) {
        Logger.i(getTAG(), "transTask, pauseTask, transID = " + transID);
        pauseTask(transID, true);
    }

    /**
     * Same flow as hungupTask but through stopTaskInMem; startTask passes runAll false when it
     * displaces a task.
     */
    protected void pauseTask(String transID, boolean runAll) {
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }

        McsTransNode transTaskInfo = stopTaskInMem(transID);
        if (transTaskInfo != null) {
            TransTaskManager.stopTask(transTaskInfo);
            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 1);
            if (runAll) {
                autoRunAllTask();
            }
        }
    }

    /**
     * TransTaskManager reports each task's events with the transfer ID as invoker. A null invoker
     * or an ID no longer in memory returns -1 and nothing is forwarded; a handled event returns 0.
     */
    private McsTransListener mTransCallback = new McsTransListener() {

        @Override
        public int onMcsTransEvent(Object invoker, McsOperation op, McsEvent event, McsParam param,
                                   McsTransNode[] transNodeinfos) {
            if (null == invoker) {
                String TAG = getTAG();
                Logger.w(TAG, "transTask, transCallback, invoker is null");
                return -1;
            }

            String transID = (String) invoker;
            String TAG = getTAG();
            Logger.d(TAG, "transTask, transCallback, transID = " + transID + ", event = " + event);

            McsTransNode transTask = getTransNodeByID(transID);
            if (null == transTask) {
                Logger.w(TAG, "transTask, transCallback, getTransNodeByID return null, transID = " + transID
                        + ", event = " + event);
                return -1;
            }

            doCallback((McsBaseOperation) op, event, param, transNodeinfos, transTask, transID);

            return 0;
        }
    };

    /**
     * For upload, backup and shoot tasks, the file ID carried by the reported node is copied into
     * the stored node; the first copy lets doTaskFinish receive it as contentID. success and
     * canceled both end the task, which removes its row. The listener always receives the stored
     * node, not the reported one, with the operation's result attached.
     */
    final void doCallback(McsBaseOperation op, McsEvent event, McsParam param,
                          McsTransNode[] transNodeinfos, McsTransNode transTask, String transID) {

        String contentID = null;
        //上传的特殊处理
        if (transTask.type == McsTransNode.Type.upload || transTask.type == McsTransNode.Type.backup
                || transTask.type == McsTransNode.Type.shoot) {
            if (transNodeinfos != null && transNodeinfos.length > 0 && transNodeinfos[0].file != null) {
                transTask.file.id = transNodeinfos[0].file.id;
                contentID = transNodeinfos[0].file.id;
            }
        }
        switch (event) {
            case success:
            case canceled:
                doTaskFinish(transID, contentID);
                break;
            case error:
                doTaskFailed(transID);
                break;
            case progress:
                // A progress event without param changes nothing in memory or the database but is
                // still forwarded below.
                if (param != null) {
                    doTaskProgress(transTask, param.paramLong);
                }
                break;
            case resumed:
                doTaskResumed(transID);
                break;
            case pendding:
                doTaskPendding(transID);
                break;
            default:
                break;
        }
        //上传的特殊处理
        if (transTask.type == McsTransNode.Type.upload || transTask.type == McsTransNode.Type.backup
                || transTask.type == McsTransNode.Type.shoot) {
            if (transNodeinfos != null && transNodeinfos.length > 0 && transNodeinfos[0].file != null) {
                transTask.file.id = transNodeinfos[0].file.id;
            }
        }
        Logger.d(getTAG(), "transTask, transCallback, transNode = " + transTask);
        transNodeinfos = new McsTransNode[1];
        transNodeinfos[0] = transTask;
        transNodeinfos[0].result = op.result;

        callback(event, param, transNodeinfos);
    }

    /**
     * progress[0] is the completed size; arrays shorter than 2 are rejected. Only forward movement
     * is stored: with completeSize 500, a report of 400 is ignored, while 800 updates memory and
     * the database.
     */
    protected void doTaskProgress(McsTransNode task, long[] progress) {
        if (null == progress || progress.length < 2) {
            Logger.e(getTAG(), "transTask, doTaskProgress, progress is null or length < 2, transID = " + task.id);
            return;
        }

        Logger.d(getTAG(), "transTask, doTaskProgress, completeSize = " + task.completeSize + ", progress = " + progress[0]);
        if (task.completeSize < progress[0]) {
            updateTaskProgress(task.id, progress[0]);
            HiCloudSdkTransListDb.updateTransTaskProgress(McsRuntime.getContext(), task.id, progress);
        }
    }

    /**
     * Puts the task back to running in memory and in the database; no new tasks are started here.
     */
    private synchronized void doTaskResumed(String transID) {
        McsTransNode taskInfo = updateTaskStatusAndPriority(transID, McsStatus.running);
        if (taskInfo == null) {
            return;
        }
        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 2);
    }

    /**
     * Sets the whole queue to pendding, which makes autoRunAllTask return and stops an active
     * pass. callback() does not overwrite status for pendding events, so it stays pendding until
     * exec, startTask with runAll, or a later non-pendding event. The stored state code is the
     * same one hungupTask writes.
     */
    private synchronized void doTaskPendding(String transID) {
        status = McsStatus.pendding;
        McsTransNode taskInfo = updateTaskStatusAndPriority(transID, McsStatus.pendding);
        if (taskInfo == null) {
            return;
        }
        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 5);
        TransTaskManager.removeTaskInMap(taskInfo);
    }

    /**
     * Sends a progress event with no nodes so the listener receives fresh status counts in
     * paramInt.
     */
    public void refresh() {
        callback(McsEvent.progress, null, null);
    }

    /**
     * Rejects null or empty arrays and arrays of unequal length, which addTasks would otherwise
     * index past their end.
     */
    protected boolean checkInput(String[] pathOrID, String[] localPath) {
        if (CommonUtil.isStrArrayNullOrEmpty(pathOrID) || CommonUtil.isStrArrayNullOrEmpty(localPath)) {
            Logger.e(getTAG(), "transTask, checkInput, remotePathOrIDs or localPaths is null or empty");
            return false;
        }

        if (pathOrID.length != localPath.length) {
            Logger.e(getTAG(), "transTask, checkInput, remotePathOrIDs's length is not equal localPaths's length");
            return false;
        }

        return true;
    }

    /**
     * The meaning of path depends on the type: download and restore store it as the file ID,
     * upload and backup as the parent ID, downloadURL as the node URL. Other types, such as
     * downloadThumbnail, do not store it.
     */
    private McsTransNode createTask(String path, String localPath, String batchID, McsTransNode.Type transType, McsFileNode.Type fileType) {
        McsTransNode transNode = new McsTransNode();
        transNode.id = UUID.randomUUID().toString();
        transNode.batchID = batchID;
        transNode.localPath = localPath;
        transNode.status = McsStatus.waitting;

        transNode.order = getNewLowPriority();

        transNode.type = transType;
        transNode.mode = fileType;
        McsFileNode contentInfo = new McsFileNode();
        if ((transType == McsTransNode.Type.download || transType == McsTransNode.Type.restore)) {
            contentInfo.id = path;
        } else if (transType == McsTransNode.Type.upload || transType == McsTransNode.Type.backup) {
            contentInfo.parentID = path;
        } else if (transType == McsTransNode.Type.downloadURL) {
            transNode.url = path;
        }
        contentInfo.localPath = localPath;
        transNode.file = contentInfo;
        return transNode;
    }

    /**
     * The caller's file node becomes the task's file, and the task's local path is taken from it.
     */
    private McsTransNode createTask(McsFileNode file, String batchID, McsTransNode.Type taskType, McsFileNode.Type mcsFileType) {
        McsTransNode task = new McsTransNode();
        task.id = UUID.randomUUID().toString();
        task.batchID = batchID;
        task.localPath = file.localPath;
        task.status = McsStatus.waitting;
        task.order = getNewLowPriority();
        task.type = taskType;
        task.mode = mcsFileType;
        task.file = file;
        return task;
    }

    /**
     * The node goes into memory before the database, so the stored row is built from the same node
     * the subclass now holds.
     */
    private void addTask(McsTransNode taskInfo, McsTransNode.Type transType) {
        addTaskToMem(taskInfo, transType);
        HiCloudSdkTransListDb.insertOrUpdate(McsRuntime.getContext(), TransBeanUtil.convertTransNode2Model(taskInfo));
    }

    public McsTransNode taskCallback(McsTransNode node) {
        return node;
    }

    /**
     * paramInt is filled in the order waiting, running, paused, failed. Except for pendding
     * events, queue status is recalculated: with 0 waiting, 0 running and 2 paused it becomes
     * waitting, so autoRunAllTask returns until exec or startTask sets running again. With any
     * waiting or running task it becomes running.
     */
    private void callback(McsEvent event, McsParam param, McsTransNode[] transInfo) {
        if (callbackToInvoker == null) {
            return;
        }

        if (param == null) {
            param = new McsParam();
        }

        int taskWaittingNum = getTaskNumByStatus(McsStatus.waitting);
        int taskRunningNum = getTaskNumByStatus(McsStatus.running);
        int taskPauseNum = getTaskNumByStatus(McsStatus.paused);
        int taskErrorNum = getTaskNumByStatus(McsStatus.failed);

        int[] statusNum = new int[4];
        statusNum[0] = taskWaittingNum;
        statusNum[1] = taskRunningNum;
        statusNum[2] = taskPauseNum;
        statusNum[3] = taskErrorNum;
        param.paramInt = statusNum;
        if (McsEvent.pendding != event) {
            if (taskWaittingNum + taskRunningNum == 0) {
                status = McsStatus.waitting;
            } else {
                status = McsStatus.running;
            }
        }

        callbackToInvoker.onMcsTransEvent(mInvoker, this, event, param, transInfo);
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        Logger.d(getTAG(), "transTask, callback, mcsEvent = " + event + ", mcsError = " + error);
        if (McsEvent.error == event && McsError.stateError == error) {
            return;
        }

        if (McsEvent.error == event) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }

        if (callbackToInvoker != null) {
            callbackToInvoker.onMcsTransEvent(mInvoker, this, event, param, null);
        }
    }

    @Override
    public int mcsCallback(Object resp, McsRequest reqType, McsEvent event, McsParam param) {
        return 0;
    }

}
