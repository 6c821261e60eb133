/*
 * Coordinates restoring messages from the cloud into the local store through static state shared
 * by all callers. init clears the queues, the MD5 map and the result counters, sets the progress
 * callback and prepares RestoreMsgTask; calLocalMsgMd5 then fills the MD5 map from the local
 * database, and addMsgNodes checks each incoming message against it, counting matches as
 * duplicates. New SMS go to RestoreMsgTask, which saveSMSMsg2DB starts, while MMS IDs wait in a
 * queue that callers read with getCurMMSMsg and removeCurMMSMsg and store through saveMMSMsg2DB.
 * All counts land in mMsgRestoreRes.
 */
package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode.MsgType;
import com.huawei.mcs.api.msg.McsMsgNode.Result;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RestoreMsgManager {

    private static final String TAG = "RestoreMsgManager";

    // 还原结果参数类
    public static MsgRestoreResult mMsgRestoreRes = new MsgRestoreResult();

    // 还原进度回调
    static McsResponse mMsgCallback;

    // 彩信消息队列 存放待从云端下载的彩信ID
    private static BlockingQueue<String> mmsTaskQueue = new LinkedBlockingQueue<String>();

    // 联系人会话队列
    private static BlockingQueue<String> contactSessionLst = new LinkedBlockingQueue<String>();

    // 本地短信MD5存储，重复性判断主要用MD5
    private static HashMap<String, Integer> mLocalMsgMd5Maps = new HashMap<String, Integer>();

    /**
     * Single handler passed to RestoreMsgTask on every init; it adds the task's success and
     * failure counts.
     */
    private static McsResponse saveSmsMsgCallback = new SaveSmsMsgResponse();

    // 添加联系人会话
    public static synchronized void addContactSession(String session) {
        if (session != null) {
            contactSessionLst.add(session);
        }

    }

    // 添加待还原彩信
    private static void addMmsMsg(String msgID) {

        // The queue is unbounded, so offer fails only at Integer.MAX_VALUE entries; a failure is
        // counted as a failed message.
        if (!mmsTaskQueue.offer(msgID)) {
            Logger.e(TAG, "RestoreMsg, addMmsMsg, add msg to queue failed");
            // 队列添加失败，放入失败结果
            mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
        }
    }

    /**
     * 添加统一消息
     *
     * @param msgNodes
     */
    public static void addMsgNodes(McsMsgNode[] msgNodes) {
        if (msgNodes == null || msgNodes.length == 0) {
            Logger.i(TAG, "RestoreMsg, addMsgNodes, msgNodes is null or empty");
            return;
        }
        Logger.i(TAG, "RestoreMsg, addMsgNodes, msgNodes.length = "
                + msgNodes.length);

        // 转换为 UniMsg
        for (McsMsgNode node : msgNodes) {
            // 增加短信MD5计算的重复性校验
            UniMsg uniMsg = new UniMsg();
            DBHandler.getInstance().msgNode2UniMsg(node, uniMsg, false);
            String md5 = DBHandler.getInstance().getUniMsgMD5(uniMsg);

            // A match counts as a duplicate and is never queued; only when its importance flag
            // differs from the stored one is the local copy updated, by message type.
            if (mLocalMsgMd5Maps.containsKey(md5)) {
                Logger.d(TAG, "RestoreMsg, addMsgNodes, msgNodes is exist");
                // 本地数据库已存在，不再还原
                mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.dupMsgNumType, 1);
                // 重要标志不同时，更新本地消息
                if (uniMsg.impt != mLocalMsgMd5Maps.get(md5)) {
                    if (node.msgType == McsMsgNode.MsgType.mms) {
                        DBHandler.getInstance().updateMms(uniMsg);
                    } else {
                        DBHandler.getInstance().updatesms(uniMsg);
                    }
                }
                continue;
            }

            // Anything not typed as MMS is handled as an SMS.
            if (node.msgType == McsMsgNode.MsgType.mms) {
                // 彩信从云端还原
                addMmsMsg(node.id);
            } else {
                addSmsMsg(node);
            }
        }
    }

    /**
     * Same check for UniMsg input, but here a duplicate is only counted: its importance flag is
     * not compared and nothing is updated.
     */
    public static void addMsgNodes(UniMsg[] uniMsgs) {
        if (uniMsgs == null || uniMsgs.length == 0) {
            Logger.i(TAG, "RestoreMsg, addMsgNodes, uniMsgs is null or empty");
            return;
        }
        Logger.i(TAG, "RestoreMsg, addMsgNodes, uniMsgs.length = "
                + uniMsgs.length);

        for (UniMsg uniMsg : uniMsgs) {
            // 增加短信MD5计算的重复性校验
            String md5 = DBHandler.getInstance().getUniMsgMD5(uniMsg);

            if (mLocalMsgMd5Maps.containsKey(md5)) {
                Logger.d(TAG, "RestoreMsg, addMsgNodes, uniMsgs is exist");
                // 本地数据库已存在，不再还原
                mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.dupMsgNumType, 1);

                continue;
            }

            // mType：0 短信，2 彩信
            if (uniMsg.mType == 0) {
                // Other mType values are skipped without touching any counter; an SMS is converted
                // to McsMsgNode and marked success before queueing.
                McsMsgNode msgNode = new McsMsgNode();
                DBHandler.getInstance().uniMsg2MsgNode(uniMsg, msgNode);
                msgNode.result = McsMsgNode.Result.success;
                addSmsMsg(msgNode);
            } else if (uniMsg.mType == 2) {
                // 彩信从云端还原
                addMmsMsg(uniMsg.msgID);
            }
        }
    }

    // 添加单个待还原短信
    private static void addSmsMsg(McsMsgNode node) {
        // RestoreMsgTask owns the SMS queue; a rejected message is counted as failed here, while
        // stored ones are counted later through SaveSmsMsgResponse.
        if (!RestoreMsgTask.getInstant().addSmsMsg(node)) {
            Logger.e(TAG, "RestoreMsg, addSmsMsg, add msg to queue failed");
            // 队列添加失败，放入失败结果
            mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
        }
    }

    /**
     * 计算本地所有统一消息MD5,作为一次性接口调用
     */
    public static void calLocalMsgMd5(boolean isIgnorMMS) {
        // Runs on the calling thread and sends a progress event after each page, so the caller can
        // set localCalMsgNum against localTotalMsgNum.
        Logger.d(TAG, "RestoreMsg, start calLocalMsgMd5");
        // 本地短信的总数
        int localTotal = DBHandler.getInstance().getTotalCount(DBHandler.MSG_SMS);
        int mmsTotal = 0;
        if (!isIgnorMMS) {// 彩信不忽略才做计算
            mmsTotal = DBHandler.getInstance().getTotalCount(DBHandler.MSG_MMS);
        }
        // The total is set before any page is read, for example 1200 SMS and 300 MMS give 1500, so
        // progress has its full total from the first event.
        mMsgRestoreRes.setResultValue(MsgRestoreResult.MsgValueType.localTotalMsgNumType, localTotal + mmsTotal);

        int loopNum = DBHandler.getInstance().getLoopNum(localTotal,
                500);

        // Pages are read 500 at a time at offset i * 500, so the third page starts at 1000;
        // localCalMsgNum grows by the rows actually returned, not by 500.
        for (int i = 0; i < loopNum; i++) {
            // 获取短信的统一消息，每次500条
            McsMsgNode[] tempMsgNodes = DBHandler.getInstance()
                    .getLimitMsg(DBHandler.MSG_SMS, i * 500, 500);

            for (McsMsgNode node : tempMsgNodes) {

                UniMsg msg = new UniMsg();
                DBHandler.getInstance().msgNode2UniMsg(node, msg, false);

                String md5Str = DBHandler.getInstance().getUniMsgMD5(msg);

                // A message whose MD5 is null is counted but not stored, so nothing can match it;
                // a later message with the same MD5 replaces the stored importance flag.
                if (md5Str != null) {
                    mLocalMsgMd5Maps.put(md5Str, msg.impt);
                }
            }
            mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.localCalMsgNumType,
                    tempMsgNodes.length);
            // 回调进度数据
            mMsgCallback.mcsCallback("", null, McsEvent.progress, null);
        }

        // With MMS ignored the MMS pages are never read, leaving them out of both the total and
        // the map.
        if (!isIgnorMMS) {// 彩信不忽略才做计算
            loopNum = DBHandler.getInstance().getLoopNum(mmsTotal, 500);
            for (int i = 0; i < loopNum; i++) {
                // 获取彩信的统一消息，每次500条
                McsMsgNode[] tempMsgNodes = DBHandler.getInstance().getLimitMsg(DBHandler.MSG_MMS, i * 500, 500);

                for (McsMsgNode node : tempMsgNodes) {

                    UniMsg msg = new UniMsg();
                    DBHandler.getInstance().msgNode2UniMsg(node, msg, false);

                    String md5Str = DBHandler.getInstance().getUniMsgMD5(msg);

                    if (md5Str != null) {
                        mLocalMsgMd5Maps.put(md5Str, msg.impt);
                    }
                }
                mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.localCalMsgNumType, tempMsgNodes.length);
                // 回调进度数据
                mMsgCallback.mcsCallback("", null, McsEvent.progress, null);
            }
        }
    }

    public static void disableSmsResore() {
        RestoreMsgTask.getInstant().disableSmsResore();
    }

    public static void enableSmsResore() {
        RestoreMsgTask.getInstant().enableSmsResore();
    }

    public static int getContactQueueSize() {
        return contactSessionLst.size();
    }

    /**
     * Peek leaves the head in place; removeCurContactSession drops it, so the pair walks the queue
     * one entry at a time.
     */
    public static String getCurContactSession() {
        if (contactSessionLst.isEmpty()) {
            return null;
        }
        return contactSessionLst.peek();
    }

    public static String getCurMMSMsg() {
        // Returns the head MMS ID without removing it, or null when the queue is empty;
        // removeCurMMSMsg drops it once it is handled.
        if (mmsTaskQueue.isEmpty()) {
            return null;
        }
        return mmsTaskQueue.peek();
    }

    public static int getMmsQueueSize() {
        return mmsTaskQueue.size();
    }

    // 还原初始化
    public static void init(McsResponse callBack) {

        mMsgCallback = callBack;
        // 彩信消息队列 存放待从云端下载的彩信ID
        mmsTaskQueue.clear();
        // 本地短信MD5存储，重复性判断主要用MD5
        mLocalMsgMd5Maps.clear();

        // 联系人会话队列
        contactSessionLst.clear();

        mMsgRestoreRes = new MsgRestoreResult();
        // 短信 还原 初始化
        RestoreMsgTask.getInstant().init(saveSmsMsgCallback);
    }

    public static synchronized void removeCurContactSession() {
        if (!contactSessionLst.isEmpty()) {
            contactSessionLst.poll();
        }
    }

    public static void removeCurMMSMsg() {
        if (!mmsTaskQueue.isEmpty()) {
            mmsTaskQueue.poll();
        }
    }

    /**
     * A return of 0 from saveMms2DB counts as a failure and any other value as a success; the
     * method is static synchronized, so two calls never store at once.
     */
    public static synchronized void saveMMSMsg2DB(UniMsg msg, byte[] data) {
        if (DBHandler.getInstance().saveMms2DB(msg, data) == 0) {
            mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
        } else {
            mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.sucMsgNumType, 1);
        }
        mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.finishMsgNumType, 1);
    }

    public static void saveSMSMsg2DB() {
        // Starts RestoreMsgTask on the SMS queued so far; its counts come back through
        // saveSmsMsgCallback.
        RestoreMsgTask.getInstant().start();
    }

}
