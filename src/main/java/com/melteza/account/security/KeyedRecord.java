/*
 * Adds an array of MigAccountInfo entries to RecordBase's version and key fields.
 */
package com.melteza.account.security;

public final class KeyedRecord extends RecordBase {
    public MigAccountInfo[] records;
}
