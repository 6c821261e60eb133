/*
 * Chooses which queued backup transfers of photos, videos and applications may start next, using
 * the per-kind queues inherited from TransTaskInfoCenter. getBakTaskToRun takes the manager's
 * current running count and passes it through the photo, video and application selectors in that
 * order. It adds each batch's size before the next selector runs, so later kinds only see the
 * slots earlier kinds left. Each selector stops at the configured overall limit, or once its kind
 * has one task, counting nodes already marked running in that queue. Selection only returns nodes
 * and leaves their status unchanged.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class BakTaskInfoCenter extends TransTaskInfoCenter {
    private static final int MAX_APP_TASK_NUM = 1;

    private static final int MAX_PHOTO_TASK_NUM = 1;

    private static final int MAX_VIDEO_TASK_NUM = 1;

    private static final String TAG = "BakTaskInfoCenter";

    /**
     * Eagerly created singleton; the private constructor makes getInstance the only way to reach
     * it, so every caller shares one set of queues.
     */
    private static BakTaskInfoCenter instance = new BakTaskInfoCenter();

    private BakTaskInfoCenter() {
    }

    /**
     * Walks the application queue (key 4) in iteration order and takes waiting or pending nodes
     * until the total or the per-kind cap is hit. Both caps are tested before the node's status,
     * so reaching either ends the walk even if later nodes would qualify. Example: with one
     * application node already running, curAppTaskNum starts at 1, the first iteration breaks and
     * the list comes back empty.
     */
    private List<McsTransNode> getAppTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runningList = new ArrayList<>();
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(4);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return runningList;
        }

        int curAppTaskNum = getRunningTaskNumByMode(McsFileNode.Type.application);
        for (McsTransNode node : tmpQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getAppTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curAppTaskNum >= MAX_APP_TASK_NUM) {
                Logger.i(TAG, "transTask, getAppTaskToRun, curAppTaskNum over MaxNum, curAppTaskNum = "
                        + curAppTaskNum);
                break;
            }
            if (node.status != McsStatus.waitting
                    && node.status != McsStatus.pendding) {
                continue;
            }
            runningList.add(node);
            // The local counters advance for each pick so the next iteration treats the slot as
            // taken, since the node's own status is not changed here.
            curRunningTaskNum++;
            curAppTaskNum++;
        }
        return runningList;
    }

    public static synchronized BakTaskInfoCenter getInstance() {
        return instance;
    }

    /**
     * Same walk over the photo queue (key 2), except that only waiting nodes qualify; pending
     * photo nodes are skipped.
     */
    private List<McsTransNode> getPhotoTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runningList = new ArrayList<>();
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(2);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return runningList;
        }
        int curPhotoTaskNum = getRunningTaskNumByMode(McsFileNode.Type.photo);
        for (McsTransNode node : tmpQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getPhotoTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curPhotoTaskNum >= MAX_PHOTO_TASK_NUM) {
                Logger.i(TAG, "transTask, getPhotoTaskToRun, curPhotoTaskNum over MaxNum, curPhotoTaskNum = "
                        + curPhotoTaskNum);
                break;
            }
            if (node.status != McsStatus.waitting) {
                continue;
            }
            runningList.add(node);
            curRunningTaskNum++;
            curPhotoTaskNum++;
        }
        return runningList;
    }

    /**
     * Counts nodes in the mode's queue that are both running and of exactly that mode.
     */
    private int getRunningTaskNumByMode(McsFileNode.Type mode) {
        int curTaskNum = 0;
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(getTransQueueKeyByMode(mode));
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return curTaskNum;
        }
        for (McsTransNode node : tmpQueue) {
            if (node.mode == mode
                    && node.status == McsStatus.running) {
                curTaskNum++;
            }
        }
        return curTaskNum;
    }

    // Queue keys: photo 2, video 3, application 4; anything else falls back to the photo queue.
    private int getTransQueueKeyByMode(McsFileNode.Type mode) {
        int queueKey = 2;
        if (mode == McsFileNode.Type.photo) {
            queueKey = 2;
        } else if (mode == McsFileNode.Type.video) {
            queueKey = 3;
        } else if (mode == McsFileNode.Type.application) {
            queueKey = 4;
        }
        return queueKey;
    }

    /**
     * Same walk over the video queue (key 3), accepting waiting or pending nodes under the
     * single-video cap.
     */
    private List<McsTransNode> getVideoTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runningList = new ArrayList<>();
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(3);
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return runningList;
        }
        int curVideoTaskNum = getRunningTaskNumByMode(McsFileNode.Type.video);
        for (McsTransNode node : tmpQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getVideoTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curVideoTaskNum >= MAX_VIDEO_TASK_NUM) {
                Logger.i(TAG, "transTask, getVideoTaskToRun, curVideoTaskNum over MaxNum, curVideoTaskNum = "
                        + curVideoTaskNum);
                break;
            }
            if (node.status != McsStatus.waitting
                    && node.status != McsStatus.pendding) {
                continue;
            }
            runningList.add(node);
            curRunningTaskNum++;
            curVideoTaskNum++;
        }
        return runningList;
    }

    public synchronized List<McsTransNode> getBakTaskToRun() {
        List<McsTransNode> runningList = new ArrayList<>();
        int curRunningTaskNum = TransTaskManager.getCurRunningTaskNum();

        // Example: with a total limit of 3 and 2 tasks running, one photo pick raises the count to
        // 3, and the video and application selectors then return empty lists at their first total
        // check.
        List<McsTransNode> photoTaskToRun = getPhotoTaskToRun(curRunningTaskNum);
        curRunningTaskNum += photoTaskToRun.size();
        List<McsTransNode> videoTaskToRun = getVideoTaskToRun(curRunningTaskNum);
        curRunningTaskNum += videoTaskToRun.size();
        List<McsTransNode> taskToRun = getAppTaskToRun(curRunningTaskNum);
        curRunningTaskNum += taskToRun.size();

        // The result lists photos, then videos, then applications, the order in which slots were
        // granted.
        runningList.addAll(photoTaskToRun);
        runningList.addAll(videoTaskToRun);
        runningList.addAll(taskToRun);

        return runningList;
    }

    /**
     * Returns the running node of the given mode that comes last in its queue's iteration order.
     * It returns null when the queue is missing or empty or when no such node runs. The choice
     * goes by queue position, not by the order field.
     */
    public synchronized McsTransNode getLowPriorityRunTask(McsFileNode.Type mode) {
        List<McsTransNode> runningList = new ArrayList<>();
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(getTransQueueKeyByMode(mode));
        if (tmpQueue == null || tmpQueue.isEmpty()) {
            return null;
        }
        for (McsTransNode node : tmpQueue) {
            if (mode == node.mode
                    && node.status == McsStatus.running) {
                runningList.add(node);
            }
        }
        if (mode == McsFileNode.Type.application && runningList.size() > 0) {
            return runningList.get(runningList.size() - 1);
        }
        if (mode == McsFileNode.Type.video && runningList.size() > 0) {
            return runningList.get(runningList.size() - 1);
        }
        // Any mode other than application, video or photo is looked up in the photo queue but gets
        // null here.
        if (mode != McsFileNode.Type.photo || runningList.size() <= 0) {
            return null;
        }
        return runningList.get(runningList.size() - 1);
    }
}
