// Stand-in for the Dropbox client's exception (obfuscated name): a call to the stand-in folder failed.
package com.dropbox.client2.a;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
