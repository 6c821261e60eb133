/*
 * Builds the XML body of a reply to shares. After the account check, pack() writes the account,
 * the catalog and content ID lists, and then readStatus, status and replyAllFlag inside
 * replyShare/replyShareReq. The three int flags are written as whatever numbers the caller set, or
 * 0 if they were never assigned.
 */
package com.huawei.mcs.cloud.share.data.replyshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class ReplyShareReq extends McsInput
{
    public String account;

    public String[] catalogIDList;

    public String[] contentIDList;

    public int status;

    public int readStatus;

    public int replyAllFlag;

    private static final int MAX_LENGTH_ACCOUNT = 128;

    /**
     * Accepts only a non-empty account of at most 128 characters. A 129-character account makes
     * pack() throw McsException before any XML is built.
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(this.account) || this.account.length() > MAX_LENGTH_ACCOUNT)
        {
            throw new McsException(McsError.IllegalInputParam, "ReplyShareReq pack() account is null or error.", 0);
        }
    }

    
    @Override
    public String pack() throws McsException {
        checkInput();
        
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<replyShare>");
        xml.append("<replyShareReq>");
        xml.append("<account>");
        xml.append(this.account);
        xml.append("</account>");
        
        // Each list carries a length attribute equal to the array size, followed by one String
        // child per ID. A null or empty array still yields a self-closing element, so both lists
        // always appear.
        if (!CommonUtil.isStrArrayNullOrEmpty(this.catalogIDList)) {
            xml.append("<catalogIDList");
            final int catalogIDCount = this.catalogIDList.length;
            xml.append(" length=\"" + catalogIDCount);
            xml.append("\">");
            // A null element inside a non-empty array is appended by StringBuffer as the text
            // "null".
            for (String tmpString: this.catalogIDList) {
                xml.append("<String>");
                xml.append(tmpString);
                xml.append("</String>");
            }
            xml.append("</catalogIDList>");
        } else {
            xml.append(" <catalogIDList/>");
        }
        
        if (!CommonUtil.isStrArrayNullOrEmpty(this.contentIDList)) {
            xml.append("<contentIDList");
            final int contentIDCount = this.contentIDList.length;
            xml.append(" length=\"" + contentIDCount);
            xml.append("\">");
            for(String tmpString: this.contentIDList) {
                xml.append("<String>");
                xml.append(tmpString);
                xml.append("</String>");
            }
            xml.append("</contentIDList>");
        } else {
            xml.append("<contentIDList/>");
        }
        
        // The elements are written in the order readStatus, status, replyAllFlag, which differs
        // from the order the fields are declared in; toString follows the declaration order.
        xml.append("<readStatus>").append(readStatus).append("</readStatus>");
        xml.append("<status>").append(status).append("</status>");
        xml.append("<replyAllFlag>").append(replyAllFlag).append("</replyAllFlag>");
        xml.append("</replyShareReq>");
        xml.append("</replyShare>");
        return xml.toString();
    }

    @Override
    public String toString()
    {
        return "ReplyShareReq [account=" + account + ", catalogIDList=" + Arrays.toString(catalogIDList) + ", contentIDList="
                + Arrays.toString(contentIDList) + ", status=" + status + ", readStatus=" + readStatus + ", replyAllFlag="
                + replyAllFlag + "]";
    }

}
