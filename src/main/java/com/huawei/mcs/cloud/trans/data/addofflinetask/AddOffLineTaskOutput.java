/*
 * Reads the taskID element of a reply. If it is absent, taskID stays null.
 */
package com.huawei.mcs.cloud.trans.data.addofflinetask;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AddOffLineTaskOutput {

    @Element(name = "taskID", required = false)
    public String taskID;
}
