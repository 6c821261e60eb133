// Stand-in for mime4j's header encoder (obfuscated name): hands on to javax.mail's MimeUtility.
package org.apache.a.a.a;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

public final class f {

    private f() {
    }

    /** The text as an RFC 2047 encoded word in UTF-8; a word in a phrase is the only usage there is. */
    public static String a(String text, h usage) {
        try {
            return MimeUtility.encodeWord(text, "UTF-8", null);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
