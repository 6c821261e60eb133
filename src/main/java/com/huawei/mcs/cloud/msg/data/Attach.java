package com.huawei.mcs.cloud.msg.data;

/**
 * An attachment of a message: name, type and the (Base64) bytes.
 */
public class Attach {

    public String name;

    public int type;

    public byte[] datas;
}
