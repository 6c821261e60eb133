/*
 * Builds the getLevel XML request: the caller's account, then the accounts to look up under
 * accountList with String entries.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for the levels of the accounts given.
 */
public class GetLevelReq extends McsInput {

    public String account;

    public String[] accountList;

    /**
     * Only account is validated; accountList may be null or empty as far as this check goes.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetLevelReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getLevel>");
        sb.append("<getLevelReq>");
        sb.append("<account>").append(account).append("</account>");
        // Passes the wrapper name accountList and the entry name String to the shared helper,
        // after the account element.
        appendList(sb, "accountList", "String", accountList);
        sb.append("</getLevelReq>");
        sb.append("</getLevel>");
        return sb.toString();
    }
}
