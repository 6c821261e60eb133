/*
 * Handles URL download tasks through the TransTask base class using one instance for the whole
 * process. Each hook the base class needs is passed to the UrlTaskInfoCenter singleton, which
 * holds the in-memory queue, statuses, priorities and progress. addTask wraps one URL and local
 * path into the inherited batch addTasks call with type downloadURL. load rebuilds the in-memory
 * queue from the URL tasks stored in the transfer list table.
 */
package com.huawei.mcs.custom.trans;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.task.TransTask;
import com.huawei.mcs.cloud.trans.task.info.UrlTaskInfoCenter;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.List;

public class UrlTask extends TransTask {

    private static final String TAG = "UrlTask";

    /**
     * Created when the class loads; getInstance always returns this same instance.
     */
    private static UrlTask mInstance = new UrlTask();

    /**
     * 获取mInstance实例
     * @return UrlTask
     */
    public synchronized static UrlTask getInstance() {
        return mInstance;
    }

    /**
     * 添加新任务
     * 
     * @param url
     *            url
     * @param localPath
     *            文件下载路径
     * @return 新任务
     */
    public McsTransNode addTask(String url, String localPath) {
        // Stays null on invalid input or when addTasks returns nothing, so callers must check for
        // null.
        McsTransNode task = null;

        if (StringUtil.isNullOrEmpty(url) || StringUtil.isNullOrEmpty(localPath)) {
            Logger.e(TAG, "transTask, addTask, url = " + url + ", localPath = " + localPath);
            return task;
        }

        // Goes through the inherited batch path with one-element arrays, so only the first
        // returned node matters.
        McsTransNode[] transNodeLst = addTasks(
                new String[] {url},
                new String[] {localPath},
                null, McsTransNode.Type.downloadURL,
                McsFileNode.Type.all,null);

        if (transNodeLst != null && transNodeLst.length > 0) {
            task = transNodeLst[0];
        } else {
            Logger.e(TAG, "transTask, addTask, transNodeLst is null or empty.");
        }

        return task;
    }

    /**
     * 添加任务到内存
     *
     * @param task
     *            任务
     * @param type
     *            类型
     */
    @Override
    protected void addTaskToMem(McsTransNode task, McsTransNode.Type type) {
        // Other types are ignored here, so only downloadURL tasks enter the wait queue.
        if (type == McsTransNode.Type.downloadURL) {
            // 任务添加到待执行队列
            UrlTaskInfoCenter.getInstance().addTaskToWaitQueue(task);
        }
    }

    @Override
    protected McsTransNode[] getCurTaskLst() {
        return UrlTaskInfoCenter.getInstance().getCurTaskLst();
    }

    @Override
    protected McsTransNode getLowPriorityRunTask(McsTransNode task) {
        // The lookup uses only the incoming task's type; the task itself is not passed on.
        return UrlTaskInfoCenter.getInstance().getLowPriorityRunTask(task.type);
    }

    @Override
    protected Long getNewHighPriority() {
        return UrlTaskInfoCenter.getInstance().getNewHighPriority();
    }

    @Override
    protected Long getNewLowPriority() {
        return UrlTaskInfoCenter.getInstance().getNewLowPriority();
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected String getTaskKey() {
        return "urlTask";
    }

    @Override
    protected McsTransNode[] getTaskLstByStatus(McsStatus status) {
        return UrlTaskInfoCenter.getInstance().getCurTaskLstByStatus(status);
    }

    @Override
    protected int getTaskNumByStatus(McsStatus status) {
        return UrlTaskInfoCenter.getInstance().getTaskNumByStatus(status);
    }

    @Override
    protected List<McsTransNode> getTaskToRun() {
        return UrlTaskInfoCenter.getInstance().getUrlTaskToRun();
    }

    @Override
    protected McsTransNode getTransNodeByID(String transID) {
        return UrlTaskInfoCenter.getInstance().getTransNodeByID(transID);
    }

    @Override
    protected McsTransNode hungupTaskInMem(String transID) {
        // Hang-up is the same status-and-priority update as stop, but with status pendding instead
        // of paused.
        return UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.pendding);
    }

    @Override
    protected McsTransNode increaseTaskPriority(String transID) {
        return UrlTaskInfoCenter.getInstance().increaseTaskPriority(transID);
    }

    @Override
    public McsTransNode[] list() {
        // Reads the in-memory list only; the table is read only by load.
        return getCurTaskLst();
    }

    /**
     * 将DB中任务加载到内存
     */
    @Override
    public McsTransNode[] load() {
        // load前清空内存中任务
        UrlTaskInfoCenter.getInstance().clear();

        McsTransNode[] taskLst = HiCloudSdkTransListDb.queryUrlTask(McsRuntime.getContext());
        // With no stored tasks the memory stays cleared and null is returned, not an empty array.
        if (null == taskLst || 0 == taskLst.length) {
            return null;
        }

        // 任务加载到内存
        UrlTaskInfoCenter.getInstance().addTasksToWaitQueue(taskLst);
        // init runs after the tasks are queued, so it works on the loaded set.
        UrlTaskInfoCenter.getInstance().init();
        return getCurTaskLst();
    }

    @Override
    protected McsTransNode removeTaskInMem(String transID) {
        // Returns whatever the info center removed for this transfer ID, so a caller can tell
        // which node left the queue.
        return UrlTaskInfoCenter.getInstance().removeTaskFromQueue(transID);
    }

    @Override
    protected McsTransNode stopTaskInMem(String transID) {
        // Stopping sets status paused through the same update as hang-up.
        return  UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.paused);
    }

    @Override
    protected void updateTaskProgress(String transID, long progress) {
        UrlTaskInfoCenter.getInstance().updateTaskProgress(transID, progress);
    }

    @Override
    protected McsTransNode updateTaskStatus(String transID, McsStatus status) {
        return  UrlTaskInfoCenter.getInstance().updateTaskStatus(transID, status);
    }

    @Override
    protected McsTransNode updateTaskStatusAndPriority(String transID, McsStatus status) {
        return  UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, status);
    }

}
