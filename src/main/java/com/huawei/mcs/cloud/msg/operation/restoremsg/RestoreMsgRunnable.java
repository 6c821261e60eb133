/*
 * Runs one restore pass of the task on a worker thread, logs any exception it throws, and in the
 * finally block clears the task's started flag so start can launch a new pass.
 */
package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.tep.utils.Logger;

class RestoreMsgRunnable implements Runnable {


    final RestoreMsgTask task;

    RestoreMsgRunnable(RestoreMsgTask task) {
        this.task = task;
    }

    public void run() {

        try {
            // Reset before draining so that isLoopFinished reports false until saveMsg2Db reaches
            // its end.
            RestoreMsgTask.loopFinished = false;
            task.saveMsg2Db();
        } catch (Exception e) {
            Logger.e("RestoreMsgTask", "RestoreMsgRunnable, exception occurs, e = " + e);
        } finally {
            task.isStart = false;
        }
    }
}
