/*
 * Packs a token refresh request into XML. pack() requires a non-empty token and at least one of
 * account or userid. It then writes token, followed by whichever of userid, account and clienttype
 * are non-empty, each wrapped by CommonUtil.addCDATA.
 */
package com.huawei.mcs.auth.data.tokenrefresh;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class TokenRefreshInput extends McsInput{

    private final static String TAG = "TokenRefreshInput";
    
    public String account;
    
    public String userid;
    
    public String token;
    
    
    /**
     * Optional, and left out of the XML when null or empty.
     */
    public String clienttype;
    
    private void checkInput() throws McsException{
        if(StringUtil.isNullOrEmpty(token)){
            throw new McsException(McsError.IllegalInputParam, "TokenRefreshInput pack() token is null.", 0);
        }
        
        // Both identifiers may be given. The check fails only when both are null or empty, for
        // example account "" with userid null.
        if(StringUtil.isNullOrEmpty(account) && StringUtil.isNullOrEmpty(userid)){
            throw new McsException(McsError.IllegalInputParam, "TokenRefreshInput pack() account and userid is null.", 0);
        }
    }
    
    @Override
    public String pack() throws McsException{
        checkInput();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<root>");
        buffer.append("<token>").append(CommonUtil.addCDATA(token)).append("</token>");
        // An empty optional value produces no element at all rather than an empty tag, so the root
        // holds from two to four children.
        if(!StringUtil.isNullOrEmpty(userid)){
            buffer.append("<userid>").append(CommonUtil.addCDATA(userid)).append("</userid>");
        }
        if(!StringUtil.isNullOrEmpty(account)){
            buffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        }
        if(!StringUtil.isNullOrEmpty(clienttype)){
            buffer.append("<clienttype>").append(CommonUtil.addCDATA(clienttype)).append("</clienttype>");
        }
        
        buffer.append("</root>");
        Logger.d(TAG, "pack()");
        return buffer.toString();
    }
    

    @Override
    public String toString() {
        return "TokenRefreshInput [account=" + account + ", userid=" + userid
                + ", token=" + token +"]";
    }


}
