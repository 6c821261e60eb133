/*
 * Copies message records between McloudMsgNode and McsMsgNode in both directions. Enum fields are
 * converted through McloudMsgAdapterEnum, and the attachment array and fields map are shared
 * rather than copied.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterData {
    /**
     * Returns null for null input. Otherwise it builds a new node, field for field, mirroring the
     * McloudMsgNode(McsMsgNode) constructor.
     */
    public static McsMsgNode msgNode(McloudMsgNode data) {
        if (data == null) {
            return null;
        }
        McsMsgNode node = new McsMsgNode();
        node.content = data.content;
        node.sender = data.sender;
        node.receiver = data.receiver;
        node.time = data.time;
        node.msgType = McloudMsgAdapterEnum.msgType(data.msgType);
        node.boxType = McloudMsgAdapterEnum.msgBoxType(data.boxType);
        node.isSend = data.isSend;
        node.isRead = data.isRead;
        node.result = McloudMsgAdapterEnum.msgResult(data.result);
        node.id = data.id;
        node.size = data.size;
        node.number = data.number;
        node.attachment = data.attachment;
        node.fields = data.fields;
        node.locked = data.locked;
        return node;
    }
    
    /**
     * Both a null array and an empty array produce null, not an empty array. A null element
     * becomes a default McloudMsgNode, since the constructor ignores null input.
     */
    public static McloudMsgNode[] msgNodes(McsMsgNode[] datas) {
        if (datas == null) {
            return null;
            
        }
        int size = datas.length;
        if (size > 0) {
            McloudMsgNode[] nodes = new McloudMsgNode[size];
            for (int i = 0; i < size; i++) {
                nodes[i] = new McloudMsgNode(datas[i]);
            }
            return nodes;
        }
        return null;
    }
    
    /**
     * As above, null or empty input gives null. Here, though, a null element stays null: {a, null}
     * becomes {converted a, null}.
     */
    public static McsMsgNode[] msgNodes(McloudMsgNode[] datas) {
        if (datas == null) {
            return null;
        }
        int size = datas.length;
        if (size > 0) {
            McsMsgNode[] nodes = new McsMsgNode[size];
            for (int i = 0; i < size; i++) {
                nodes[i] = msgNode(datas[i]);
            }
            return nodes;
        }
        return null;
    }
}
