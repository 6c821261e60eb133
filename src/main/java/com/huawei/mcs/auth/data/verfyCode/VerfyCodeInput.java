/*
 * Packs the account for a verification-code request into an XML body with a single CDATA-wrapped
 * account element.
 */
package com.huawei.mcs.auth.data.verfyCode;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * 请求接口所需的输入类
 * 
 * 
 */
public class VerfyCodeInput extends McsInput {

    /**
     * 用户的账号，必填
     */
    public String account;

    /**
     * Inclusive upper bound: a 128-character account passes and a 129-character one fails.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    private void checkInput() throws McsException {
        // Null is caught by isNullOrEmpty before length() is called, so the length test never sees
        // null.
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "VerfyCode pack() account is null or error.", 0);
        }
    }

    /**
     * 业务请求打包操作
     */
    @Override
    public String pack() throws McsException {
        // Validation comes first, so a bad account throws before any buffer is built.
        checkInput();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<root>");
        buffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        buffer.append("</root>");
        return buffer.toString();
    }
}
