// Stand-in for the Dropbox client's access type (obfuscated name): the whole Dropbox.
package com.dropbox.client2.c;

public enum n {
    DROPBOX
}
