/*
 * Keeps transfer tasks in per-kind FIFO queues keyed by genTransQueueKey, plus an id index over
 * the same node objects, and answers status, progress and priority queries on them. Priority is
 * the node's order field, drawn from two counters: one counting down for the high-priority calls
 * and one counting up for the low-priority calls. Both counters reset to zero whenever the index
 * is empty. Status changes either set the field directly or go through changeStatus, which may
 * also redraw the order. Subclasses read the queues to choose which tasks start.
 */
package com.huawei.mcs.cloud.trans.task.info;

import android.annotation.SuppressLint;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class TransTaskInfoCenter {
    private static final long BASE_PRIORITY = 0;
    private static final String TAG = "TransTaskInfoCenter";

    /**
     * Maps a queue key to that kind's nodes in insertion order; a queue is created on first add,
     * and only clear removes queues.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, BlockingQueue<McsTransNode>> waitingTasks = new HashMap<>();

    /**
     * Holds one node per id; the same objects sit in waitingTasks, so status or order changes made
     * through either are seen by both.
     */
    protected Map<String, McsTransNode> idTransNodeMap = new ConcurrentHashMap<>();
    /**
     * High starts at 0 and goes negative; low starts at 0 and goes up.
     */
    private long curLowPriority = BASE_PRIORITY;
    private long curHighPriority = BASE_PRIORITY;

    /**
     * Sets the status, then for waiting, failed and paused draws a new order if the matching
     * setting is on; any other status keeps its order. The three settings must be present as
     * Boolean values, since the cast unboxes them and a null would throw NullPointerException.
     */
    private McsTransNode changeStatus(McsTransNode node, McsStatus status) {
        node.status = status;

        switch (status) {
            case waitting:
                if (((boolean) McsConfig.getObject("HiCloud_TransTask_Order_Start"))) {
                    node.order = getNewHighPriority();
                }
                break;
            case failed:
                if (((boolean) McsConfig.getObject("HiCloud_TransTask_Order_Fail"))) {
                    node.order = getNewLowPriority();
                }
                break;
            case paused:
                if (((boolean) McsConfig.getObject("HiCloud_TransTask_Order_Pause"))) {
                    node.order = getNewLowPriority();
                }
                break;
        }
        return node;
    }

    public synchronized void addTaskToWaitQueue(McsTransNode taskInfo) {
        if (taskInfo == null) {
            Logger.e(TAG, "addTaskToWaitQueue, transTaskInfo is null");
            return;
        }

        // The key comes from type and mode at add time, and removal recomputes it, so a node must
        // keep its type and mode while it is queued.
        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(genTransQueueKey(taskInfo));
        if (tmpQueue == null) {
            tmpQueue = new LinkedBlockingQueue<>();
            waitingTasks.put(genTransQueueKey(taskInfo), tmpQueue);
        }

        // Queues created here have capacity Integer.MAX_VALUE, so offer fails only at that size,
        // and only a successful offer registers the id. Adding an id that is already present puts
        // a second node in the queue and replaces the index entry.
        boolean result = tmpQueue.offer(taskInfo);
        if (!result) {
            Logger.w(TAG, "addTaskToWaitQueue, add task to waitingTask error, taskInfo = " + taskInfo);
        } else {
            idTransNodeMap.put(taskInfo.id, taskInfo);
        }
    }

    public synchronized void addTasksToWaitQueue(McsTransNode[] taskInfoList) {
        if (taskInfoList == null) {
            Logger.e(TAG, "addTasksToWaitQueue, taskInfoList is null");
            return;
        }
        for (McsTransNode taskInfo : taskInfoList) {
            addTaskToWaitQueue(taskInfo);
        }
    }

    /**
     * Reads and parses the total-limit setting on every call and returns true once the count
     * reaches it; for a limit of 3, counts of 3 and above return true.
     */
    protected boolean checkTotalTaskNum(int curRunningTaskNum) {
        Logger.d(TAG, "transTask, checkTotalTaskNum, curRunningTaskNum = " + curRunningTaskNum);
        return curRunningTaskNum >= Integer.valueOf(McsConfig.get("HiCloud_TransTask_MaxTotal")).intValue();
    }

    public synchronized void clear() {
        waitingTasks.clear();
        idTransNodeMap.clear();
    }

    /**
     * Unlike the update methods this is not synchronized; an unknown id returns null and changes
     * nothing.
     */
    public McsTransNode decreaseTaskPriority(String id) {
        McsTransNode nodeInfo = idTransNodeMap.get(id);
        if (nodeInfo != null) {
            nodeInfo.order = getNewLowPriority();
        }
        return nodeInfo;
    }

    // Queue keys: download 0, upload 1, photo 2, video 3, application 4, downloadURL 5, shoot 6.
    protected int genTransQueueKey(McsTransNode taskInfo) {
        // Type is tested before mode, so a download or upload node goes to queue 0 or 1 whatever
        // its mode. A node that matches nothing falls back to the download queue.
        int queueKey = 0;
        if (taskInfo.type == McsTransNode.Type.download) {
            queueKey = 0;
        } else if (taskInfo.type == McsTransNode.Type.upload) {
            queueKey = 1;
        } else if (taskInfo.type == McsTransNode.Type.downloadURL) {
            queueKey = 5;
        } else if (taskInfo.type == McsTransNode.Type.shoot) {
            queueKey = 6;
        } else if (taskInfo.mode == McsFileNode.Type.photo) {
            queueKey = 2;
        } else if (taskInfo.mode == McsFileNode.Type.video) {
            queueKey = 3;
        } else if (taskInfo.mode == McsFileNode.Type.application) {
            queueKey = 4;
        }
        return queueKey;
    }

    /**
     * Returns a new array of all indexed nodes sorted by McsTransNode's natural ordering; the
     * elements are the live nodes.
     */
    public synchronized McsTransNode[] getCurTaskLst() {
        McsTransNode[] curTaskLst = idTransNodeMap.values().toArray(new McsTransNode[idTransNodeMap.size()]);
        Arrays.sort(curTaskLst);
        return curTaskLst;
    }

    /**
     * Same as getCurTaskLst, restricted to one status.
     */
    public synchronized McsTransNode[] getCurTaskLstByStatus(McsStatus status) {
        List<McsTransNode> curTaskLst = new ArrayList<>();
        for (Entry<String, McsTransNode> entry : idTransNodeMap.entrySet()) {
            McsTransNode nodeInfo = entry.getValue();
            if (nodeInfo.status == status) {
                curTaskLst.add(nodeInfo);
            }
        }
        McsTransNode[] tmpTaskInfo = curTaskLst.toArray(new McsTransNode[curTaskLst.size()]);
        Arrays.sort(tmpTaskInfo);
        return tmpTaskInfo;
    }

    /**
     * Returns the current high value, then decrements it. Example: with an empty index both
     * counters reset and the call returns 0; once a task is indexed, the following calls return
     * -1, -2 and so on.
     */
    public long getNewHighPriority() {
        if (idTransNodeMap.isEmpty()) {
            curLowPriority = BASE_PRIORITY;
            curHighPriority = BASE_PRIORITY;
        }
        return curHighPriority--;
    }

    /**
     * Mirrors getNewHighPriority by returning the low value and then incrementing it, giving 0, 1,
     * 2 after a reset.
     */
    public long getNewLowPriority() {
        if (idTransNodeMap.isEmpty()) {
            curLowPriority = BASE_PRIORITY;
            curHighPriority = BASE_PRIORITY;
        }
        return curLowPriority++;
    }

    /**
     * Counts without locking; ConcurrentHashMap iteration is weakly consistent, so the count can
     * miss concurrent changes.
     */
    public int getTaskNumByStatus(McsStatus status) {
        int taskNum = 0;
        for (Entry<String, McsTransNode> entry : idTransNodeMap.entrySet()) {
            if (entry.getValue().status == status) {
                taskNum++;
            }
        }
        return taskNum;
    }

    public McsTransNode getTransNodeByID(String id) {
        return idTransNodeMap.get(id);
    }

    public McsTransNode increaseTaskPriority(String id) {
        McsTransNode nodeInfo = idTransNodeMap.get(id);
        if (nodeInfo != null) {
            nodeInfo.order = getNewHighPriority();
        }
        return nodeInfo;
    }

    /**
     * Reseeds the counters from the sorted list: high takes the first node's order and low the
     * last node's. An empty index leaves both counters unchanged.
     */
    public synchronized void init() {
        McsTransNode[] curTaskLst = getCurTaskLst();
        if (curTaskLst != null && curTaskLst.length > 0) {
            curHighPriority = curTaskLst[0].order;
            curLowPriority = curTaskLst[curTaskLst.length - 1].order;
        }
    }

    public boolean isTaskExist(String id) {
        return idTransNodeMap.containsKey(id);
    }

    /**
     * Removes the id from the index and marks the node canceled. It then deletes every entry with
     * that id from the queue its type and mode map to. An unknown id returns null.
     */
    public synchronized McsTransNode removeTaskFromQueue(String id) {
        McsTransNode nodeInfo = idTransNodeMap.remove(id);
        if (nodeInfo == null) {
            return null;
        }
        nodeInfo.status = McsStatus.canceled;

        BlockingQueue<McsTransNode> tmpQueue = waitingTasks.get(genTransQueueKey(nodeInfo));
        Iterator<McsTransNode> iterator = tmpQueue.iterator();
        while (iterator.hasNext()) {
            McsTransNode tmpNode = iterator.next();
            if (id.equals(tmpNode.id)) {
                iterator.remove();
            }
        }

        return nodeInfo;
    }

    /**
     * Sets every node that is not running or pending to waiting, including failed, paused and
     * canceled ones; unlike changeStatus it never redraws the order.
     */
    public synchronized void startAllTask() {
        for (Entry<String, McsTransNode> entry : idTransNodeMap.entrySet()) {
            McsTransNode nodeInfo = entry.getValue();
            if (nodeInfo.status != McsStatus.running
                    && nodeInfo.status != McsStatus.pendding) {
                nodeInfo.status = McsStatus.waitting;
            }
        }
    }

    /**
     * Pauses running, pending and waiting nodes without touching their order; other statuses stay
     * as they are.
     */
    public synchronized void stopAllTask() {
        for (Entry<String, McsTransNode> entry : idTransNodeMap.entrySet()) {
            McsTransNode nodeInfo = entry.getValue();
            if (nodeInfo.status == McsStatus.running
                    || nodeInfo.status == McsStatus.pendding
                    || nodeInfo.status == McsStatus.waitting) {
                nodeInfo.status = McsStatus.paused;
            }
        }
    }

    /**
     * Stores the absolute completed size, not an increment; an unknown id returns null.
     */
    public synchronized McsTransNode updateTaskProgress(String id, long completeSize) {
        McsTransNode nodeInfo = idTransNodeMap.get(id);
        if (nodeInfo != null) {
            nodeInfo.completeSize = completeSize;
        }
        return nodeInfo;
    }

    public synchronized McsTransNode updateTaskStatus(String id, McsStatus status) {
        McsTransNode nodeInfo = idTransNodeMap.get(id);
        if (nodeInfo != null) {
            nodeInfo.status = status;
        }
        return nodeInfo;
    }

    /**
     * Same as updateTaskStatus, but routed through changeStatus, so the order may be redrawn.
     */
    public synchronized McsTransNode updateTaskStatusAndPriority(String id, McsStatus status) {
        McsTransNode nodeInfo = idTransNodeMap.get(id);
        if (nodeInfo != null) {
            changeStatus(nodeInfo, status);
        }
        return nodeInfo;
    }
}
