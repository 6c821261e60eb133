// Stand-in for the Dropbox client's access type (obfuscated name): the whole Dropbox or the app's folder.
package com.dropbox.client2.c;

public enum n {
    DROPBOX, APP_FOLDER
}
