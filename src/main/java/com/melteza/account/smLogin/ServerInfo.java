package com.melteza.account.smLogin;

/**
 * Holds the domain and the host address that DomainReader reads from an EMN push; either one may
 * be null.
 */
public final class ServerInfo {
    String domain;
    String address;
}
