// Stand-in for the Dropbox client's link (obfuscated name): where a file can be fetched from.
package com.dropbox.client2;

public class e {

    /** The url. */
    public final String a;

    e(String url) {
        this.a = url;
    }
}
