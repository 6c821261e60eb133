// Stand-in for the Dropbox client's app key pair (obfuscated name).
package com.dropbox.client2.c;

public class l extends p {

    public l(String key, String secret) {
        super(key, secret);
    }
}
