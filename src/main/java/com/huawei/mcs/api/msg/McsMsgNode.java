/*
 * Holds one SMS or MMS message record as plain public fields, with enums for its box, type, list
 * order and per-item outcome. Equality compares the toString text, so only the fields printed
 * there count, and hashing returns one constant for every node.
 */
package com.huawei.mcs.api.msg;

import java.util.Map;

public class McsMsgNode {
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if ((obj instanceof McsMsgNode) == false) {
            return false;
        }

        // Two nodes are equal when id, msgType, boxType, time, sender, receiver, content, isSend
        // and isRead all print the same; locked, result, attachment, number, size and fields are
        // ignored.
        return this.toString().equals(((McsMsgNode) obj).toString());
    }

    @Override
    public int hashCode() {
        assert false : "hashCode not designed";
        return 42; // any arbitrary constant will do
    }

    @Override
    public String toString() {
        return "MsgNode [ id=" + id + ", msgType=" + msgType + ", boxType=" + boxType + ", time=" + time + ", sender="
                + sender + ", receiver=" + receiver + ", content=" + content + ", isSend=" + isSend + ", isRead="
                + isRead + " ]";
    }

    public String id;
    public McsMsgNode.MsgType msgType;
    public String time;
    public String sender;
    public String receiver;
    public String content;
    public McsMsgNode.BoxType boxType;
    public int locked;
    public McsMsgNode.Result result;
    public boolean isSend;
    public boolean isRead;

    public byte[] attachment;
    public int number; // 联系人电话号码数目
    public int size; // 短信的数目
    public Map<String, String> fields;

    public enum BoxType {
        inbox, outbox, draft
    }

    public enum MsgType {
        sms, mms
    }

    public enum Order {
        date, date_Reverse, sender, sender_Reverse, receiver, receiver_Reverse, thread, thread_Reverse,
    }

    public enum Result {
        success, duplication, fail, ignor
    }
}
