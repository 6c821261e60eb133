/*
 * Builds the addMsg request body: an XML declaration, usrType, then the message's own uniMsg
 * fragment from UniMsg.pack().
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.UniMsg;

/**
 * Backs one message up.
 */
public class AddMsgReq extends McsInput {

    public int usrType;

    public UniMsg uniMsg;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<addMsg>");
        sb.append("<usrType>").append(usrType).append("</usrType>");
        // A null uniMsg leaves only usrType inside addMsg; no input check runs before packing.
        if (uniMsg != null) {
            sb.append(uniMsg.pack());
        }
        sb.append("</addMsg>");
        return sb.toString();
    }
}
