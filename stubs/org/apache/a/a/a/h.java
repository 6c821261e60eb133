// Stand-in for mime4j's encoder usage (obfuscated name): where an encoded word goes in a header.
package org.apache.a.a.a;

public enum h {
    /** As a word in a phrase, such as a quoted file name. */
    WORD_ENTITY
}
