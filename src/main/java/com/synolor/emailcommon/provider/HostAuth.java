/*
 * Holds one server's connection settings. mFlags packs SSL, STARTTLS and login as bits, which
 * useSsl, useTls and the mail classes read.
 */
package com.synolor.emailcommon.provider;

/** How to reach one server of an account: protocol, host, port, security and login. */
public class HostAuth {
    /**
     * Bits can be combined: for example, 5 means SSL plus login, and 6 means STARTTLS plus login.
     */
    public static final int FLAG_SSL = 1;
    public static final int FLAG_TLS = 2;
    public static final int FLAG_AUTHENTICATE = 4;

    public String mProtocol;
    public String mAddress;
    public int mPort;
    public int mFlags;
    public String mLogin;
    public String mPassword;

    public HostAuth(String protocol, String address, int port, int flags, String login, String password) {
        mProtocol = protocol;
        mAddress = address;
        mPort = port;
        mFlags = flags;
        mLogin = login;
        mPassword = password;
    }

    public boolean useSsl() {
        return (mFlags & FLAG_SSL) != 0;
    }

    public boolean useTls() {
        return (mFlags & FLAG_TLS) != 0;
    }
}
