package com.melteza.account.security;

/**
 * Base holder of a version number and a key string, extended by KeyedRecord.
 */
public class RecordBase {
    public int version;
    public String key;
}
