/*
 * Builds the recordOprLogEx XML request for one user action; pack() checks the account, then
 * writes account, operType, operTime and extInfo inside userBehaviorLog.
 */
package com.huawei.mcs.cloud.setting.data.recordOprLogEx;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * A user action to log.
 */
public class UserBehaviorLog extends McsInput {

    public String account;

    public String operType;

    public String operTime;

    public String extInfo;

    /**
     * A null or empty account throws IllegalInputParam; operType and operTime are not checked.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "UserBehaviorLog pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<recordOprLogEx>");
        sb.append("<userBehaviorLog>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<operType>").append(operType == null ? "" : operType).append("</operType>");
        // operTime is a string sent exactly as given, so its format is up to the caller; null
        // becomes an empty element.
        sb.append("<operTime>").append(operTime == null ? "" : operTime).append("</operTime>");
        // extInfo is passed through CommonUtil.addCDATA, unlike the other text fields.
        sb.append("<extInfo>").append(extInfo == null ? "" : CommonUtil.addCDATA(extInfo)).append("</extInfo>");
        sb.append("</userBehaviorLog>");
        sb.append("</recordOprLogEx>");
        return sb.toString();
    }
}
