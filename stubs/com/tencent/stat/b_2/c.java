// Stand-in for part of the Tencent statistics agent (obfuscated name): records nothing.
package com.tencent.stat.b_2;

public final class c {

    private c() {
    }

    public static void c() {
    }
}
