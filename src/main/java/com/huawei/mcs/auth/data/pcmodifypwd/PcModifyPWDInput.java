/*
 * Turns a password-change request into an XML string for sending. Callers fill the four public
 * fields and call pack(), which runs checkInput() and then writes user, usertype, oldpwd and
 * newpwd as children of one root element. When any field is null or empty, a McsException with
 * IllegalInputParam is thrown instead.
 */
package com.huawei.mcs.auth.data.pcmodifypwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * pc modify pwd module 
 *
 */
public class PcModifyPWDInput extends McsInput{

    private final static String TAG = "PcModifyPWDInput";
    
    public String user;
    
    public String usertype;
    
    public String oldpwd;
    
    public String newpwd;

    
    
    /**
     * Tests run in field order and stop at the first failure, so with user and newpwd both empty
     * only the user message is reported.
     */
    private void checkInput() throws McsException{
        if(StringUtil.isNullOrEmpty(user)){
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() user is null.", 0);
        }
        if(StringUtil.isNullOrEmpty(usertype)){
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() usertype is null.", 0);
        }
        if(StringUtil.isNullOrEmpty(oldpwd)){
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() oldpwd is null.", 0);
        }
        if(StringUtil.isNullOrEmpty(newpwd)){
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() newpwd is null.", 0);
        }
        
    }
    @Override
    public String pack() throws McsException{
        checkInput();
        // The XML is built in one StringBuffer, with the declaration first and the elements in a
        // fixed order.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<root>");
        buffer.append("<user>").append(CommonUtil.addCDATA(user)).append("</user>");
        // Unlike the other three values, usertype is written without CDATA wrapping.
        buffer.append("<usertype>").append(usertype).append("</usertype>");
        buffer.append("<oldpwd>").append(CommonUtil.addCDATA(oldpwd)).append("</oldpwd>");
        buffer.append("<newpwd>").append(CommonUtil.addCDATA(newpwd)).append("</newpwd>");
        buffer.append("</root>");
        Logger.d(TAG, "pack()");
        return buffer.toString();
    }
    @Override
    public String toString() {
        return "PcModifyPWDInput [user=" + user + ", usertype=" + usertype
                + ", oldpwd=" + oldpwd + ", newpwd=" + newpwd + "]";
    }

    


}
