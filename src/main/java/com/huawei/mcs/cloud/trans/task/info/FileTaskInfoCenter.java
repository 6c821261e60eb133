/*
 * Picks which queued downloads, uploads and shoot tasks may start next, on top of the queues and
 * node index of TransTaskInfoCenter. getFileTaskToRun starts from the manager's running count and
 * passes it through the download, upload and shoot selectors in that order. It adds each batch's
 * size before the next selector runs. Each selector stops at the configured overall limit or at
 * its own per-kind cap, which counts nodes already running in that kind's queue.
 * getLowPriorityRunTask separately reports a running download or upload once that kind is at its
 * cap.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class FileTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "FileTaskInfoCenter";

    /**
     * The caps default to 1 and are static, so the singleton's constructor overwrites them for the
     * whole class.
     */
    private static int maxDownloadTaskNum = 1;

    private static int maxUploadTaskNum = 1;

    private static FileTaskInfoCenter instance = new FileTaskInfoCenter();

    private FileTaskInfoCenter() {
        // When the thread setting exists, both caps take the same parsed value. A value that is
        // not a decimal integer makes Integer.valueOf throw NumberFormatException while the
        // singleton is being built.
        if (McsConfig.getObject("HiCloud_FileTask_Threads") != null) {
            maxDownloadTaskNum = Integer.valueOf(McsConfig.get("HiCloud_FileTask_Threads"));
            maxUploadTaskNum = Integer.valueOf(McsConfig.get("HiCloud_FileTask_Threads"));
            Logger.d(TAG, "FileTaskInfoCenter, maxDownloadTaskNum = " + maxDownloadTaskNum + "; maxUploadTaskNum = "
                    + maxUploadTaskNum);
        }
    }

    /**
     * Counts running nodes in the download queue (key 0), whatever their mode.
     */
    private int getDownloadTaskNum() {
        int curTaskNum = 0;
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(0);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return curTaskNum;
        }
        for (McsTransNode node : tmpQueue) {
            if (node.status == McsStatus.running) {
                curTaskNum++;
            }
        }
        return curTaskNum;
    }

    /**
     * Walks the download queue in iteration order, taking only waiting nodes until the total limit
     * or the download cap is reached. Both limits are tested before the node's status, so reaching
     * either ends the walk. Example: with a cap of 2 and one download running, the first waiting
     * node is taken and the walk breaks at the next node.
     */
    private List<McsTransNode> getDownloadTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runningList = new ArrayList<>();
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(0);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return runningList;
        }
        int curDownloadTaskNum = getDownloadTaskNum();
        for (McsTransNode node : tmpQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getDownloadTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curDownloadTaskNum >= maxDownloadTaskNum) {
                Logger.i(TAG, "transTask, getDownloadTaskToRun, curDownloadTaskNum over MaxNum, curDownloadTaskNum = "
                        + curDownloadTaskNum);
                break;
            }
            if (node.status != McsStatus.waitting) {
                continue;
            }
            runningList.add(node);
            curRunningTaskNum++;
            curDownloadTaskNum++;
        }
        return runningList;
    }

    public static synchronized FileTaskInfoCenter getInstance() {
        return instance;
    }

    private int getShootTaskNum() {
        int curTaskNum = 0;
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(6);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return curTaskNum;
        }
        for (McsTransNode node : tmpQueue) {
            if (node.status == McsStatus.running) {
                curTaskNum++;
            }
        }
        return curTaskNum;
    }

    /**
     * The shoot queue (key 6) accepts waiting or pending nodes but has a fixed cap of one running
     * shoot task instead of a configured one.
     */
    private List<McsTransNode> getShootTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runningList = new ArrayList<>();
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(6);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return runningList;
        }
        int curShootTaskNum = getShootTaskNum();
        for (McsTransNode node : tmpQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getShootTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            // Any running shoot node, or one already picked in this call, blocks further picks.
            if (curShootTaskNum > 0) {
                Logger.i(TAG, "transTask, getShootTaskToRun, curShootTaskNum over MaxNum, curShootTaskNum = "
                        + curShootTaskNum);
                break;
            }
            if (node.status != McsStatus.waitting
                    && node.status != McsStatus.pendding) {
                continue;
            }
            runningList.add(node);
            curRunningTaskNum++;
            curShootTaskNum++;
        }
        return runningList;
    }

    private int getUploadTaskNum() {
        int curTaskNum = 0;
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(1);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return curTaskNum;
        }
        for (McsTransNode node : tmpQueue) {
            if (node.status == McsStatus.running) {
                curTaskNum++;
            }
        }
        return curTaskNum;
    }

    /**
     * The upload queue (key 1) follows the download walk but also accepts pending nodes, under the
     * upload cap.
     */
    private List<McsTransNode> getUploadTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runningList = new ArrayList<>();
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(1);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return runningList;
        }
        int curUploadTaskNum = getUploadTaskNum();
        for (McsTransNode node : tmpQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getUploadTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curUploadTaskNum >= maxUploadTaskNum) {
                Logger.i(TAG, "transTask, getUploadTaskToRun, maxUploadTaskNum over MaxNum, maxUploadTaskNum = "
                        + curUploadTaskNum);
                break;
            }
            if (node.status != McsStatus.waitting
                    && node.status != McsStatus.pendding) {
                continue;
            }
            runningList.add(node);
            curRunningTaskNum++;
            curUploadTaskNum++;
        }
        return runningList;
    }

    /**
     * Downloads get the first claim on free slots, then uploads, then shoot tasks. Example: with a
     * total limit of 2 and one task running, a download pick brings the count to 2, and the upload
     * and shoot selectors return empty lists.
     */
    public synchronized List<McsTransNode> getFileTaskToRun() {
        List<McsTransNode> runningList = new ArrayList<>();
        int curRunningTaskNum = TransTaskManager.getCurRunningTaskNum();

        List<McsTransNode> downloadTaskToRun = getDownloadTaskToRun(curRunningTaskNum);
        curRunningTaskNum += downloadTaskToRun.size();
        List<McsTransNode> uploadTaskToRun = getUploadTaskToRun(curRunningTaskNum);
        curRunningTaskNum += uploadTaskToRun.size();
        List<McsTransNode> shootTaskToRun = getShootTaskToRun(curRunningTaskNum);
        curRunningTaskNum += shootTaskToRun.size();

        runningList.addAll(downloadTaskToRun);
        runningList.addAll(uploadTaskToRun);
        runningList.addAll(shootTaskToRun);

        return runningList;
    }

    /**
     * Returns the last running node in the download or upload queue's iteration order, but only
     * when that kind is at or above its cap. Otherwise it returns null, including when the queue
     * is missing or empty.
     */
    public synchronized McsTransNode getLowPriorityRunTask(McsTransNode.Type type) {
        List<McsTransNode> runningList = new ArrayList<>();

        // Download tasks live in queue 0, everything else in the upload queue 1.
        int queueKey = 0;
        if (type == McsTransNode.Type.download) {
            queueKey = 0;
        } else {
            queueKey = 1;
        }

        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(queueKey);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return null;
        }
        for (McsTransNode node : tmpQueue) {
            if (node.status == McsStatus.running) {
                runningList.add(node);
            }
        }
        // Example: with a download cap of 2, two running downloads return the second in queue
        // order, while one running download returns null.
        if (type == McsTransNode.Type.download
                && runningList.size() >= maxDownloadTaskNum) {
            return runningList.get(runningList.size() - 1);
        }
        // Any type other than download or upload is looked up in queue 1 but always gets null
        // here.
        if (type != McsTransNode.Type.upload
                || runningList.size() < maxUploadTaskNum) {
            return null;
        }
        return runningList.get(runningList.size() - 1);
    }
}
