/*
 * Builds the newEvent XML request; pack() checks the account, then writes six fields in a fixed
 * order inside newEventReq, turning any null text field into an empty element.
 */
package com.huawei.mcs.cloud.setting.data.newEvent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Reports transfers to the time line; subObjects is the &lt;obj&gt; list, already XML.
 */
public class NewEventReq extends McsInput {

    public String account;

    public int eventType;

    public int objectNum;

    public String space;

    public String extInfo;

    public String subObjects;

    /**
     * Only account is required; the other fields may stay unset.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "NewEventReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<newEvent>");
        sb.append("<newEventReq>");
        sb.append("<account>").append(account).append("</account>");
        // eventType and objectNum are ints, so unset ones go out as 0.
        sb.append("<eventType>").append(eventType).append("</eventType>");
        sb.append("<objectNum>").append(objectNum).append("</objectNum>");
        sb.append("<space>").append(space == null ? "" : space).append("</space>");
        // Only extInfo goes through CommonUtil.addCDATA; space and subObjects are appended
        // unchanged.
        sb.append("<extInfo>").append(extInfo == null ? "" : CommonUtil.addCDATA(extInfo)).append("</extInfo>");
        // subObjects is inserted as is, so it must already be well-formed XML or the whole body is
        // malformed.
        sb.append("<subObjects>").append(subObjects == null ? "" : subObjects).append("</subObjects>");
        sb.append("</newEventReq>");
        sb.append("</newEvent>");
        return sb.toString();
    }

    /**
     * Lists only account, eventType and objectNum, leaving out space, extInfo and subObjects.
     */
    @Override
    public String toString() {
        return "NewEventReq [account=" + account + ", eventType=" + eventType + ", objectNum=" + objectNum + "]";
    }
}
