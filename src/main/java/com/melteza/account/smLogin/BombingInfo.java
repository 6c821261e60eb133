package com.melteza.account.smLogin;

/**
 * Holds the 16-byte digest, the 20-byte nonce and the target text that WapPushMessage reads from a
 * bombing push.
 */
public final class BombingInfo {
    byte[] digest;
    byte[] nonce;
    String target;
}
