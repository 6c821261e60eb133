/*
 * Builds the sendNotifySMS XML request; pack() checks the account, then writes account, msisdn and
 * content inside sendNotifySMSReq.
 */
package com.huawei.mcs.cloud.setting.data.sendNotifySMS;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Sends the user a notice by SMS.
 */
public class SendNotifySMSReq extends McsInput {

    public String account;

    public String msisdn;

    public String content;

    /**
     * Only account is validated here; the recipient number and text may be unset.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "SendNotifySMSReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<sendNotifySMS>");
        sb.append("<sendNotifySMSReq>");
        sb.append("<account>").append(account).append("</account>");
        // msisdn is not checked; when null it is sent as an empty element.
        sb.append("<msisdn>").append(msisdn == null ? "" : msisdn).append("</msisdn>");
        // Only content passes through CommonUtil.addCDATA.
        sb.append("<content>").append(content == null ? "" : CommonUtil.addCDATA(content)).append("</content>");
        sb.append("</sendNotifySMSReq>");
        sb.append("</sendNotifySMS>");
        return sb.toString();
    }
}
