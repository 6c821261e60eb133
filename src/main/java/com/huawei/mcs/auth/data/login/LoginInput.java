/*
 * Builds the XML body of a sign-in request. pack requires user and writes it first, through
 * CommonUtil.addCDATA. It then hands each other sent field to append, which drops null or empty
 * values, so the body holds only the fields that were set. clientkeyDecrypt is never packed.
 */
package com.huawei.mcs.auth.data.login;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Sign-in with an account and its secret (secinfo, or dycpwd for a dynamic password).
 * clientkeyDecrypt is not sent: it is the key that decrypts an encrypted answer.
 */
public class LoginInput extends McsInput {

    public String user;

    public String random;

    public String usertype;

    public String pintype;

    public String secinfo;

    public String dycpwd;

    public String version;

    public String clienttype;

    public String vcStr;

    public String requestip;

    public String extInfo;

    public String clientkeyDecrypt;

    @Override
    public String pack() throws McsException {
        // Only user is mandatory. A missing user throws IllegalInputParam before any XML is built.
        if (StringUtil.isNullOrEmpty(user)) {
            throw new McsException(McsError.IllegalInputParam, "Login pack() user is null or empty.", 0);
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<root>");
        // user is written unconditionally here; append's fields, by contrast, are skipped when
        // empty, and an empty user never reaches this line.
        buffer.append("<user>").append(CommonUtil.addCDATA(user)).append("</user>");
        // The order of these calls fixes the element order. For example, with only secinfo and
        // version set, root holds user, secinfo, version.
        append(buffer, "random", random);
        append(buffer, "usertype", usertype);
        append(buffer, "pintype", pintype);
        append(buffer, "secinfo", secinfo);
        append(buffer, "dycpwd", dycpwd);
        append(buffer, "version", version);
        append(buffer, "clienttype", clienttype);
        append(buffer, "vcStr", vcStr);
        append(buffer, "requestip", requestip);
        append(buffer, "extInfo", extInfo);
        buffer.append("</root>");
        return buffer.toString();
    }

    /**
     * Empty values are left out.
     */
    private static void append(StringBuffer buffer, String name, String value) {
        // For example, append(buffer, "pintype", "") writes nothing, while "1" writes a pintype
        // element around the addCDATA form of "1".
        if (!StringUtil.isNullOrEmpty(value)) {
            buffer.append('<').append(name).append('>').append(CommonUtil.addCDATA(value)).append("</").append(name)
                    .append('>');
        }
    }

    @Override
    public String toString() {
        // Lists only user, usertype, pintype, version and clienttype. secinfo, dycpwd, random,
        // vcStr, requestip and extInfo are not included.
        return "LoginInput [user=" + user + ", usertype=" + usertype + ", pintype=" + pintype + ", version=" + version
                + ", clienttype=" + clienttype + "]";
    }
}
