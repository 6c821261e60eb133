package com.huawei.mcs.cloud.trans.data;

/**
 * An upload task whose progress is asked for.
 */
public class LiteTaskInfo {

    public String taskID;

    public String contentID;

    public String path;
}
