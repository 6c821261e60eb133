/*
 * Row modes for CloudFileAdapter. SELECT hides the expand and arrow views on file rows.
 */
package com.melteza.cloud.adapter;

public enum ItemMode {
    SELECT, NORMAL
}
