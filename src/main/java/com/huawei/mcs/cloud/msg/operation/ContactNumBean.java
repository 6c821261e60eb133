package com.huawei.mcs.cloud.msg.operation;

/**
 * A contact and how many messages the cloud holds for it; sorts by that number, smallest first.
 */
public class ContactNumBean implements Comparable<ContactNumBean> {

    public String contactID;

    public int msgNum;

    @Override
    public int compareTo(ContactNumBean another) {
        return msgNum < another.msgNum ? -1 : (msgNum == another.msgNum ? 0 : 1);
    }
}
