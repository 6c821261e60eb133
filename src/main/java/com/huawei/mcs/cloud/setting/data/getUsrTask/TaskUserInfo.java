package com.huawei.mcs.cloud.setting.data.getUsrTask;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A task of the user and how far it is done.
 */
@Root(name = "taskUserInfo", strict = false)
public class TaskUserInfo {

    @Element(name = "taskID", required = false)
    public String taskID;

    @Element(name = "state", required = false)
    public int state;
}
