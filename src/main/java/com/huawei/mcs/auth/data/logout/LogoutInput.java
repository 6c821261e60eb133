/*
 * Builds the XML body of a logout request with msisdn, token, loginid and userid, in that order.
 * pack checks nothing: all four elements are always written, and a null field becomes an empty
 * element.
 */
package com.huawei.mcs.auth.data.logout;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Ends the session of the signed-in user.
 */
public class LogoutInput extends McsInput {

    public String msisdn;

    public String token;

    public String loginid;

    public String userid;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<root>");
        sb.append("<msisdn>").append(msisdn == null ? "" : msisdn).append("</msisdn>");
        sb.append("<token>").append(token == null ? "" : token).append("</token>");
        sb.append("<loginid>").append(loginid == null ? "" : loginid).append("</loginid>");
        sb.append("<userid>").append(userid == null ? "" : userid).append("</userid>");
        sb.append("</root>");
        return sb.toString();
    }
}
