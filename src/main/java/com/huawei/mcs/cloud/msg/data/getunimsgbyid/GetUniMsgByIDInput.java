/*
 * Builds the XML body of a getUniMsgByID request. pack calls checkInput, which requires account (1
 * to 128 characters) and msgID (1 to 32 characters) and throws McsException with IllegalInputParam
 * otherwise, then writes both values into a getUniMsgByID element.
 */
package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetUniMsgByIDInput extends McsInput {
    public String account;
    public String msgID;
        
    private void checkInput() throws McsException {
        
        if(StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        if(StringUtil.isNullOrEmpty(msgID) || msgID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "msgID is error", 0);
        }        
    }    

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer requestData = new StringBuffer();
        requestData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        requestData.append("<getUniMsgByID>");
        // Both values are appended without null guards because checkInput has already rejected
        // null and empty ones.
        requestData.append("<account>").append(account).append("</account>");                        
        requestData.append("<msgID>").append(msgID).append("</msgID>");
        requestData.append("</getUniMsgByID>");
        return requestData.toString();        
    }

    @Override
    public String toString()
    {
        return "GetUniMsgByIDInput [account=" + account + ", msgID=" + msgID
                + "]";
    }
    
}
