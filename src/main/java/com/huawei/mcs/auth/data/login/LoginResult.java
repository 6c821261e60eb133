package com.huawei.mcs.auth.data.login;

import com.huawei.mcs.auth.data.checkVersion.ClientVersion;

import java.util.Map;

/**
 * A sign-in answer as Login reads it from the XML map. serverInfo is shared: it holds the server
 * addresses of the last answer that carried them.
 */
public class LoginResult {

    public static Map<String, Object> serverInfo;

    public String result;

    public String desc;

    public String userId;

    public String token;

    public String loginid;

    public String expiretime;

    public String user;

    public String usrPwd;

    public String expiryDate;

    public String nduid;

    public String language;

    public String loginfirsttime;

    public String status;

    public String loginFailCount;

    public String isTmpPwd;

    public String loginCd;

    public String globalDirSync;

    public ClientVersion clientVersion = new ClientVersion();

    public String getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "LoginResult [result=" + result + ", desc=" + desc + ", userId=" + userId + ", user=" + user
                + ", loginid=" + loginid + ", expiretime=" + expiretime + "]";
    }
}
