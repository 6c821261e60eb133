/*
 * Holds one short or multimedia message record on this API's side of the adapter layer. The
 * constructor copies a McsMsgNode into this form, converting its enums through
 * McloudMsgAdapterEnum. McloudMsgAdapterData performs the same copy in the reverse direction.
 * Equality is based on the toString text, and the hash is a constant.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterEnum;
import com.huawei.mcs.api.msg.McsMsgNode;

import java.util.Map;

public class McloudMsgNode {
    
    // 短信记录
    public McloudMsgNode() {}
    
    /**
     * A null node leaves every field at its default (null, false or 0). The attachment array and
     * the fields map are assigned by reference, so this node and the source node share the same
     * objects.
     */
    public McloudMsgNode(McsMsgNode node) {
        if (node != null) {
            content = node.content;
            sender = node.sender;
            receiver = node.receiver;
            time = node.time;
            msgType = McloudMsgAdapterEnum.msgType(node.msgType);
            boxType = McloudMsgAdapterEnum.msgBoxType(node.boxType);
            isSend = node.isSend;
            isRead = node.isRead;
            result = McloudMsgAdapterEnum.msgResult(node.result);
            id = node.id;
            size = node.size;
            number = node.number;
            attachment = node.attachment;
            fields = node.fields;
            locked = node.locked;
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        // Equality compares the toString output. Size, number, attachment, fields and result do
        // not appear in that output, so two nodes that differ only in those values are equal.
        if (obj == null) {
            return false;
        }
        if (obj instanceof McloudMsgNode) {
            return toString().equals(obj.toString());
        }
        return false;
    }
    
    /**
     * With assertions enabled, any call throws an AssertionError. Otherwise every node hashes to
     * 42, which stays consistent with equals but puts all nodes in a single hash bucket.
     */
    @Override
    public int hashCode() {
        // hashCode未设计，禁止使用
        assert false : "hashCode not designed";
        return 42; // any arbitrary constant will do,这个数可以是任意正整数
    }
    
    @Override
    public String toString() {
        // The fields listed here are exactly the ones that equals compares. Adding or removing a
        // field changes which nodes count as equal.
        return "MsgNode [ " + "id=" + id + ", msgType=" + msgType + ", "
            + "boxType=" + boxType + ", " + "time=" + time + ", "
            + "sender=" + sender + ", " + "receiver=" + receiver + ", "
            + "content=" + content + ", " + "isSend=" + isSend + ", "
            + "isRead=" + isRead + ", " + "locked = "+ locked + " ]";
    }
    
    // 消息发送类型 sms - SMS; mms - MMS.
    public enum MsgType {
        sms, mms
    }
    
    // 信箱类型
    public enum BoxType {
        inbox, outbox, draft
    }
    
    // 消息操作结果
    public enum Result {
        success, duplication, fail, ignor
    }
    
    // 列出短信排序类型
    public enum Order {
        /**
         * Each sort key has a _Reverse counterpart. McloudMsgSdk.listMsg converts the chosen value
         * with McloudMsgAdapterEnum.msgOrder before passing it on.
         */
        date, date_Reverse, sender, sender_Reverse, receiver, receiver_Reverse, thread, thread_Reverse
    }
    
    /** 短信ID */
    public String id;
    
    /** 短信接收方 */
    public String receiver;
    
    /** 短信发送方 */
    public String sender;
    
    /** 短信内容 */
    public String content;
    
    /** 是否是发件，是为true，否则为false */
    public boolean isSend;
    
    /** 是否已读，已读为true，否则为false */
    public boolean isRead;
    
    /** MsgType，短信发送类型 */
    public MsgType msgType;
    
    /** 短信在盒子中类型 */
    public BoxType boxType;
    
    /** 短信发送与接收时间 */
    public String time;
    
    /// 以下为MMS特有成员
    
    /** 彩信附件大小 */
    public int size;
    
    /** 彩信附件数量 */
    public int number;
    
    /** 彩信附件描述 */
    public byte[] attachment;
    
    /** 更新结果 */
    public Result result;
    
    /// 扩展字段
    public Map<String, String> fields;
    
    /** 消息是否加锁 */
    public int locked;
}
