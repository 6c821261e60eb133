/*
 * Builds the XML body of a delete-upload-task request from public fields. pack validates account
 * and uploadTaskID through checkInput, then covertToString writes the delUploadTask document. Both
 * private methods are reached only through pack, in that order.
 */
package com.huawei.mcs.cloud.trans.data.deluploadtask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * delUploadTask request.input
 * 
 */
public class DelUploadtaskInput extends McsInput {
    public String account;
    public String uploadTaskID;
    public String fileName;
    public String path;

    private void checkInput() throws McsException {
        // account is required and limited to 128 characters, while uploadTaskID only has to be
        // non-empty and has no length bound.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        if (StringUtil.isNullOrEmpty(uploadTaskID)) {
            throw new McsException(McsError.IllegalInputParam, "UploadTaskID length is error", 0);
        }
    }

    private String covertToString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<delUploadTask>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<taskID>").append(uploadTaskID).append("</taskID>");
        // fileName and path are not validated; fileName goes through CommonUtil.addCDATA, and a
        // null path is appended by StringBuffer as the text "null".
        sb.append("<fileName>").append(CommonUtil.addCDATA(fileName)).append("</fileName>");
        sb.append("<path>").append(path).append("</path>");
        sb.append("</delUploadTask>");
        return sb.toString();
    }

    public String pack() throws McsException {
        checkInput();
        return covertToString();
    }

    @Override
    public String toString() {
        return "DelUploadtaskInput [account=" + account + ", uploadTaskID=" + uploadTaskID + ", fileName=" + fileName
                + ", path=" + path + "]";
    }
}
