/*
 * Holds an account's display name and its two server settings. It creates a blank HostAuth on
 * first request, so the getters never return null.
 */
package com.synolor.emailcommon.provider;

import android.content.Context;

/** An account as the mail stores see it: its name and its receiving and sending servers. */
public class Account {
    public String mDisplayName;
    public String mEmailAddress;
    private HostAuth hostAuthRecv;
    private HostAuth hostAuthSend;

    public Account(String displayName, HostAuth recv, HostAuth send) {
        mDisplayName = displayName;
        // The email address starts out equal to the display name.
        mEmailAddress = displayName;
        hostAuthRecv = recv;
        hostAuthSend = send;
    }

    public HostAuth getOrCreateHostAuthRecv(Context context) {
        if (hostAuthRecv == null) {
            // Created once and kept, so changes made to the returned object stay with the account;
            // the Context is not used.
            hostAuthRecv = new HostAuth(null, null, 0, 0, null, null);
        }
        return hostAuthRecv;
    }

    public HostAuth getOrCreateHostAuthSend(Context context) {
        if (hostAuthSend == null) {
            // Unlike the receive default, the send default names smtp as its protocol, with port 0
            // and no flags.
            hostAuthSend = new HostAuth("smtp", null, 0, 0, null, null);
        }
        return hostAuthSend;
    }
}
