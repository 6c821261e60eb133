/*
 * Plain mutable record with public fields and no logic; ports are kept as strings, and sendAuth is
 * a boolean unlike the int SSL flags.
 */
package com.melteza.account.security;

/**
 * 云端保存的一个绑定帐号：地址以及收、发信服务器的设置
 */
public final class MigAccountInfo {
    public String address;
    public String recvPassword;
    public String recvServer;
    public String recvPort;
    public String recvProto;
    /** 1 表示收信用 SSL */
    public int recvSsl;
    public String sendPassword;
    public String sendServer;
    public String sendPort;
    public String sendProto;
    /** 1 表示发信用 SSL */
    public int sendSsl;
    public boolean sendAuth;
}
