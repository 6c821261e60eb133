/*
 * Parses the task answer; getUsrTaskRes holds taskUserInfo entries side by side, with no wrapper
 * element.
 */
package com.huawei.mcs.cloud.setting.data.getUsrTask;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The user's tasks as the XML answer holds them.
 */
@Root(strict = false)
public class GetUsrTaskOutputTransfer {

    @Element(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getUsrTaskRes", required = false)
    public UsrTaskRes getUsrTaskRes;


    @Root(strict = false)
    public static class UsrTaskRes {
        /**
         * Inline list: each taskUserInfo element directly under getUsrTaskRes becomes one item.
         */
        @ElementList(entry = "taskUserInfo", inline = true, required = false)
        public List<TaskUserInfo> taskUserInfo;
    }
}
