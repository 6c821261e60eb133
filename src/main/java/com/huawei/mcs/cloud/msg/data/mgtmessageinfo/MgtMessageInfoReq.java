/*
 * Serializes a mgtMessageInfo request. pack calls checkInput, which requires an ownerMSISDN of 1
 * to 128 characters and exactly one target among catalogID, messageID and contact. It then writes
 * the owner, both ID arrays, the int fields, msgType and contact, logs the resulting XML and
 * returns it. DeleteMsg fills one of the three targets for each request and assigns the object as
 * the input of a MgtMessageInfo request.
 */
package com.huawei.mcs.cloud.msg.data.mgtmessageinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class MgtMessageInfoReq extends McsInput {

    /**
     * owner MSISDN
     */
    public String ownerMSISDN;

    /**
     * catalog IDs
     */
    public String[] catalogID;

    /**
     * message IDs
     */
    public String[] messageID;

    /**
     * operation type
     */
    public int operate;

    /**
     * log type
     */
    public int logType;

    /**
     * message id type
     */
    public int msgIdType;

    /**
     * message type
     */    
    public String msgType;

    /**
     * contact info; only one of catalogID, messageID and contact may be set
     */    
    public String contact;

    /**
     * number control flag
     */
    public int numCtrlFlag;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long", 0);
        }

        // nCount counts how many targets are present. An array counts when
        // CommonUtil.isStrArrayNullOrEmpty reports it non-empty, and contact counts when it is
        // neither null nor empty. For example, catalogID with three IDs and contact "" gives 1 and
        // passes, while catalogID plus messageID gives 2 and an empty request gives 0, and both
        // are rejected.
        int nCount = 0;

        if (!CommonUtil.isStrArrayNullOrEmpty(catalogID))
        {
            nCount++;
        }

        if (!CommonUtil.isStrArrayNullOrEmpty(messageID))
        {
            nCount++;
        }

        if (!StringUtil.isNullOrEmpty(contact))
        {
            nCount++;
        }
        
        if(1 != nCount)
        {
            throw new McsException(McsError.IllegalInputParam, "catalogID/messageID/contact not the only one exist.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // Validation comes first, so a missing owner or an ambiguous target ends in an exception
        // before anything is built.
        checkInput();
        StringBuffer buff = new StringBuffer();

        buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buff.append("<mgtMessageInfo>");
        buff.append("<ownerMSISDN>");
        buff.append(ownerMSISDN);
        buff.append("</ownerMSISDN>");

        if (!CommonUtil.isStrArrayNullOrEmpty(catalogID))
        {
            // The length attribute carries the array size: three IDs produce length="3" followed
            // by three ID elements, each ID appended as it is.
            buff.append("<catalogID length=\"" + catalogID.length + "\">");
            for (String id : catalogID)
            {
                buff.append("<ID>");
                buff.append(id);
                buff.append("</ID>");
            }
            buff.append("</catalogID>");
        }
        else
        {
            // An absent array is still written, as a self-closing element with length="0", so both
            // catalogID and messageID always appear in the body.
            buff.append("<catalogID length=\"0\" />");
        }

        if (!CommonUtil.isStrArrayNullOrEmpty(messageID))
        {
            buff.append("<messageID length=\"" + messageID.length + "\">");
            for (String id : messageID)
            {
                buff.append("<ID>");
                buff.append(id);
                buff.append("</ID>");
            }
            buff.append("</messageID>");
        }
        else
        {
            buff.append("<messageID length=\"0\" />");
        }

        buff.append("<operate>");
        buff.append(operate);
        buff.append("</operate>");

        buff.append("<logType>");
        buff.append(logType);
        buff.append("</logType>");

        buff.append("<msgIdType>");
        buff.append(msgIdType);
        buff.append("</msgIdType>");

        // msgType and contact are tested for emptiness rather than only for null, so "" also
        // yields a self-closing element.
        if (StringUtil.isNullOrEmpty(msgType))
        {
            buff.append("<msgType />");
        }
        else
        {
            buff.append("<msgType>");
            buff.append(msgType);
            buff.append("</msgType>");
        }

        if (StringUtil.isNullOrEmpty(contact))
        {
            buff.append("<contact />");
        }
        else
        {
            buff.append("<contact>");
            buff.append(contact);
            buff.append("</contact>");
        }

        buff.append("</mgtMessageInfo>");
        // The full request XML goes to the debug log under TAG before it is returned.
        Logger.d(TAG, buff.toString());
        return buff.toString();
    }

    @Override
    public String toString() {
        return "MgtMessageInfoReq [ownerMSISDN=" + ownerMSISDN
                + ", catalogID=" + Arrays.toString(catalogID)
                + ", messageID=" + Arrays.toString(messageID) + ", operate="
                + operate + ", logType=" + logType + ", msgIdType="
                + msgIdType + ", msgType=" + msgType
                + ", contact=" + contact + "]";
    }
    
    private static final String TAG = "MgtMessageInfoReq";
}
