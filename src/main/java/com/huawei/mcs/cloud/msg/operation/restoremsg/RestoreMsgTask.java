/*
 * A singleton that writes queued message nodes into the local database on a background thread.
 * Callers set the callback with init, which also empties the queue, then add nodes with addSmsMsg
 * and call start. start launches a RestoreMsgRunnable unless a pass is already running, and that
 * runnable clears isStart when the pass ends. The worker takes batches of up to 20 nodes from the
 * static queue and saves each batch through DBHandler. It reports progress after each batch and a
 * final success event, and disableSmsResore stops the pass between batches.
 */
package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RestoreMsgTask {
    private static RestoreMsgTask instant = new RestoreMsgTask();
    private McsResponse mSaveMsgCallback;
    private static final String TAG = "RestoreMsgTask";
    private static final int MSG_RESTORE_ONCE_NUM = 20;

    private Thread mRestoreMsgTask;
    /**
     * Set in start under its lock and cleared by the runnable's finally block, so at most one
     * worker runs at a time.
     */
    volatile boolean isStart = false;
    private static BlockingQueue<McsMsgNode> smsTaskQueue = new LinkedBlockingQueue<McsMsgNode>();
    /**
     * Set false when a pass begins and true once the drain loop exits, whether it ran out of nodes
     * or was disabled.
     */
    static boolean loopFinished = false;


    private RestoreMsgTask() {
    }

    /**
     * Sends counts to the callback as paramInt {success, failed}. If init was never called,
     * nothing is sent and only an error is logged.
     */
    private void callback(McsEvent event, int success, int failed) {
        if (mSaveMsgCallback == null) {
            Logger.e(TAG, "callback, mSaveMsgCallback is null");
            return;
        }

        McsParam mcsParam = new McsParam();
        mcsParam.paramInt = new int[]{success, failed};

        mSaveMsgCallback.mcsCallback(null, null, event, mcsParam);
    }

    public static RestoreMsgTask getInstant() {
        return instant;
    }

    /**
     * Takes at most MSG_RESTORE_ONCE_NUM nodes off the head of the queue. For example, with 45
     * nodes queued, successive calls return 20, 20, 5 and then an empty list, and the empty list
     * ends the loop in saveMsg2Db.
     */
    private synchronized List<McsMsgNode> getSms2Restore() {

        List<McsMsgNode> nodeList = new ArrayList<McsMsgNode>();

        int count = 0;
        while ((count++ < MSG_RESTORE_ONCE_NUM)
                && (smsTaskQueue.peek() != null)) {

            McsMsgNode tmpNode = smsTaskQueue.poll();
            if (tmpNode == null) {
                break;
            }
            nodeList.add(tmpNode);
        }

        return nodeList;
    }

    public static int getSmsTaskQueueSize() {
        return smsTaskQueue.size();
    }

    public static boolean isLoopFinished() {
        return loopFinished;
    }

    private static boolean isSmsResoreEnable = true;

    final void saveMsg2Db() {

        Logger.d(TAG, "RestoreMsg, saveSMSMsg2DB, smsTaskQueue.size = " + smsTaskQueue.size());

        // The enable flag is read before each batch is taken, so disabling lets the current batch
        // finish and leaves the rest queued for the next start.
        List<McsMsgNode> nodelis;
        while (isSmsResoreEnable && !(nodelis = getSms2Restore()).isEmpty()) {
            try {
                // Nodes the DB handler did not save are counted as failed; for example, 18 saved
                // out of 20 reports progress(18, 2).
                int sucesscount = DBHandler.getInstance().saveSms2DB(nodelis);
                int failedcount = nodelis.size() - sucesscount;
                callback(McsEvent.progress, sucesscount, failedcount);
            } catch (Exception e) {
                Logger.e(TAG, "saveSMSMsg2DB, exception occurs, e = " + e);
                // If the save throws, the whole batch is reported as failed and the loop goes on
                // to the next batch.
                callback(McsEvent.progress, 0, nodelis.size());
            }
        }

        loopFinished = true;
        // The success event always carries zero counts; callers add up the progress events for the
        // totals.
        callback(McsEvent.success, 0, 0);
    }


    /**
     * The queue is an unbounded LinkedBlockingQueue, so offer returns true for any non-null node.
     */
    public boolean addSmsMsg(McsMsgNode node) {
        return smsTaskQueue.offer(node);
    }

    public void disableSmsResore() {
        isSmsResoreEnable = false;
    }

    public void enableSmsResore() {

        isSmsResoreEnable = true;
    }

    /**
     * This clears the queue, so nodes added before init are lost; call it before addSmsMsg and
     * start.
     */
    public void init(McsResponse callBack) {
        mSaveMsgCallback = callBack;
        isSmsResoreEnable = true;
        smsTaskQueue.clear();
    }

    public synchronized void start() {

        if (isStart) {
            Logger.d(TAG, "start(), task has already started");
            return;
        } else {
            isStart = true;
        }

        Logger.d(TAG, "start(), init mRestoreMsgTask");
        mRestoreMsgTask = new Thread(new RestoreMsgRunnable(
                this), TAG);

        mRestoreMsgTask.start();
    }
}
