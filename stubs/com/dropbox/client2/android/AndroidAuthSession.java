// Stand-in for the Dropbox sign-in session: holds the app's keys and, once signed in, the access tokens.
package com.dropbox.client2.android;

import com.dropbox.client2.c.k;
import com.dropbox.client2.c.l;
import com.dropbox.client2.c.n;
import com.dropbox.client2.c.p;

public class AndroidAuthSession {

    private final l appKeyPair;
    private k accessTokenPair;

    public AndroidAuthSession(l appKeyPair, n accessType) {
        this(appKeyPair, accessType, null);
    }

    /** The access type changes nothing: the local folder is all there is. */
    public AndroidAuthSession(l appKeyPair, n accessType, k accessTokenPair) {
        this.appKeyPair = appKeyPair;
        this.accessTokenPair = accessTokenPair;
    }

    /** Sets the access tokens that sign-in gave. */
    public void a(k accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    public l b() {
        return appKeyPair;
    }

    /** The access tokens, or null before sign-in. */
    public p c() {
        return accessTokenPair;
    }

    public boolean isLinked() {
        return accessTokenPair != null;
    }
}
