package com.synolor.emailcommon.mail;

/**
 * Flags of a message or a part, stored together as bits of the flags column (see Flags.toInt).
 */
public enum Flag {
    SEEN(0x1), ANSWERED(0x2), ATTACHMENT(0x4), DELETED(0x8), IMPORTANCE(0x10), IMAGE_LOADED(0x20),
    THUMB_COMPLETED(0x40), FORWARDED(0x80);

    private final int bit;

    Flag(int bit) {
        this.bit = bit;
    }

    public int bit() {
        return bit;
    }
}
