/*
 * Builds the XML request body that syncs upload task info for one account. pack() first validates
 * the account, then serializes the account and the task list, and liteTaskInfoToString writes each
 * task's taskID, contentID and optional path.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class SyncUploadTaskInfoInput extends McsInput {
    public String account;
    public LiteTaskInfo[] taskList;

    /**
     * Rejects an account that is null, empty or longer than 128 characters. The task list is not
     * checked here.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
    }

    private String covertToString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<syncUploadTaskInfo>");
        sb.append("<account>").append(account).append("</account>");
        sb.append(liteTaskInfoToString(taskList));
        sb.append("</syncUploadTaskInfo>");
        return sb.toString();
    }

    /**
     * If the array is null, the output is still a taskList element: its length is 0 and it holds
     * one empty liteTaskInfo. The length attribute is read from the taskList field, and the only
     * caller passes that same field.
     */
    private String liteTaskInfoToString(LiteTaskInfo[] array) {
        StringBuffer sb = new StringBuffer();
        LiteTaskInfo liteTaskInfo = null;
        if (array != null) {
            sb.append("<taskList length=\"" + taskList.length + "\">");
            for (LiteTaskInfo ele : array) {
                liteTaskInfo = ele;
                sb.append("<liteTaskInfo>");
                // A null taskID or contentID is appended as the text "null", because that is how
                // StringBuffer appends a null.
                sb.append("<taskID>").append(liteTaskInfo.taskID).append("</taskID>");
                sb.append("<contentID>").append(liteTaskInfo.contentID).append(
                        "</contentID>");
                // Path is the only optional child: it is left out entirely when null.
                if (liteTaskInfo.path != null) {
                    sb.append("<path>").append(liteTaskInfo.path).append("</path>");
                }
                sb.append("</liteTaskInfo>");
            }
        } else {
            sb.append("<taskList length=\"0\">");
            sb.append("<liteTaskInfo>");
            sb.append("</liteTaskInfo>");
        }
        sb.append("</taskList>");
        return sb.toString();
    }

    /**
     * Validation runs before serialization, so a bad account throws McsException and no XML is
     * built.
     */
    public String pack() throws McsException {
        checkInput();
        return covertToString();
    }

    @Override
    public String toString() {
        return "SyncUploadTaskInfoInput [account=" + account + ", taskList=" + Arrays.toString(taskList) + "]";
    }

}
