package com.huawei.mcs.cloud.msg.sdk;

import com.huawei.mcs.api.msg.McsMsgApi;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode.Order;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.mcs.cloud.msg.operation.DeleteMsg;
import com.huawei.mcs.cloud.msg.operation.ListMsg;
import com.huawei.mcs.cloud.msg.operation.ListMsgSession;
import com.huawei.mcs.cloud.msg.operation.RestoreMsg;
import com.huawei.mcs.cloud.msg.operation.SumMsg;

/**
 * Hands out message operations. Backup, list, session list and restore go through getInstance()
 * and then init(). Delete and sum build a new operation object on every call. In each case the
 * caller gets the operation already configured with its arguments.
 */
public class McsMsgSdk implements McsMsgApi {

    /**
     * 备份短信
     * 
     * @param content 可用的账号信息
     * @param nodes 短信信息列表
     * @param grpUaIds 设备ID列表
     * @param listener
     * @return BackupMsg实例
     */
    @Override
    public McsBaseOperation backupMsg(Object content, McsMsgNode[] nodes, String[] grpUaIds, McsMsgListener listener) {
        // init() must run before the operation is returned. Otherwise the caller receives it
        // without this call's content, nodes, device IDs and listener.
        BackupMsg bm = BackupMsg.getInstance();
        bm.init(content, nodes, grpUaIds, listener);
        return bm;
    }

    /**
     * 删除短信
     * 
     * @param content 可用的账号信息
     * @param nodes 短信信息列表
     * @param grpUaIds 设备ID列表
     * @param del_local 是否删除本地短信
     * @param listener
     * @return DeleteMsg实例
     */
    @Override
    public McsBaseOperation deleteMsg(Object content,
                                      McsMsgNode[] nodes,
                                      String[] grpUaIds,
                                      boolean del_local,
                                      McsMsgListener listener) {
        // The delete arguments go straight to the constructor, so no separate init step is needed.
        return new DeleteMsg(content, nodes, grpUaIds, del_local, listener);
    }

    /**
     * 获取短信列表。
     * 
     * @param content 可用的账号信息
     * @param startIndex 开始索引，规则(bNum)
     * @param endIndex 结束索引，规则(eNum)
     * @param sort 排序方式{@link com.huawei.mcs.api.msg.McsMsgNode.Order}，规则(srt & srtDr)
     * @param grpUaIds 设备ID列表
     * @param listener
     * @return ListMsg实例
     */
    @Override
    public McsBaseOperation listMsg(Object content,
                                    int startIndex,
                                    int endIndex,
                                    Order sort,
                                    String grpUaIds,
                                    McsMsgListener listener) {
        ListMsg lm = ListMsg.getInstance();
        // grpUaIds is a single String here, while backup, delete and restore take a String array.
        lm.init(content, startIndex, endIndex, sort, grpUaIds, listener);
        return lm;
    }

    /**
     * 获取短信会话列表。
     * 
     * @param content 可用的账号信息
     * @param startIndex 开始索引，规则(bNum)
     * @param endIndex 结束索引，规则(eNum)
     * @param listener
     * @return ListMsgSession实例
     */
    @Override
    public McsBaseOperation listMsgSession(Object content, int startIndex, int endIndex, McsMsgListener listener) {
        ListMsgSession lms = ListMsgSession.getInstance();
        lms.init(content, startIndex, endIndex, listener);
        return lms;
    }

    /**
     * 还原短信
     * 
     * @param content 可用的账号信息
     * @param nodes 短信信息列表
     * @param grpUaIds 设备ID列表
     * @param listener
     * @return RestoreMsg实例
     */
    @Override
    public McsBaseOperation restoreMsg(Object content, McsMsgNode[] nodes, String[] grpUaIds, McsMsgListener listener) {
        RestoreMsg rm = RestoreMsg.getInstance();
        rm.init(content, nodes, grpUaIds, listener);
        return rm;
    }

    /**
     * 获取短信统计
     * 
     * @param content 可用的账号信息
     * @param listener
     * @param mode
     * @return SumMsg实例
     */
    @Override
    public McsBaseOperation sumMsg(Object content, McsMsgListener listener, int mode) {
        // The listener comes before mode in this signature, which is the reverse of the other
        // methods, where the listener is last.
        return new SumMsg(content, listener, mode);
    }

}
