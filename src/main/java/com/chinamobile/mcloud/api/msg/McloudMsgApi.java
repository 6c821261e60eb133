/*
 * Declares the short-message cloud operations: back up, delete, list, list sessions, restore and
 * count. Every method takes an opaque extData object and a McloudMsgListener, and returns a
 * McloudOperation.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * McloudMsgSdk is the implementation shown here. It forwards each call to the underlying McsApi
 * message interface.
 */
public interface McloudMsgApi {
    
    // 备份短信
    McloudOperation backupMsg(Object extData, McloudMsgListener msgListener, McloudMsgNode[] nodes, String[] fields);
    
    // 删除短信
    McloudOperation deleteMsg(Object extData, McloudMsgListener msgListener, McloudMsgNode[] nodes, String[] fields, boolean isToRecycle);
    
    // 该接口用于查询云端的短信列表。
    McloudOperation listMsg(Object extData, McloudMsgListener msgListener, int recordOffset, int maxRecord, McloudMsgNode.Order order, String querySql);
    
    // 列出短信会话
    McloudOperation listMsgSession(Object extData, McloudMsgListener msgListener, int recordOffset, int maxRecord);
    
    // 恢复短信
    McloudOperation restoreMsg(Object extData, McloudMsgListener msgListener, McloudMsgNode[] nodes, String[] fields);
    
    // 查询短信总数
    McloudOperation sumMsg(Object extData, McloudMsgListener msgListener, int queryType);
}
