/*
 * Builds the sendNotifyEmail XML request; pack() checks the account, then writes account, email
 * and content inside sendNotifyEmailReq.
 */
package com.huawei.mcs.cloud.setting.data.sendNotifyEmail;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Sends the user a notice by e-mail.
 */
public class SendNotifyEmailReq extends McsInput {

    public String account;

    public String email;

    public String content;

    /**
     * Only account is validated; a null email is sent as an empty element rather than rejected.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "SendNotifyEmailReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        // Nothing is built when the check above throws.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<sendNotifyEmail>");
        sb.append("<sendNotifyEmailReq>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<email>").append(email == null ? "" : email).append("</email>");
        // content goes through CommonUtil.addCDATA while email is appended unchanged; null content
        // becomes an empty element.
        sb.append("<content>").append(content == null ? "" : CommonUtil.addCDATA(content)).append("</content>");
        sb.append("</sendNotifyEmailReq>");
        sb.append("</sendNotifyEmail>");
        return sb.toString();
    }
}
