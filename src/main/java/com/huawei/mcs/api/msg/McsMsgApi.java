package com.huawei.mcs.api.msg;

import com.huawei.mcs.api.base.McsOperation;

/**
 * Message calls return an McsOperation. backupMsg, restoreMsg and deleteMsg each pair an array of
 * nodes with an array of phone strings, and sumMsg selects messages by an int boxFlag.
 */
public interface McsMsgApi {

    /**
     * 查询短信列表。
     * 
     * @param context
     * @param startIndex
     * @param number
     * @param order
     * @param threadName
     * @param listener
     * @return
     */
    public McsOperation listMsg(Object context, int startIndex, int number, McsMsgNode.Order order, String threadName,
            McsMsgListener listener);

    /**
     * 统计短信数。
     * 
     * @param context
     * @param listener
     * @param boxFlag
     * @return
     */
    public McsOperation sumMsg(Object context, McsMsgListener listener, int boxFlag);

    /**
     * 备份短信到云端。
     * 
     * @param context
     * @param listener
     * @return
     */
    public McsOperation backupMsg(Object context, McsMsgNode[] node, String[] sendPhones, McsMsgListener listener);

    /**
     * 从云端恢复短信到手机。
     * 
     * @param context
     * @param listener
     * @return
     */
    public McsOperation restoreMsg(Object context, McsMsgNode[] node, String[] restorePhones,
            McsMsgListener listener);

    /**
     * 短信删除，包括手机端和云端。
     * 
     * @param context
     * @param listener
     * @return
     */
    public McsOperation deleteMsg(Object context, McsMsgNode[] deleteNode, String[] deletePhones, boolean isIgnorData,
            McsMsgListener listener);

    /**
     * Pages message sessions by startIndex and number like listMsg, but takes no order or thread
     * name.
     */
    public McsOperation listMsgSession(Object context, int startIndex, int number, McsMsgListener listener);
}
