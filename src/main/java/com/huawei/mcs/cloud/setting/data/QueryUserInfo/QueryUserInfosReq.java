/*
 * Builds the queryUserInfos XML request, nesting the account in a queryUserInfosReq element;
 * pack() must pass the account check before any text is written.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for the user's disk information.
 */
public class QueryUserInfosReq extends McsInput {

    public String account;

    /**
     * Throws IllegalInputParam on a null or empty account, so pack() never returns a body without
     * one.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "QueryUserInfosReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<queryUserInfos>");
        // The inner element wraps the parameters, one level below the operation name.
        sb.append("<queryUserInfosReq>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("</queryUserInfosReq>");
        sb.append("</queryUserInfos>");
        return sb.toString();
    }
}
