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

        // Equality compares toString output, so it covers only the printed fields. locked, result,
        // attachment, number, size and fields are ignored.
        return this.toString().equals(((McsMsgNode) obj).toString());
    }

    @Override
    public int hashCode() {
        // With assertions enabled this throws AssertionError. Otherwise every node shares one
        // hash, so hashed collections fall back to equals.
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
    public McsMsgNode$MsgType msgType;
    public String time;
    public String sender;
    public String receiver;
    public String content;
    public McsMsgNode$BoxType boxType;
    public int locked;
    public McsMsgNode$Result result;
    public boolean isSend;
    public boolean isRead;

    public byte[] attachment;
    public int number; // 联系人电话号码数目
    public int size; // 短信的数目
    public Map<String, String> fields;
}
