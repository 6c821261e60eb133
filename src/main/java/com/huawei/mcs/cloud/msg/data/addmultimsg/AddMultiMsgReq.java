/*
 * Builds the addMultiMsg request body, wrapping one UniMsg.pack() fragment per message in a
 * uniMsgLst element.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.UniMsg;

/**
 * Backs several messages up at once.
 */
public class AddMultiMsgReq extends McsInput {

    public int usrType;

    public UniMsg[] uniMsgs;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<addMultiMsg>");
        sb.append("<usrType>").append(usrType).append("</usrType>");
        // A null array leaves uniMsgLst out; otherwise length counts the messages, so five give
        // length="5". Entries must be non-null, and the single usrType applies to all of them.
        if (uniMsgs != null) {
            sb.append("<uniMsgLst length=\"").append(uniMsgs.length).append("\">");
            for (UniMsg item : uniMsgs) {
                sb.append(item.pack());
            }
            sb.append("</uniMsgLst>");
        }
        sb.append("</addMultiMsg>");
        return sb.toString();
    }
}
