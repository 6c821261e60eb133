/*
 * Picks which URL download nodes may start from the queue stored at key 5 of the inherited
 * waitingTasks map. At most maxDownloadUrlTaskNum of them run at once, and picking also stops when
 * the overall limit check on TransTaskManager's running count says the total is full. One eager
 * instance is shared through getInstance.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class UrlTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "UrlTaskInfoCenter";

    /**
     * With a limit of 1, a single running URL node blocks all others.
     */
    private static int maxDownloadUrlTaskNum = 1;

    private static UrlTaskInfoCenter instance = new UrlTaskInfoCenter();

    private UrlTaskInfoCenter() {
    }

    /**
     * Counts queued nodes whose status is running. A missing or empty queue gives 0.
     */
    private int getDownloadUrlTaskNum() {
        int curDownloadUrlTaskNum = 0;
        BlockingQueue<McsTransNode> tasks = waitingTasks.get(5);
        if (null != tasks && !tasks.isEmpty()) {
            Iterator<McsTransNode> temp = tasks.iterator();
            while (temp.hasNext()) {
                McsTransNode curTask = temp.next();
                if (curTask.status == McsStatus.running) {
                    ++curDownloadUrlTaskNum;
                }
            }
        }
        return curDownloadUrlTaskNum;
    }

    public static synchronized UrlTaskInfoCenter getInstance() {
        return instance;
    }

    /**
     * Collects running nodes in queue order and returns the last one once their count reaches the
     * limit, otherwise null. With the limit of 1 and one running node, that node is returned.
     */
    public McsTransNode getLowPriorityRunTask(McsTransNode.Type typeToRun) {
        List<McsTransNode> runningTasks = new ArrayList<McsTransNode>();
        BlockingQueue<McsTransNode> tasks = waitingTasks.get(5);
        if (null != tasks && !tasks.isEmpty()) {
            Iterator<McsTransNode> temp = tasks.iterator();
            while (temp.hasNext()) {
                McsTransNode curTask = temp.next();
                if (curTask.status == McsStatus.running) {
                    runningTasks.add(curTask);
                }
            }
        } else {
            return null;
        }

        if (runningTasks.size() >= maxDownloadUrlTaskNum) {
            return runningTasks.get(runningTasks.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Walks the queue in order, taking waiting or pending nodes and counting each one as a URL
     * download, and stops as soon as either limit is hit. Example: with none running, the first
     * waiting node is taken, the count becomes 1, and the next pass breaks. With one already
     * running, the list is empty. Statuses are not changed here.
     */
    public synchronized List<McsTransNode> getUrlTaskToRun() {
        List<McsTransNode> result = new ArrayList<McsTransNode>();
        BlockingQueue<McsTransNode> tasks = waitingTasks.get(5);
        if (null != tasks && !tasks.isEmpty()) {
            int curRunningTaskNum = TransTaskManager.getCurRunningTaskNum();
            int curDownloadUrlTaskNum = getDownloadUrlTaskNum();
            Iterator<McsTransNode> temp = tasks.iterator();

            while (temp.hasNext()) {
                if (checkTotalTaskNum(curRunningTaskNum)) {
                    Logger.i(TAG, "transTask, getUrlTaskToRun, curRunningTaskNum over MaxNum");
                    break;
                }

                if (curDownloadUrlTaskNum >= maxDownloadUrlTaskNum) {
                    Logger.i(TAG, "transTask, getUrlTaskToRun, curDownloadUrlTaskNum over MaxNum, "
                            + "curDownloadUrlTaskNum = " + curDownloadUrlTaskNum);
                    break;
                }

                McsTransNode curTask = temp.next();
                if (curTask.status == McsStatus.waitting || curTask.status == McsStatus.pendding) {
                    result.add(curTask);
                    ++curDownloadUrlTaskNum;
                }
            }
            return result;
        } else {
            return result;
        }
    }
}
