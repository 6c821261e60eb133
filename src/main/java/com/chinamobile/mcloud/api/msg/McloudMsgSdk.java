/*
 * Implements McloudMsgApi as a process-wide singleton that wraps an McsApi. Each method follows
 * the same path: it converts its arguments through the adapter classes, calls the matching method
 * on mcsSdk.mcsMsgApi(), and wraps the returned value with McloudBaseAdapterOper.operation. The
 * listener is wrapped by McloudMsgAdapterOper.msgListener, and node arrays are converted by
 * McloudMsgAdapterData.msgNodes.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterData;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterEnum;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterOper;
import com.huawei.mcs.api.McsApi;

/**
*短信类
*
*/
public class McloudMsgSdk implements McloudMsgApi {
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static McloudMsgSdk instance = null;
    
    /**
     * Every operation is delegated through this object's mcsMsgApi().
     */
    private McsApi mcsSdk = null;
    
    private McloudMsgSdk(McsApi api) {
        mcsSdk = api;
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance. The api passed to the
     * first call is kept, and api arguments on later calls are ignored.
     */
    public static synchronized McloudMsgSdk getInstance(McsApi api) {
        if (instance == null) {
            instance = new McloudMsgSdk(api);
        }
        return instance;
    }
    
    /**
    备份短信
    */
    public McloudOperation backupMsg(Object extData, McloudMsgListener msgListener, McloudMsgNode[] nodes, String[] fields) {
        // A null or empty nodes array reaches backupMsg as null, because that is what
        // McloudMsgAdapterData.msgNodes returns for either case.
        return McloudBaseAdapterOper.operation(mcsSdk.mcsMsgApi().backupMsg(extData, McloudMsgAdapterData.msgNodes(nodes), fields, McloudMsgAdapterOper.msgListener(msgListener)));
    }
    
    /**
    删除短信
    */
    public McloudOperation deleteMsg(Object extData, McloudMsgListener msgListener, McloudMsgNode[] nodes, String[] myNum, boolean isToRecycle) {
        // The myNum array is passed as the third argument, in the same position that the other
        // node methods use for fields. The listener goes last, after isToRecycle.
        return McloudBaseAdapterOper.operation(mcsSdk.mcsMsgApi().deleteMsg(extData, McloudMsgAdapterData.msgNodes(nodes), myNum, isToRecycle, McloudMsgAdapterOper.msgListener(msgListener)));
    }
    
    /**
    该接口用于查询云端的短信列表。
    */
    public McloudOperation listMsg(Object extData, McloudMsgListener msgListener, int recordOffset, int maxRecord, McloudMsgNode.Order order, String querySql) {
        // Only the order argument needs enum conversion here. The offset, maxRecord and querySql
        // values pass through unchanged.
        return McloudBaseAdapterOper.operation(mcsSdk.mcsMsgApi().listMsg(extData, recordOffset, maxRecord, McloudMsgAdapterEnum.msgOrder(order), querySql, McloudMsgAdapterOper.msgListener(msgListener)));
    }
    
    /**
    列出短信会话
    */
    public McloudOperation listMsgSession(Object extData, McloudMsgListener msgListener, int recordOffset, int maxRecord) {
        return McloudBaseAdapterOper.operation(mcsSdk.mcsMsgApi().listMsgSession(extData, recordOffset, maxRecord, McloudMsgAdapterOper.msgListener(msgListener)));
    }
    
    /**
    恢复短信
    */
    public McloudOperation restoreMsg(Object extData, McloudMsgListener msgListener, McloudMsgNode[] nodes, String[] fields) {
        return McloudBaseAdapterOper.operation(mcsSdk.mcsMsgApi().restoreMsg(extData, McloudMsgAdapterData.msgNodes(nodes), fields, McloudMsgAdapterOper.msgListener(msgListener)));
    }
    
    /**
    查询短信总数
    */
    public McloudOperation sumMsg(Object extData, McloudMsgListener msgListener, int queryType) {
        // The underlying sumMsg takes the listener before queryType, which is the reverse of this
        // method's parameter order.
        return McloudBaseAdapterOper.operation(mcsSdk.mcsMsgApi().sumMsg(extData, McloudMsgAdapterOper.msgListener(msgListener), queryType));
    }
    
}
