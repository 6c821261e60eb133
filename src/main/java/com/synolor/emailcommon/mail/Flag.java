package com.synolor.emailcommon.mail;

/**
 * Flags of a message or a part, stored together as bits of the flags column (see Flags.toInt); seen,
 * answered and forwarded have the bits that the import of this version's mail reads.
 */
public enum Flag {
    SEEN(0x1), ATTACHMENT(0x2), ANSWERED(0x4), FORWARDED(0x8), IMPORTANCE(0x10), IMAGE_LOADED(0x20),
    THUMB_COMPLETED(0x40), DELETED(0x80);

    private final int bit;

    Flag(int bit) {
        this.bit = bit;
    }

    public int bit() {
        return bit;
    }
}
