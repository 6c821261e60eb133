package com.huawei.mcs.api.msg;

/**
 * Message kind held in McsMsgNode.msgType: sms or mms.
 */
public enum McsMsgNode$MsgType {
    sms, mms
}
