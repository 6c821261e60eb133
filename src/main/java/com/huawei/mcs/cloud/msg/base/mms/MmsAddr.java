package com.huawei.mcs.cloud.msg.base.mms;

/**
 * A row of an MMS's address table: the address, its type (from, to, cc, bcc) and its charset.
 */
public class MmsAddr {

    public String address;

    public int type;

    public int charset;
}
