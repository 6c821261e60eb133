package com.huawei.mcs.cloud.trans.data;

/**
 * An offline download task of the server.
 */
public class Offline {

    public String contentID;

    public String ctnName;

    public String dlUrl;

    public String decodeUrl;

    public String urlHash;

    public int state;

    public long totalSize;

    public long revSize;

    public int priority;

    public String createTime;

    public String startTime;

    public String endTime;
}
