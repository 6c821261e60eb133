/*
 * Keeps one process-wide registry of live transfer task objects keyed by transfer node id, plus
 * the listener registered for each task family. runTask sends a node by its type to a per-type
 * runner. That runner either reruns the task object already registered under the id, or builds a
 * new UploadTask, DownloadTask or DownloadUrlTask with the family listener if the matching info
 * center still knows the id, then registers and starts it. The stop and remove methods pause or
 * cancel those objects and drop them. The registry size is the running count that the limit checks
 * read. Call init for a family before its tasks are built, because each task captures its listener
 * at construction.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.trans.task.netTask.BaseTask;
import com.huawei.mcs.cloud.trans.task.netTask.DownloadTask;
import com.huawei.mcs.cloud.trans.task.netTask.DownloadUrlTask;
import com.huawei.mcs.cloud.trans.task.netTask.UploadTask;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TransTaskManager {
    private static final String TAG = "TransTaskManager";
    public static final String KEY_FILE_TASK = "fileTask";
    public static final String KEY_BAK_TASK = "bakTask";
    public static final String KEY_URL_TASK = "urlTask";

    /**
     * Task objects by node id. An entry stays until a stop or remove call drops it, so the size
     * also counts tasks paused through stopTaskWithoutRemove.
     */
    private static Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>();
    /**
     * Listeners keyed by KEY_FILE_TASK, KEY_BAK_TASK or KEY_URL_TASK. A key never passed to init
     * gives a null listener to the tasks built under it.
     */
    private static Map<String, McsTransListener> callbackMap = new HashMap<String, McsTransListener>();

    /**
     * Returns true when the limit is reached, not when there is room. With a configured maximum of
     * 5 and five registered tasks it returns true. A configured value that is not an integer makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static boolean checkTotalTaskNum() {
        int curRunningTaskNum = taskMap.size();
        Logger.d(TAG, "transTask, checkTotalTaskNum, curRunningTaskNum = " + curRunningTaskNum);
        if (curRunningTaskNum >= Integer.valueOf(McsConfig.get("HiCloud_TransTask_MaxTotal"))) {
            return true;
        } else {
            return false;
        }
    }

    public static int getCurRunningTaskNum() {
        return taskMap.size();
    }

    /**
     * A second call with the same key replaces the listener, but tasks already built keep the one
     * they were given.
     */
    public static void init(String key, McsTransListener listener) {
        callbackMap.put(key, listener);
    }

    /**
     * Cancels the task before forgetting it, whereas removeTaskInMap only forgets it and leaves
     * the task as it was. Unknown ids are ignored.
     */
    public static void removeTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            BaseTask curTask = taskMap.get(transNode.id);
            curTask.cancelTask();
            taskMap.remove(transNode.id);
        }
    }

    public static void removeTaskInMap(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            taskMap.remove(transNode.id);
        }
    }

    /**
     * Reruns the registered task if there is one, and the cast needs that entry to have been built
     * as an UploadTask. Otherwise a task is built only when the backup info center still holds the
     * id, so a node gone from there is not started.
     */
    private static void runBackupTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            UploadTask curTask = (UploadTask) taskMap.get(transNode.id);
            curTask.runTask();
        } else {
            BakTaskInfoCenter backupTaskCenter = BakTaskInfoCenter.getInstance();
            if (!backupTaskCenter.isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runBackupTask, task not exist, id = " + transNode.id);
                return;
            }
            McsTransListener listener = callbackMap.get(KEY_BAK_TASK);
            UploadTask curTask = new UploadTask(transNode, listener);
            taskMap.put(transNode.id, curTask);
            curTask.runTask();
        }
    }

    private static void runDownloadTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            DownloadTask curTask = (DownloadTask) taskMap.get(transNode.id);
            curTask.runTask();
        } else {
            FileTaskInfoCenter fileTaskCenter = FileTaskInfoCenter.getInstance();
            if (!fileTaskCenter.isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runDownloadTask, task not exist, id = " + transNode.id);
                return;
            }
            McsTransListener listener = callbackMap.get(KEY_FILE_TASK);
            DownloadTask curTask = new DownloadTask(transNode, listener);
            taskMap.put(transNode.id, curTask);
            curTask.runTask();
        }
    }

    private static void runDownloadUrlTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            DownloadUrlTask curTask = (DownloadUrlTask) taskMap.get(transNode.id);
            curTask.runTask();
        } else {
            UrlTaskInfoCenter urlTaskCenter = UrlTaskInfoCenter.getInstance();
            if (!urlTaskCenter.isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runRestoreTask, task not exist, id = " + transNode.id);
                return;
            }
            McsTransListener listener = callbackMap.get(KEY_URL_TASK);
            DownloadUrlTask curTask = new DownloadUrlTask(transNode, listener);
            taskMap.put(transNode.id, curTask);
            curTask.runTask();
        }
    }

    /**
     * Uses the backup info center and backup listener like runBackupTask, but builds a
     * DownloadTask.
     */
    private static void runRestoreTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            DownloadTask curTask = (DownloadTask) taskMap.get(transNode.id);
            curTask.runTask();
        } else {
            BakTaskInfoCenter backupTaskCenter = BakTaskInfoCenter.getInstance();
            if (!backupTaskCenter.isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runRestoreTask, task not exist, id = " + transNode.id);
                return;
            }
            McsTransListener listener = callbackMap.get(KEY_BAK_TASK);
            DownloadTask curTask = new DownloadTask(transNode, listener);
            taskMap.put(transNode.id, curTask);
            curTask.runTask();
        }
    }

    /**
     * upload and shoot share the file-task upload path. Types without a case are ignored.
     */
    public static void runTask(McsTransNode transNode) {
        switch (transNode.type) {
            case upload:
            case shoot:
                runUploadTask(transNode);
                break;
            case download:
                runDownloadTask(transNode);
                break;
            case downloadURL:
                runDownloadUrlTask(transNode);
                break;
            case backup:
                runBackupTask(transNode);
                break;
            case restore:
                runRestoreTask(transNode);
                break;
            default:
                break;
        }
    }

    private static void runUploadTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            UploadTask curTask = (UploadTask) taskMap.get(transNode.id);
            curTask.runTask();
        } else {
            FileTaskInfoCenter fileTaskCenter = FileTaskInfoCenter.getInstance();
            if (!fileTaskCenter.isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runUploadTask, task not exist, id = " + transNode.id);
                return;
            }
            McsTransListener listener = callbackMap.get(KEY_FILE_TASK);
            UploadTask curTask = new UploadTask(transNode, listener);
            taskMap.put(transNode.id, curTask);
            curTask.runTask();
        }
    }

    /**
     * Pauses every registered task of the given type and drops it. Ids are collected first and
     * removed after the loop, because removing from the map while walking its key set makes the
     * iterator throw ConcurrentModificationException.
     */
    public static void stopTask(McsTransNode.Type typeToStop) {
        Iterator<String> iterator = taskMap.keySet().iterator();
        List<String> idList = new ArrayList<String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            BaseTask curTask = taskMap.get(key);
            if (typeToStop == curTask.taskInfo.type) {
                idList.add(key);
                curTask.pauseTask();
            }
        }
        for (String id : idList) {
            taskMap.remove(id);
        }
    }

    public static void stopTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            BaseTask curTask = taskMap.get(transNode.id);
            curTask.pauseTask();
            taskMap.remove(transNode.id);
        }
    }

    /**
     * Keeps the entry, so a later runTask for the same id reuses this task object and its
     * operation instead of building a new one.
     */
    public static void stopTaskWithoutRemove(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            BaseTask curTask = taskMap.get(transNode.id);
            curTask.pauseTask();
        }
    }
}
