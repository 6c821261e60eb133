package com.melteza.account.smLogin;

/**
 * Holds the version, URL and message strings of a checkversion push, in the order they are read.
 */
final class CheckVersionInfo {
    String version;
    String url;
    String message;
}
