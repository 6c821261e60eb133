package com.huawei.mcs.api.msg;

/**
 * Sort keys for listMsg, each with a _Reverse counterpart.
 */
public enum McsMsgNode$Order {
    date, date_Reverse, sender, sender_Reverse, receiver, receiver_Reverse, thread, thread_Reverse,
}
