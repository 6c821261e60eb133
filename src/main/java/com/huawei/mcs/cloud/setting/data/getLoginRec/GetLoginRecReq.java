/*
 * Builds the getLoginRec XML request; pack() runs the account check, then nests the account in
 * getLoginRecReq inside getLoginRec.
 */
package com.huawei.mcs.cloud.setting.data.getLoginRec;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks where the user signed in lately.
 */
public class GetLoginRecReq extends McsInput {

    public String account;

    /**
     * Throws IllegalInputParam for a null or empty account before any XML is built.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetLoginRecReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getLoginRec>");
        sb.append("<getLoginRecReq>");
        // The account is the only parameter this request carries.
        sb.append("<account>").append(account).append("</account>");
        sb.append("</getLoginRecReq>");
        sb.append("</getLoginRec>");
        return sb.toString();
    }
}
