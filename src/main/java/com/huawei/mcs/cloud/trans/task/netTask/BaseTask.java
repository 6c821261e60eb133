/*
 * Shared base for transfer tasks that holds the node being transferred and a retry budget, and
 * reschedules runTask on a timer after a failure until the budget runs out.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTask {
    private static final String TAG = "BaseTask";
    public McsTransNode taskInfo;
    /**
     * Starts at 3 and is reset from the Mcs_Network_RetryCount setting whenever that setting is
     * present.
     */
    public AtomicInteger retryTimes = new AtomicInteger(3);

    public abstract void cancelTask();

    public void initRetryTimes() {
        Logger.d(TAG, "transTask, initRetryTimes, cur retryTimes = " + retryTimes);
        if (McsConfig.get("Mcs_Network_RetryCount") != null) {
            retryTimes.set(Integer.valueOf(McsConfig.get("Mcs_Network_RetryCount")));
        }
    }

    public abstract void pauseTask();

    /**
     * Returns true while the count before decrementing is above zero, so a budget of 3 allows
     * three retries. The fourth call sees 0, returns false and resets the budget. Each retry runs
     * two seconds later on a new Timer, and only if the node is still running, so a pause or
     * cancel in between skips it.
     */
    public boolean retryTask() {
        boolean isSucess;
        if (retryTimes.getAndDecrement() > 0) {
            isSucess = true;
            Timer timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.d(TAG, "transTask, retryTask" + ", retryTimes = " + retryTimes + ", taskInfo.status = "
                            + taskInfo.status);
                    if (taskInfo.status == McsStatus.running) {
                        runTask();
                    }
                }
            };
            timer.schedule(timerTask, 2000);
        } else {
            isSucess = false;
            initRetryTimes();
        }
        return isSucess;
    }

    public abstract McsBaseOperation runTask();
}
