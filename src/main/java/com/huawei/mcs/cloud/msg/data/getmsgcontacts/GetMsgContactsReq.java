/*
 * Builds the getMsgContacts XML request; pack() rejects a missing msisdn, then writes all five
 * fields in a fixed order, so every element is present even when unset.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Lists the contacts the user exchanged messages with, from startNum to endNum.
 */
public class GetMsgContactsReq extends McsInput {

    public String msisdn;

    public int operation;

    public int startNum;

    public int endNum;

    public String msgType;

    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetMsgContactsReq pack() msisdn is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getMsgContacts>");
        sb.append("<msisdn>").append(msisdn).append("</msisdn>");
        // operation, startNum and endNum are ints, so unset ones go out as 0; a new request sends
        // <startNum>0</startNum> and <endNum>0</endNum>.
        sb.append("<operation>").append(operation).append("</operation>");
        sb.append("<startNum>").append(startNum).append("</startNum>");
        sb.append("<endNum>").append(endNum).append("</endNum>");
        // A null msgType becomes an empty element rather than the text null, which StringBuffer
        // would otherwise append.
        sb.append("<msgType>").append(msgType == null ? "" : msgType).append("</msgType>");
        sb.append("</getMsgContacts>");
        return sb.toString();
    }
}
