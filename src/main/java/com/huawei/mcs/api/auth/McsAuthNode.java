/*
 * Holds the inputs and results of auth calls and converts the login-account and password-kind
 * enums to and from the string codes "0" to "3"; each pair of static methods is a round trip, so
 * changeLoginType2Str(bindEmail) gives "2" and changeStr2LoginType("2") gives bindEmail back.
 */
package com.huawei.mcs.api.auth;

import java.util.Map;

public class McsAuthNode {
    public Map<String, String>    fields;
    public int      timeout;
    public boolean  isOffline;
    public ResetType resetType;
    
    public byte[]   captcha; // 验证码
    public RegTyp regTyp;
    public UserType userType;
    public PwdType pwdType;
    /**
     * ClientVersion is an inner, non-static class, so it can only be created through an enclosing
     * McsAuthNode; this initializer gives every node a non-null version holder.
     */
    public ClientVersion clientVersion = new ClientVersion();

    /**
     * Each code is written out per case rather than taken from ordinal(), so reordering UserType
     * leaves the strings unchanged; null input yields null.
     */
    public static String changeLoginType2Str(UserType loginType) {
        if (loginType != null) {
            switch (loginType) {
            case account:
                return "0";
            case bindMobile:
                return "1";
            case bindEmail:
                return "2";
            case email:
                return "3";
            }
        }
        return null;
    }

    /**
     * Integer.valueOf throws NumberFormatException on non-numeric text such as "a"; a number
     * outside 0 to 3, such as "7", falls through the switch and yields null.
     */
    public static UserType changeStr2LoginType(String loginType) {
        if (loginType != null) {
            switch (Integer.valueOf(loginType)) {
            case 0:
                return UserType.account;
            case 1:
                return UserType.bindMobile;
            case 2:
                return UserType.bindEmail;
            case 3:
                return UserType.email;
            }
        }

        return null;
    }

    public static String changePassType2Str(PwdType passType) {
        if (passType != null) {
            switch (passType) {
            case encrypted:
                return "0";
            case original:
                return "1";
            case dynamic:
                return "2";
            case thirdParty:
                return "3";
            }
        }
        return null;
    }

    /**
     * Mirrors changePassType2Str: "1" maps to original, null or an unknown number returns null,
     * and non-numeric text throws.
     */
    public static PwdType changeStr2PassType(String passType) {
        if (passType != null) {
            switch (Integer.valueOf(passType)) {
            case 0:
                return PwdType.encrypted;
            case 1:
                return PwdType.original;
            case 2:
                return PwdType.dynamic;
            case 3:
                return PwdType.thirdParty;
            }
        }

        return null;
    }

    public class ClientVersion {
        public String version;
        public String url;
        public String size;
        public String md5;
        public String description;
        public String forceupdate;
        public String updateMode;
        public String name;
    }

    public enum LoginStatus {
        none,		//未登录
        active, 	//已登录 
        inactive,	//已暂停
        disabled
    }

    public enum PwdType {
        encrypted,			// 加密密码
        original,			// 原始密码
        dynamic, 			// 动态口令
        thirdParty;			// 第三方登陆
    }

    public enum RegTyp {
        cellPhone;
    }

    public enum ResetType {
        cellPhone, 			//由手机来
        thirdParty;			//由第三方来
    }

    public enum UserType {
        account, // 用户名
        bindMobile, // 绑定手机
        bindEmail, // 绑定邮箱
        email; // 邮箱地址
    }
}
