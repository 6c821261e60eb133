package com.melteza.account.smLogin;

/**
 * Holds the three header values parse reads; version stores the value returned by getHeaderLength.
 */
public final class WapPushHeader {
    int version;
    String contentType;
    String applicationId;
}
