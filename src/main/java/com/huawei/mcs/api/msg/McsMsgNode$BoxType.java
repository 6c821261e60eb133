package com.huawei.mcs.api.msg;

/**
 * Mailbox a message sits in, held in McsMsgNode.boxType.
 */
public enum McsMsgNode$BoxType {
    inbox, outbox, draft
}
