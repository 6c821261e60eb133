/*
 * Packs a dynamic-password check into XML. checkInput() allows at most one of account and msisdn,
 * caps each at 128 characters and requires secinfo of 1 to 32 characters. pack() then writes
 * whichever identifier is present, then secinfo, then reqType and pwd when they are non-empty.
 * Neither identifier is required, so a body with only secinfo passes.
 */
package com.huawei.mcs.auth.data.verifydyncpwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 动态密码校验所需的输入类
 * 
 * 
 */
public class VerifyDyncPwdInput extends McsInput {

    private final static String TAG = "VerifyDyncPwdInput";
    
    /**
     * 用户的账号，可选
     */
    public String account;
    
    /**
     * Alternative to account; setting both is rejected.
     */
    public String msisdn;

    /**
     * 动态令牌密码加密信息，必填
     */
    public String secinfo;

    /**
     * 请求类型，可选
     */
    public String reqType;

    /**
     * 敏感信息，可选
     */
    public String pwd;

    private static final int ACCOUNT_MAXLENGHT = 128;

    private void checkInput() throws McsException {
        // Mutual exclusion is tested before the lengths, so an account and msisdn pair fails here
        // even when one of them is too long.
        if(!StringUtil.isNullOrEmpty(account) && !StringUtil.isNullOrEmpty(msisdn)){
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() account and msisdn not exist at the same time.", 0);
        }
        if(!StringUtil.isNullOrEmpty(msisdn) && msisdn.length() > ACCOUNT_MAXLENGHT){
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() msisdn is more than 128.", 0);
        }
        if(!StringUtil.isNullOrEmpty(account) && account.length() > ACCOUNT_MAXLENGHT){
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() account is more than 128.", 0);
        }
        // secinfo uses a fixed 32-character cap rather than ACCOUNT_MAXLENGHT, so 32 characters
        // pass and 33 throw.
        if (StringUtil.isNullOrEmpty(secinfo) || secinfo.length()>32) {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() secinfo is null or error.", 0);
        }
    }

    /**
     * 业务请求打包操作
     */
    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<root>");
        // Element order is account, msisdn, secinfo, reqType, pwd. At most one of the first two
        // appears because of the check in checkInput().
        if(!StringUtil.isNullOrEmpty(account)){
            buffer.append("<account>");
            buffer.append(CommonUtil.addCDATA(account));
            buffer.append("</account>");
        }
        
        if(!StringUtil.isNullOrEmpty(msisdn)){
            buffer.append("<msisdn>");
            buffer.append(CommonUtil.addCDATA(msisdn));
            buffer.append("</msisdn>");
        }
        
        buffer.append("<secinfo>");
        buffer.append(CommonUtil.addCDATA(secinfo));
        buffer.append("</secinfo>");
        
        
        if(!StringUtil.isNullOrEmpty(reqType)){
            buffer.append("<reqType>");
            // reqType is appended without CDATA wrapping, unlike the other values.
            buffer.append(reqType);
            buffer.append("</reqType>");
        }
        
        // pwd is optional; null or empty leaves the element out.
        if(!StringUtil.isNullOrEmpty(pwd)){
            buffer.append("<pwd>");
            buffer.append(CommonUtil.addCDATA(pwd));
            buffer.append("</pwd>");
        }
        buffer.append("</root>");
        Logger.d(TAG, "pack()");
        return buffer.toString();
    }

	@Override
	public String toString() {
		return "VerifyDyncPwdInput [account=" + account + ", secinfo="
				+ secinfo + ", reqType=" + reqType + ", pwd=" + pwd
				+ ", msisdn=" + msisdn + "]";
	}
    
    
}
