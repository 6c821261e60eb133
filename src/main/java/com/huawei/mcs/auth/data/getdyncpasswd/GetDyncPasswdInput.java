/*
 * Builds the XML body of the dynamic-password request from five optional strings. pack checks
 * nothing, so every element is always written and a null field becomes an empty element. The
 * element order is account, msisdn, random, mode, reqType.
 */
package com.huawei.mcs.auth.data.getdyncpasswd;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for a dynamic password sent by SMS for registering or resetting.
 */
public class GetDyncPasswdInput extends McsInput {

    public String account;

    public String msisdn;

    public String random;

    public String mode;

    public String reqType;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<root>");
        sb.append("<account>").append(account == null ? "" : account).append("</account>");
        sb.append("<msisdn>").append(msisdn == null ? "" : msisdn).append("</msisdn>");
        sb.append("<random>").append(random == null ? "" : random).append("</random>");
        sb.append("<mode>").append(mode == null ? "" : mode).append("</mode>");
        sb.append("<reqType>").append(reqType == null ? "" : reqType).append("</reqType>");
        sb.append("</root>");
        return sb.toString();
    }
}
