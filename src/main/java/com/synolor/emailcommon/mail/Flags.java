/*
 * Converts between a flags int and a set of Flag values: set and the int constructor decode bits,
 * and toInt encodes them again.
 */
package com.synolor.emailcommon.mail;

import java.util.EnumSet;

/** A set of Flag, read from and written to the int of a flags column. */
public class Flags {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public Flags() {
    }

    public Flags(int value) {
        set(value);
    }

    public void set(int value) {
        // Cleared first, so flags missing from the new value are dropped.
        flags.clear();
        for (Flag flag : Flag.values()) {
            // Bits with no matching Flag are lost. For example, 0x105 gives SEEN and ANSWERED, and
            // toInt then returns 0x5.
            if ((value & flag.bit()) != 0) {
                flags.add(flag);
            }
        }
    }

    public void add(Flag flag) {
        flags.add(flag);
    }

    public void remove(Flag flag) {
        flags.remove(flag);
    }

    public boolean contains(Flag flag) {
        return flags.contains(flag);
    }

    public int toInt() {
        int value = 0;
        for (Flag flag : flags) {
            value |= flag.bit();
        }
        return value;
    }
}
