// Stand-in for the Dropbox client's access token pair (obfuscated name).
package com.dropbox.client2.c;

public class k extends p {

    public k(String key, String secret) {
        super(key, secret);
    }
}
